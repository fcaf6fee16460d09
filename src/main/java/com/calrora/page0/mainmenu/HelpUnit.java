package com.calrora.page0.mainmenu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

/**
 * Help screen of the main menu (MainMenuViewController state 10). It replaces the menu entirely:
 * a full-screen dark panel with a title and four buttons, faded in from black by doLoop.
 * Button indexes: 0 manual 0, 1 manual 1, 2 SLOS page, 3 back. The numbers must stay in step
 * between gameOnTouch, doClick and the press overlays in gameDraw.
 */
public class HelpUnit {
	
	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	/**
	 * Black cover drawn last in gameDraw. doDisplay sets it to 255 and doLoop lowers it by 25 a
	 * frame to 0. Buttons take touches only once it is back to 0.
	 */
	public	int	fadeFrontViewAlpha = 255;
	public boolean hidden = true;
	
	private	short touchButtonIndex = -1;
	private short buttonClickCnt = -1;
	
	// Everything is moved down by this much on the tall (568 unit) screen, so the 480 unit layout
	// sits in the middle. 0 when isRetina4 is false.
	public float contentOffsetY = 0f;
	
	//背景 panel
	public float backViewOffsetX = 5f;
	public float backViewOffsetY = 5f;
	public float backViewWidth = 310f;
	public float backViewHeight = 558f;
	public int	backViewColor0 = 0xFF222222;
	public float	backViewStrokeWidth1 = 2f;
	public int	backViewColor1 = 0xFFCCCCCC;
	public float	backViewStrokeWidth2 = 3f;
	public int	backViewColor2 = 0xFF9C7ABC;
	public float	backViewStrokeWidth3 = 2f;
	public int	backViewColor3 = 0xFF000000;
	public float	backViewRadius = 20f;
	
	//title
	public String titleLabelString = "";
	public float	titleLabelFontSize = 32f;
	public int	titleLabelColor0 = 0xFFFFFF00;
	public float	titleLabelStroke1Width = 5f;
	public int	titleLabelColor1 = 0xFF000000;
	public float	titleLabelStroke2Width = 0f;
	public int	titleLabelColor2 = 0x00000000;
	public float titleLabelOffsetX = 0;
	public float titleLabelOffsetY = 0;
	
	//button 共通
	public float	buttonWidth = 220f;
	public float	buttonHeight = 42f;
	public float	buttonRadius = 15f;
	public float	buttonShadowOpacity = 2f;
	public float	buttonShadowOffsetX = 0f;
	public float	buttonShadowOffsetY = 1f;
	public int	buttonShadowColor = 0x99000000;
	public int	buttonColor0 = 0xff9c7abc;
	public float	buttonStrokeWidth1 = 2f;
	public int	buttonColor1 = 0xff000000;
	public float	buttonStrokeWidth2 = 2f;
	public int	buttonColor2 = 0xffcccccc;
	public float	buttonStrokeWidth3 = 0f;
	public int	buttonColor3 = 0x00000000;
	public float	buttonShadow2Opacity = 0f;
	public float	buttonShadow2OffsetX = 0f;
	public float	buttonShadow2OffsetY = 0f;
	public int	buttonShadow2Color = 0x00000000;
	public float	buttonTitleLabelFontSize = 24f;
	public int	buttonTitleLabelColor0 = 0xffffffff;
	public float	buttonTitleLabelStroke1Width = 4f;
	public int	buttonTitleLabelColor1 = 0xff000000;
	public float	buttonTitleLabelStroke2Width = 0f;
	public int	buttonTitleLabelColor2 = 0x00000000;
	
	//button 0 : manual 0
	public short manual0ButtonStatus = 0;
	public float manual0ButtonOffsetX = 50f;
	public float manual0ButtonOffsetY = 110f;
	public String manual0ButtonTitleLabelString = "";
	public float manual0ButtonTitleLabelFontSize = 24f;
	public float manual0ButtonTitleLabelOffsetX = 0;
	public float manual0ButtonTitleLabelOffsetY = 0;
	
	//button 1 : manual 1
	public short manual1ButtonStatus = 0;
	public float manual1ButtonOffsetX = 50f;
	public float manual1ButtonOffsetY = 170f;
	public String manual1ButtonTitleLabelString = "";
	public float manual1ButtonTitleLabelFontSize = 24f;
	public float manual1ButtonTitleLabelOffsetX = 0;
	public float manual1ButtonTitleLabelOffsetY = 0;
	
	//button 2 : SLOS page
	public short slosPageButtonStatus = 0;
	public float slosPageButtonOffsetX = 50f;
	public float slosPageButtonOffsetY = 230f;
	public String slosPageButtonTitleLabelString = "";
	public float slosPageButtonTitleLabelFontSize = 24f;
	public float slosPageButtonTitleLabelOffsetX = 0;
	public float slosPageButtonTitleLabelOffsetY = 0;
	
	//button 3 : back
	public short backButtonStatus = 0;
	public float backButtonOffsetX = 50f;
	public float backButtonOffsetY = 340f;
	public String backButtonTitleLabelString = "";
	public float backButtonTitleLabelFontSize = 24f;
	public float backButtonTitleLabelOffsetX = 0;
	public float backButtonTitleLabelOffsetY = 0;
	
	Typeface titleLabelTypeface;
	Typeface buttonTitleLabelTypeface;
	
	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private MainMenuViewController mainMenuViewController = null;
	
	/**
	 * Only stores the parameters. The controller calls reset() and doInit() right after, and
	 * doInit computes the layout.
	 */
	public HelpUnit(float _finalwidth, float _finalheight, float _zoomrate, MainMenuViewController vc, AppDelegate app){
		appDelegate = app;
		mainMenuViewController = vc;
		
		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		
		hidden = true;
		fadeFrontViewAlpha = 255;
		touchButtonIndex = -1;
		buttonClickCnt = -1;
		
		myDraw = new MyDraw();
	}
	
	/**
	 * Clears the pressed state. A delayed click still pending finds -1 and does nothing.
	 */
	public void reset(){
		touchButtonIndex = -1;
		buttonClickCnt = -1;
	}
	
	/**
	 * Computes every position and size: design units (320 x 480 block) times zoomRate, moved down
	 * 44 units on the tall screen. Labels are centred with measureText; a label wider than its
	 * button (long translations) gets a smaller font.
	 */
	public void doInit(){
		if(appDelegate == null){
			return;
		}
		
		contentOffsetY = 0f;
		if(appDelegate.isRetina4){
			contentOffsetY = 44f*zoomRate;
		}
		
		// Used only to measure text widths for centering.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		
		//背景 panel : whole screen, inset 5 units so the rings stay visible
		backViewOffsetX = 5f*zoomRate;
		backViewOffsetY = 5f*zoomRate;
		backViewWidth = finalWidth - 10f*zoomRate;
		backViewHeight = finalHeight - 10f*zoomRate;
		backViewColor0 = 0xFF222222;
		backViewStrokeWidth1 = 2f*zoomRate;
		backViewColor1 = 0xFFCCCCCC;
		backViewStrokeWidth2 = 3f*zoomRate;
		backViewColor2 = 0xFF9C7ABC;
		backViewStrokeWidth3 = 2f*zoomRate;
		backViewColor3 = 0xFF000000;
		backViewRadius = 20f*zoomRate;
		
		//title
		titleLabelString = appDelegate.getResources().getString(R.string.Help);
		titleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		titleLabelFontSize = 32f*zoomRate;
		titleLabelColor0 = 0xFFFFFF00;
		titleLabelStroke1Width = 5f*zoomRate;
		titleLabelColor1 = 0xFF000000;
		titleLabelStroke2Width = 0f;
		titleLabelColor2 = 0x00000000;
		paint.setTypeface(titleLabelTypeface);
		paint.setTextSize(titleLabelFontSize);
		titleLabelOffsetX = (finalWidth - paint.measureText(titleLabelString))/2;
		titleLabelOffsetY = 70f*zoomRate + contentOffsetY;   // baseline
		
		//button 共通
		buttonWidth = 220f*zoomRate;
		buttonHeight = 42f*zoomRate;
		buttonRadius = 15f*zoomRate;
		buttonShadowOpacity = 2f*zoomRate;
		buttonShadowOffsetX = 0f*zoomRate;
		buttonShadowOffsetY = 1f*zoomRate;
		buttonShadowColor = 0x99000000;
		buttonColor0 = 0xff9c7abc;
		buttonStrokeWidth1 = 2f*zoomRate;
		buttonColor1 = 0xff000000;
		buttonStrokeWidth2 = 2f*zoomRate;
		buttonColor2 = 0xffcccccc;
		buttonStrokeWidth3 = 0f*zoomRate;
		buttonColor3 = 0x00000000;
		buttonShadow2Opacity = 0f*zoomRate;
		buttonShadow2OffsetX = 0f*zoomRate;
		buttonShadow2OffsetY = 0f*zoomRate;
		buttonShadow2Color = 0x00000000;
		buttonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		buttonTitleLabelFontSize = 24f*zoomRate;
		buttonTitleLabelColor0 = 0xffffffff;
		buttonTitleLabelStroke1Width = 4f*zoomRate;
		buttonTitleLabelColor1 = 0xff000000;
		buttonTitleLabelStroke2Width = 0f;
		buttonTitleLabelColor2 = 0x00000000;
		
		//第1個 button : manual 0
		manual0ButtonOffsetX = 50f*zoomRate;
		manual0ButtonOffsetY = 110f*zoomRate + contentOffsetY;
		manual0ButtonTitleLabelString = appDelegate.getResources().getString(R.string.Manual0);
		manual0ButtonTitleLabelFontSize = fitFontSize(paint, manual0ButtonTitleLabelString);
		paint.setTextSize(manual0ButtonTitleLabelFontSize);
		manual0ButtonTitleLabelOffsetX = manual0ButtonOffsetX + ((buttonWidth-paint.measureText(manual0ButtonTitleLabelString))/2);
		manual0ButtonTitleLabelOffsetY = manual0ButtonOffsetY + buttonHeight - buttonTitleLabelFontSize*0.46f;
		
		//第2個 button : manual 1
		manual1ButtonOffsetX = 50f*zoomRate;
		manual1ButtonOffsetY = 170f*zoomRate + contentOffsetY;
		manual1ButtonTitleLabelString = appDelegate.getResources().getString(R.string.Manual1);
		manual1ButtonTitleLabelFontSize = fitFontSize(paint, manual1ButtonTitleLabelString);
		paint.setTextSize(manual1ButtonTitleLabelFontSize);
		manual1ButtonTitleLabelOffsetX = manual1ButtonOffsetX + ((buttonWidth-paint.measureText(manual1ButtonTitleLabelString))/2);
		manual1ButtonTitleLabelOffsetY = manual1ButtonOffsetY + buttonHeight - buttonTitleLabelFontSize*0.46f;
		
		//第3個 button : SLOS page
		slosPageButtonOffsetX = 50f*zoomRate;
		slosPageButtonOffsetY = 230f*zoomRate + contentOffsetY;
		slosPageButtonTitleLabelString = appDelegate.getResources().getString(R.string.SlosPage);
		slosPageButtonTitleLabelFontSize = fitFontSize(paint, slosPageButtonTitleLabelString);
		paint.setTextSize(slosPageButtonTitleLabelFontSize);
		slosPageButtonTitleLabelOffsetX = slosPageButtonOffsetX + ((buttonWidth-paint.measureText(slosPageButtonTitleLabelString))/2);
		slosPageButtonTitleLabelOffsetY = slosPageButtonOffsetY + buttonHeight - buttonTitleLabelFontSize*0.46f;
		
		//第4個 button : back (ends at 382 units, inside the 480 unit screen)
		backButtonOffsetX = 50f*zoomRate;
		backButtonOffsetY = 340f*zoomRate + contentOffsetY;
		backButtonTitleLabelString = appDelegate.getResources().getString(R.string.Back);
		backButtonTitleLabelFontSize = fitFontSize(paint, backButtonTitleLabelString);
		paint.setTextSize(backButtonTitleLabelFontSize);
		backButtonTitleLabelOffsetX = backButtonOffsetX + ((buttonWidth-paint.measureText(backButtonTitleLabelString))/2);
		backButtonTitleLabelOffsetY = backButtonOffsetY + buttonHeight - buttonTitleLabelFontSize*0.46f;
		
		manual0ButtonStatus = 0;
		manual1ButtonStatus = 0;
		slosPageButtonStatus = 0;
		backButtonStatus = 0;
	}
	
	/**
	 * Button font size, shrunk so the label keeps 10 units of margin on each side of the button.
	 */
	private float fitFontSize(Paint paint, String labelString){
		float fontSize = buttonTitleLabelFontSize;
		paint.setTypeface(buttonTitleLabelTypeface);
		paint.setTextSize(fontSize);
		float textWidth = paint.measureText(labelString);
		float maxWidth = buttonWidth - 20f*zoomRate;
		if(textWidth > maxWidth && textWidth > 0){
			fontSize = fontSize * maxWidth / textWidth;
		}
		return fontSize;
	}
	
	/**
	 * Called by goToOther before hidden is set to false: starts the fade-in from black.
	 */
	public void doDisplay(){
		reset();
		fadeFrontViewAlpha = 255;
	}
	
	/**
	 * Called by backToMainMenuFromHelp after hidden is set to true: drops any pending press and
	 * puts the cover back to black for the next display.
	 */
	public void doHidden(){
		reset();
		fadeFrontViewAlpha = 255;
	}
	
	/**
	 * Called once per frame in state 10: 255, 230, ... 5, then clamped to 0 (11 frames).
	 */
	public void doLoop(){
		if(fadeFrontViewAlpha > 0){
			fadeFrontViewAlpha -= 25;
		}
		if(fadeFrontViewAlpha < 0){
			fadeFrontViewAlpha = 0;
		}
	}
	
	/**
	 * Only ACTION_DOWN is handled, and only while shown with the fade finished and no click
	 * pending. Returns true only when a button was hit; edges do not count.
	 */
	public boolean gameOnTouch(MotionEvent event){
		boolean touched = false;
		
		if(hidden || appDelegate == null || fadeFrontViewAlpha > 0){
			return touched;
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(buttonClickCnt > 0){
				// a press is already waiting for its delayed doClick
				return touched;
			}
			touchButtonIndex = -1;
			buttonClickCnt = -1;
			float x = event.getX();
			float y = event.getY();
			if((manual0ButtonStatus == 0)&&(y > manual0ButtonOffsetY)&&(y < (manual0ButtonOffsetY+buttonHeight))&&(x > manual0ButtonOffsetX)&&(x < (manual0ButtonOffsetX+buttonWidth))){
				touchButtonIndex = 0;
			}else if((manual1ButtonStatus == 0)&&(y > manual1ButtonOffsetY)&&(y < (manual1ButtonOffsetY+buttonHeight))&&(x > manual1ButtonOffsetX)&&(x < (manual1ButtonOffsetX+buttonWidth))){
				touchButtonIndex = 1;
			}else if((slosPageButtonStatus == 0)&&(y > slosPageButtonOffsetY)&&(y < (slosPageButtonOffsetY+buttonHeight))&&(x > slosPageButtonOffsetX)&&(x < (slosPageButtonOffsetX+buttonWidth))){
				touchButtonIndex = 2;
			}else if((backButtonStatus == 0)&&(y > backButtonOffsetY)&&(y < (backButtonOffsetY+buttonHeight))&&(x > backButtonOffsetX)&&(x < (backButtonOffsetX+buttonWidth))){
				touchButtonIndex = 3;
			}
			
			if(touchButtonIndex >= 0){
				buttonClickCnt = 2;
				// The action waits 100 ms so the dark press overlay can be seen first.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						HelpUnit.this.doClick();
					}
				}, 100);
				touched = true;
			}
		}
		
		return touched;
	}
	
	/**
	 * Maps the pressed index to a controller call: 0 manual 0, 1 manual 1, 2 SLOS page, 3 back.
	 * goToSlosPage plays sound 1 itself, so only the other three play it here.
	 */
	public void doClick(){
		short clickIndex = touchButtonIndex;
		// Reset first: backToMainMenuFromHelp calls doHidden, which resets again anyway.
		touchButtonIndex = -1;
		buttonClickCnt = -1;
		
		if(hidden || appDelegate == null || mainMenuViewController == null){
			return;
		}
		
		if(clickIndex == 0){
			appDelegate.doSoundPoolPlay(1);
			mainMenuViewController.doManualLayoutDisplay((short)0);
		}else if(clickIndex == 1){
			appDelegate.doSoundPoolPlay(1);
			mainMenuViewController.doManualLayoutDisplay((short)1);
		}else if(clickIndex == 2){
			mainMenuViewController.goToSlosPage();
		}else if(clickIndex == 3){
			appDelegate.doSoundPoolPlay(1);
			mainMenuViewController.backToMainMenuFromHelp();
		}
	}
	
	public void gameDraw(Canvas canvas){
		if(appDelegate != null && myDraw != null){
			//--清除背景--------//
			canvas.drawColor(0xFF000000);
			
			Paint mPaint = new Paint();
			
			//--------- 畫背景 panel --------------//
			myDraw.drawStrokeRect(canvas, backViewOffsetX, backViewOffsetY, backViewWidth, backViewHeight, backViewColor0, backViewStrokeWidth1, backViewColor1, backViewStrokeWidth2, backViewColor2, backViewStrokeWidth3, backViewColor3, backViewRadius);
			
			//--------- title --------------//
			myDraw.drawStrokeText(canvas, titleLabelOffsetX, titleLabelOffsetY, titleLabelTypeface, titleLabelString, titleLabelFontSize, titleLabelColor0, titleLabelStroke1Width, titleLabelColor1, titleLabelStroke2Width, titleLabelColor2);
			
			//----- 畫button ----------------------//
			if(manual0ButtonStatus == 0){
				drawButton(canvas, manual0ButtonOffsetX, manual0ButtonOffsetY, manual0ButtonTitleLabelOffsetX, manual0ButtonTitleLabelOffsetY, manual0ButtonTitleLabelString, manual0ButtonTitleLabelFontSize, touchButtonIndex == 0);
			}
			if(manual1ButtonStatus == 0){
				drawButton(canvas, manual1ButtonOffsetX, manual1ButtonOffsetY, manual1ButtonTitleLabelOffsetX, manual1ButtonTitleLabelOffsetY, manual1ButtonTitleLabelString, manual1ButtonTitleLabelFontSize, touchButtonIndex == 1);
			}
			if(slosPageButtonStatus == 0){
				drawButton(canvas, slosPageButtonOffsetX, slosPageButtonOffsetY, slosPageButtonTitleLabelOffsetX, slosPageButtonTitleLabelOffsetY, slosPageButtonTitleLabelString, slosPageButtonTitleLabelFontSize, touchButtonIndex == 2);
			}
			if(backButtonStatus == 0){
				drawButton(canvas, backButtonOffsetX, backButtonOffsetY, backButtonTitleLabelOffsetX, backButtonTitleLabelOffsetY, backButtonTitleLabelString, backButtonTitleLabelFontSize, touchButtonIndex == 3);
			}
			
			//---------- 畫全螢幕遮罩 --------------------//
			if(fadeFrontViewAlpha > 0){
				mPaint.setColor(0xff000000);
				if(fadeFrontViewAlpha > 255){
					mPaint.setAlpha(255);
				}else{
					mPaint.setAlpha(fadeFrontViewAlpha);
				}
				canvas.drawRect(0, 0, finalWidth, finalHeight, mPaint);
			}
		}//end if null
	}
	
	private void drawButton(Canvas canvas, float offsetX, float offsetY, float labelOffsetX, float labelOffsetY, String labelString, float labelFontSize, boolean pressed){
		myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, offsetX, offsetY, buttonWidth, buttonHeight, buttonColor0, buttonStrokeWidth1, buttonColor1, buttonStrokeWidth2, buttonColor2, buttonStrokeWidth3, buttonColor3, buttonRadius, buttonShadow2Opacity, buttonShadow2OffsetX, buttonShadow2OffsetY, buttonShadow2Color, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
		myDraw.drawStrokeText(canvas, labelOffsetX, labelOffsetY, buttonTitleLabelTypeface, labelString, labelFontSize, buttonTitleLabelColor0, buttonTitleLabelStroke1Width, buttonTitleLabelColor1, buttonTitleLabelStroke2Width, buttonTitleLabelColor2);
		// button click fadein
		if(pressed){
			myDraw.drawStrokeRect(canvas, offsetX, offsetY, buttonWidth, buttonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, buttonRadius);
		}
	}
	
	/**
	 * Afterwards gameDraw draws nothing and doClick calls no controller method.
	 */
	public void onDestroy(){
		reset();
		hidden = true;
		myDraw = null;
		mainMenuViewController = null;
		appDelegate = null;
	}
}
