/*
 * Shows a modal name-entry panel over the main menu. The panel draws a dimmed full-screen
 * backdrop, a framed box, a title and a done button onto a canvas, and a native EditText carries
 * the typing. The constructor scales every base layout number by zoomRate once, and gameDraw and
 * gameOnTouch only read those precomputed pixel values. open fills the field with the stored name
 * and shows it. A press on the button schedules doClick 100 ms later, which plays a sound and
 * calls close. close saves a non-empty name under "player_name", tells the menu controller and
 * hides the field and keyboard; an empty name shows an alert instead and leaves the panel open.
 */
package com.calrora.page0.mainmenu;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

public class PlayerNameInputViewUnit {

    //微调
    public float finalWidth = 0;
    public float finalHeight = 0;
    /**
     * Scale factor multiplied into every base layout value in the constructor; the defaults below
     * are in unscaled units until the constructor overwrites them.
     */
    public float zoomRate = 1;

    //resize
    public float offsetX = 0;
    public float offsetY = 0;
    public float width = 0;
    public float height = 0;
    /**
     * True while the panel is closed. open sets it false and close sets it true only after a valid
     * name is saved; showSoftInput refuses to show the keyboard while it is true.
     */
    public Boolean hidden = true;

    //action
    private short touchButtonIndex = -1;
    /**
     * Set to 2 when the button is pressed and reset to -1 together with touchButtonIndex.
     */
    private short buttonClickCnt = -1;
    /**
     * The done button is drawn and hit-tested only while this is 0; this class never sets another
     * value.
     */
    public short closeButtonStatus = 0;

    //shadow
    public float buttonShadowOpacity = 2;
    public float buttonShadowOffsetX = 0;
    public float buttonShadowOffsetY = 1;
    public int buttonShadowColor = 0x99000000;

    //Back
    public float backViewOffsetX = 0;
    public float backViewOffsetY = 0;
    public float backViewWidth = 0;
    public float backViewHeight = 0;
    public int backViewColor0 = 0xFF000000;
    public float backViewStrokeWidth1 = 0;
    public int    backViewColor1 = 0xFF000000;
    public float backViewStrokeWidth2 = 0;
    public int   backViewColor2 = 0xFF000000;
    public float backViewStrokeWidth3 = 0;
    public int   backViewColor3= 0xFF000000;
    public float backViewRadius = 0;

    //tiltLabel
    public String titleLabelString = "";
    public float titleLabelFontSize = 26;
    public int   titleLabelColor0 = 0xFFFFFF00;
    public float titleLabelStroke1Width = 5f;
    public int   titleLabelColor1 = 0xFF000000;
    public float titleLabelStroke2Width = 7.5f;
    public int   titleLabelColor2 = 0xFFCCCCCC;
    public float titleLabelOffsetX = 0;
    public float titleLabelOffsetY = 8;

    //closeButton
    public float closeButtonOffsetX = 85;
    public float closeButtonOffsetY = 125;
    public float closeButtonWidth = 130;
    public float closeButtonHeight = 36;
    public float closeButtonRadius = 10;
    public int   closeButtonColor0 = 0xFF9C7ABC;
    public float closeButtonStrokeWidth1 = 2;
    public int   closeButtonColor1 = 0xFF000000;
    public float closeButtonStrokeWidth2 = 2;
    public int   closeButtonColor2 = 0xFFCCCCCC;
    public float closeButtonStrokeWidth3 = 0;
    public int   closeButtonColor3 = 0;
    public float closeButtonShadow2Opacity = 7;
    public float closeButtonShadow2OffsetX = 0;
    public float closeButtonShadow2OffsetY = 0;
    public int   closeButtonShadow2Color = 0xFFFFE739;

    //closeButtonTitleLabel
    public String closeButtonTitleLabelString = "";
    public float closeButtonTitleLabelFontSize = 22;
    public int   closeButtonTitleLabelColor0 = 0xFFFFFFFF;
    public float closeButtonTitleLabelStroke1Width = 5f;
    public int   closeButtonTitleLabelColor1 = 0xFF000000;
    public float closeButtonTitleLabelStroke2Width = 0;
    public int   closeButtonTitleLabelColor2 = 0;
    public float closeButtonTitleLabelOffsetX = 0;
    public float closeButtonTitleLabelOffsetY = 0;

    //NAME TEXTFIELD
    public float PLAYERNAMETEXTFIELD_OFFSET_X = 20;
    public float PLAYERNAMETEXTFIELD_OFFSET_Y = 65;
    public float PLAYERNAMETEXTFIELD_WIDTH = 260;
    public float PLAYERNAMETEXTFIELD_HEIGHT = 40;
    public float PLAYERNAMETEXTFIELD_FONT_SIZE = 20;

    //Other
    private MyDraw myDraw = null;
    private AppDelegate appDelegate;
    private MainMenuViewController mainMenuViewController;

    //Typeface
    Typeface titleLabelTypeface;
    Typeface closeButtonTitleLabelTypeface;

    //EditText
    public EditText playerNameEditField ;
    /////////////////////


    public PlayerNameInputViewUnit(float _finalwidth, float _finalheight, float _zoomrate,
                                   float _offsetX, float _offsetY, float _width, float _height,
                                   final MainMenuViewController _mainMenuViewController, AppDelegate _appDelegate){

        appDelegate = _appDelegate;
        mainMenuViewController = _mainMenuViewController;

        finalWidth = _finalwidth;
        finalHeight = _finalheight;
        zoomRate = _zoomrate;
        // Offsets and sizes become screen pixels here, e.g. zoomRate 2 with _offsetX 10 gives
        // offsetX 20.
        offsetX = zoomRate*_offsetX;
        offsetY = zoomRate*_offsetY;
        width = zoomRate*_width;
        height = zoomRate*_height;

        touchButtonIndex = -1;
        buttonClickCnt = -1;
        closeButtonStatus = 0;

        hidden = true;

        //Back
        backViewOffsetX = offsetX;
        backViewOffsetY = offsetY;
        backViewWidth = width;
        backViewHeight = height;
        backViewColor0 = 0xFF222222;
        backViewStrokeWidth1 = 2*zoomRate;
        backViewColor1 = 0xFFCCCCCC;
        backViewStrokeWidth2 = 3*zoomRate;
        backViewColor2 = 0xFF9C7ABC;
        backViewStrokeWidth3 = 2*zoomRate;
        backViewColor3 = 0xFF000000;
        backViewRadius = 20*zoomRate;

        //shadow
        buttonShadowOpacity = 2*zoomRate;
        buttonShadowOffsetX = 0*zoomRate;
        buttonShadowOffsetY = 1*zoomRate;
        buttonShadowColor = 0x99000000;

        // Used only to measure strings, so the labels can be centred before any drawing happens.
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        //titleLabel
        titleLabelString = appDelegate.getResources().getString(R.string.InputPlayerName);
        titleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        titleLabelFontSize = 26*zoomRate;
        titleLabelColor0 = 0xFFFFFF00;
        titleLabelStroke1Width = 5f*zoomRate;
        titleLabelColor1 = 0xFF000000;
        titleLabelStroke2Width = 7.5f*zoomRate;
        titleLabelColor2 = 0xFFCCCCCC;
        newPaint.setTypeface(titleLabelTypeface);
        newPaint.setTextSize(titleLabelFontSize);
        // Centres the title in a 300-unit-wide box rather than in backViewWidth, e.g. zoomRate 1
        // and a text width of 200 give backViewOffsetX + 50.
        titleLabelOffsetX = backViewOffsetX + (300*zoomRate - newPaint.measureText(titleLabelString))/2;
        // This is a text baseline: 55 units below the box top minus half the font size, so
        // backViewOffsetY + 42 at zoomRate 1.
        titleLabelOffsetY = backViewOffsetY + 55*zoomRate - titleLabelFontSize*0.5f;

        //closeButton
        closeButtonWidth = 130*zoomRate;
        closeButtonHeight = 36*zoomRate;
        closeButtonRadius = 10*zoomRate;
        // 85 + 130 + 85 = 300, so the button sits horizontally centred in a 300-unit box, 125
        // units below its top.
        closeButtonOffsetX = backViewOffsetX + 85*zoomRate;
        closeButtonOffsetY = backViewOffsetY + 125*zoomRate;

        closeButtonColor0 = 0xFF9C7ABC;
        closeButtonStrokeWidth1 = 2*zoomRate;
        closeButtonColor1 = 0xFF000000;
        closeButtonStrokeWidth2 = 2*zoomRate;
        closeButtonColor2 = 0xFFCCCCCC;
        closeButtonStrokeWidth3 = 0*zoomRate;
        closeButtonColor3 = 0xFF000000;

        // The secondary shadow values are zeroed here, replacing the field defaults of 7 and
        // yellow.
        closeButtonShadow2Opacity = 0*zoomRate;
        closeButtonShadow2OffsetX = 0*zoomRate;
        closeButtonShadow2OffsetY = 0*zoomRate;
        closeButtonShadow2Color = 0;

        /////TITLELABEL
        //closeButtonTitle
        closeButtonTitleLabelString = appDelegate.getResources().getString(R.string.Done_);
        closeButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        closeButtonTitleLabelFontSize = 22*zoomRate;
        closeButtonTitleLabelColor0 = 0xFFFFFFFF;
        closeButtonTitleLabelStroke1Width = 5f*zoomRate;
        closeButtonTitleLabelColor1 = 0xFF000000;
        closeButtonTitleLabelStroke2Width = 0*zoomRate;
        closeButtonTitleLabelColor2 = 0;
        newPaint.setTypeface(closeButtonTitleLabelTypeface);
        newPaint.setTextSize(closeButtonTitleLabelFontSize);
        // The label is centred in the button; its baseline is the button bottom minus 0.45 of the
        // font size, e.g. 125 + 36 − 9.9 = 151.1 units below the box top at zoomRate 1.
        closeButtonTitleLabelOffsetX = closeButtonOffsetX + (closeButtonWidth - newPaint.measureText(closeButtonTitleLabelString))/2f;
        closeButtonTitleLabelOffsetY = closeButtonOffsetY + closeButtonHeight - closeButtonTitleLabelFontSize*0.45f;

        // The field rectangle is (20, 65) with size 260×40 in box units, and 20 + 260 + 20 = 300
        // centres it. This class never adds the field to a layout; these values are only exposed.
        PLAYERNAMETEXTFIELD_OFFSET_X = backViewOffsetX + 20*zoomRate;
        PLAYERNAMETEXTFIELD_OFFSET_Y = backViewOffsetY + 65*zoomRate;
        PLAYERNAMETEXTFIELD_WIDTH = 260*zoomRate;
        PLAYERNAMETEXTFIELD_HEIGHT = 40*zoomRate;
        // Not multiplied by zoomRate because TextView.setTextSize(float) takes scaled pixels,
        // which the platform scales by display density itself.
        PLAYERNAMETEXTFIELD_FONT_SIZE = 20f;


        playerNameEditField = new EditText(appDelegate);
        playerNameEditField.setBackgroundColor(0xFFFFFFFF);
        // Forces the white background fully opaque.
        playerNameEditField.getBackground().setAlpha(255);
        playerNameEditField.setHint(appDelegate.getResources().getString(R.string.inputplayername));
        playerNameEditField.setTextSize(PLAYERNAMETEXTFIELD_FONT_SIZE);
        playerNameEditField.setTextColor(0xFF000000);
        playerNameEditField.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
        // Starts hidden; open makes it visible and close hides it again.
        playerNameEditField.setVisibility(View.GONE);
        // Caps the name at 15 characters, and the filter truncates pasted text as well as typed
        // text.
        playerNameEditField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
        playerNameEditField.setSingleLine(true);   //改行禁止
        // A single line with a Done action, so the keyboard offers a Done key instead of a
        // newline.
        playerNameEditField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        playerNameEditField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView _textView, int _actionId, KeyEvent _keyEvent) {
                boolean ret = false;
                // Either action only hides the keyboard and returns true to consume the event. It
                // does not save the name or close the panel; only the done button does that.
                if (_actionId == EditorInfo.IME_ACTION_UNSPECIFIED || _actionId == EditorInfo.IME_ACTION_DONE) {   // IME_ACTION_UNSPECIFIED or IME_ACTION_DONE
                    hiddenSoftInput(_textView);
                    ret = true;
                }
                return ret;
            }
        });

        myDraw = new MyDraw();
    }
    /////////////////////////////////////////////////////////////////////////
    public void hiddenSoftInput(TextView _textView) {
        // Hides by the window token, so it works whether or not the field currently has focus.
        if (_textView != null) {
            InputMethodManager imm = (InputMethodManager) _textView.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_textView.getWindowToken(), 0);
        }
    }
    /////////////////////////////////////////////////////////////////////////
    public void showSoftInput(TextView _textView) {
        // Shows the keyboard only while the panel is open.
        if (_textView != null && !hidden){
            InputMethodManager imm = (InputMethodManager) _textView.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(_textView, 0);
        }
    }
    /////////////////////////////////////////////////////////////////////////
    public void open(){
        // After onDestroy has cleared appDelegate, open does nothing.
        if(appDelegate != null ){
            //player name
            playerNameEditField.setText(""+appDelegate.getPlayerName());
            playerNameEditField.setVisibility(View.VISIBLE);

            // Sound 4 plays only on the closed-to-open transition, so calling open again while the
            // panel is open is silent.
            if(hidden) {
                appDelegate.doSoundPoolPlay(4);
            }
            hidden = false;
        }

    }
    /////////////////////////////////////////////////////////////////////////
    public void close(){
          // At least one character is required, and spaces count. With an empty field the panel
          // stays visible and hidden stays false.
          if(1<=playerNameEditField.getText().toString().length()) {

              playerNameEditField.setVisibility(View.GONE);
              if (appDelegate != null) {
                  // Loads the private "default" preferences file lazily if the delegate has not
                  // loaded it yet.
                  if (appDelegate.defaultSharedPreferences == null) {
                      appDelegate.defaultSharedPreferences = appDelegate.getSharedPreferences("default", Activity.MODE_PRIVATE);
                  }
                  if (appDelegate.defaultSharedPreferences != null) {
                      SharedPreferences.Editor editor = appDelegate.defaultSharedPreferences.edit();
                      editor.putString("player_name", "" + playerNameEditField.getText().toString());
                      // commit writes synchronously on the calling thread, so the name is stored
                      // before the controller is notified below.
                      editor.commit();
                  }
              }

              if (mainMenuViewController != null) {
                  // Runs after the save, so the controller sees the new name in preferences.
                  mainMenuViewController.inputedPlayerName();
              }

              hiddenSoftInput(playerNameEditField);
              hidden = true;
          }else{
              // An empty name shows an alert instead, and the user has to type a name and press
              // done again.
              appDelegate.showPleaseInputPlayerNameAlertDialog();
          }
    }
    /////////////////////////////////////////////////////////////////////////
    public boolean gameOnTouch(MotionEvent aEvent) {
        boolean returnF = false;

        // This matches the first finger going down. Later fingers report ACTION_POINTER_DOWN and
        // are ignored.
        if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // Each new first-finger press clears any earlier press, including one whose delayed
            // click has not run yet.
            touchButtonIndex = -1;
            buttonClickCnt = -1;

            //closeButton (click only)
            if (closeButtonStatus == 0) {
                // A strict-inequality hit test in screen pixels that excludes the edges, e.g. with
                // zoomRate 1 and the box at (0,0), x must be in (85, 215) and y in (125, 161).
                if (aEvent.getY() > closeButtonOffsetY && aEvent.getY() < closeButtonOffsetY + closeButtonHeight && aEvent.getX() > closeButtonOffsetX && aEvent.getX() < closeButtonOffsetX + closeButtonWidth) {
                    touchButtonIndex = 0;
                    buttonClickCnt = 2;

                    // The Handler posts to the looper of the thread handling the touch. For the
                    // 100 ms delay, touchButtonIndex stays 0, so gameDraw shows the pressed
                    // overlay before doClick runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doClick();
                        }
                    }, 100);
                    // Returns true only when the done button is hit; other touches, moves and
                    // releases return false.
                    returnF = true;
                }
            }
        }
        return returnF;
    }
    /////////////////////////////////////////////////////////////////////////
    public void doClick(){


        // Checks again because a later ACTION_DOWN outside the button within the 100 ms resets the
        // index, and then the click is dropped.
        if (touchButtonIndex == 0) {
            appDelegate.doSoundPoolPlay(1);
            close();
        }
        touchButtonIndex = -1;
        buttonClickCnt = -1;
    }
    /////////////////////////////////////////////////////////////////////////
    public void gameDraw(Canvas aCanvas) {

        // Translucent black over the whole screen dims everything drawn behind the panel.
        Paint newPaint = new Paint();
        newPaint.setColor(0xBB000000);
        aCanvas.drawRect(0f, 0f, finalWidth, finalHeight, newPaint);


        /////Back
        myDraw.drawStrokeRect(aCanvas, backViewOffsetX, backViewOffsetY, backViewWidth, backViewHeight, backViewColor0, backViewStrokeWidth1,
                backViewColor1, backViewStrokeWidth2, backViewColor2, backViewStrokeWidth3, backViewColor3, backViewRadius);

        //TitleLabel
        myDraw.drawStrokeText(aCanvas, titleLabelOffsetX, titleLabelOffsetY, titleLabelTypeface, titleLabelString, titleLabelFontSize, titleLabelColor0, titleLabelStroke1Width,
                titleLabelColor1, titleLabelStroke2Width, titleLabelColor2);

        //closeButton
        if (closeButtonStatus == 0) {
            myDraw.drawStrokeRect3WithShadow2WithShadow(aCanvas, closeButtonOffsetX, closeButtonOffsetY, closeButtonWidth, closeButtonHeight, closeButtonColor0, closeButtonStrokeWidth1, closeButtonColor1, closeButtonStrokeWidth2,
                    closeButtonColor2, closeButtonStrokeWidth3, closeButtonColor3, closeButtonRadius, closeButtonShadow2Opacity, closeButtonShadow2OffsetX, closeButtonShadow2OffsetY,closeButtonShadow2Color,buttonShadowOpacity,buttonShadowOffsetX,buttonShadowOffsetY,buttonShadowColor);

            myDraw.drawStrokeText(aCanvas, closeButtonTitleLabelOffsetX, closeButtonTitleLabelOffsetY, closeButtonTitleLabelTypeface, closeButtonTitleLabelString, closeButtonTitleLabelFontSize, closeButtonTitleLabelColor0, closeButtonTitleLabelStroke1Width,
                    closeButtonTitleLabelColor1, closeButtonTitleLabelStroke2Width, closeButtonTitleLabelColor2);

            if (touchButtonIndex == 0) {
                // The pressed feedback is a semi-transparent black overlay with the same corner
                // radius as the button.
                myDraw.drawStrokeRect(aCanvas, closeButtonOffsetX, closeButtonOffsetY, closeButtonWidth, closeButtonHeight, 0x55000000, 0, 0,
                        0, 0, 0, 0, closeButtonRadius);
            }
        }
    }
    /////////////////////////////////////////////////////////////////////////
    public void onDestroy(){

        //common
        myDraw = null;

        // Drops the controller and delegate references, and open becomes a no-op afterwards.
        mainMenuViewController = null;
        appDelegate = null;
    }
}
