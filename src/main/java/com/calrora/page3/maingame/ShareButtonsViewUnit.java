/*
 * Draws a row of three share buttons (facebook, line and mail) and reports a press to the owning
 * MainGameBackView. A press on ACTION_DOWN records selectedButtonIndex, and gameDraw then shades
 * that button. After 200 ms, doClick passes the index to the delegate's shareButtonsViewUnit and
 * clears the selection. Before the panel is shown, open re-checks whether a package is installed
 * to decide if the line button is enabled; when it is disabled, the button is drawn dimmed and
 * ignores touches. All sizes are given in base units and multiplied by zoomRate once, in the
 * constructor.
 */
package com.calrora.page3.maingame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

public class ShareButtonsViewUnit {
    public float finalWidth = 0.0f;
    public float finalHeight = 0.0f;
    public float zoomRate = 1.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float width = 0.0f;
    public float height = 0.0f;

    /**
     * Starts true and is cleared by open; gameOnTouch and gameDraw in this class do not read it.
     */
    public Boolean hidden = true;
    /**
     * 0, 1 and 2 stand for the facebook, line and mail buttons, and -1 means none is pressed.
     */
    private short selectedButtonIndex = -1;
    private short buttonClickCnt = -1;

    private short facebookButtonStatus = 0;//0:show;-1:nouse
    /**
     * Set again on each open() from the installed-package check; the constructor's -1 keeps the
     * button disabled until then.
     */
    private short lineButtonStatus = -1;//0:show;-1:disable
    private short mailButtonStatus = 0;//0:show;-1:nouse//email

    /**
     * The defaults below are replaced in the constructor by zoomRate-scaled values.
     */
    public float buttonShadowOpacity = 2.0f;
    public float buttonShadowOffsetX = 0.0f;
    public float buttonShadowOffsetY = 1.0f;
    public int buttonShadowColor = 0xff777777;

    public float facebookButtonWidth = 50.0f;
    public float facebookButtonHeight = 50.0f;
    public float facebookButtonOffsetX = 105.0f;
    public float facebookButtonOffsetY = 150.0f;
    public float facebookButtonRadius = 7.0f;

    public float lineButtonWidth = 50.0f;
    public float lineButtonHeight = 50.0f;
    public float lineButtonOffsetX = 105.0f;
    public float lineButtonOffsetY = 150.0f;
    public float lineButtonRadius = 7.0f;

    public float mailButtonWidth = 50.0f;
    public float mailButtonHeight = 50.0f;
    public float mailButtonOffsetX = 105.0f;
    public float mailButtonOffsetY = 150.0f;
    public float mailButtonRadius = 7.0f;

    private MyDraw myDraw = null;
    private AppDelegate appDelegate;
    private MainGameBackView delegate;
    /**
     * Created when the object is built, so the delayed doClick calls run on that thread's Looper.
     */
    private Handler handler = new Handler();

    /**
     * Every position and size is scaled by zoomRate. For example, with zoomRate 2 and _offsetX 10,
     * offsetX becomes 20. The buttons then start at x 80, 220 and 500, each 100 wide, so they span
     * 80–180, 220–320 and 500–600, all at the same scaled offsetY.
     */
    public ShareButtonsViewUnit(float _finalwidth, float _finalheight, float _zoomrate, float _offsetX, float _offsetY, float _width, float _height, MainGameBackView _delegate, AppDelegate _appDelegate) {
        this.appDelegate = _appDelegate;
        this.delegate = _delegate;

        //init
        this.finalWidth = _finalwidth;
        this.finalHeight = _finalheight;
        this.zoomRate = _zoomrate;
        this.offsetX = this.zoomRate *_offsetX;
        this.offsetY = this.zoomRate *_offsetY;
        this.width = this.zoomRate *_width;
        this.height = this.zoomRate *_height;

        this.hidden = true;
        this.selectedButtonIndex = -1;
        this.buttonClickCnt = -1;

        this.facebookButtonStatus = 0;
        this.lineButtonStatus = -1;
        this.mailButtonStatus = 0;

        this.buttonShadowOpacity = this.zoomRate *(2.0f);
        this.buttonShadowOffsetX = this.zoomRate *(0.0f);
        this.buttonShadowOffsetY = this.zoomRate *(1.0f);
        // Replaces the field default, so every button shadow uses this colour.
        this.buttonShadowColor = 0x99999999;

        //init button
        this.facebookButtonOffsetX = this.offsetX + (this.zoomRate *30.0f);
        this.facebookButtonOffsetY = this.offsetY;
        this.facebookButtonWidth = this.zoomRate *50.0f;
        this.facebookButtonHeight = this.zoomRate *50.0f;
        this.facebookButtonRadius = this.zoomRate *8.0f;

        this.lineButtonOffsetX = this.offsetX + (this.zoomRate *100.0f);
        this.lineButtonOffsetY = this.offsetY;
        this.lineButtonWidth = this.zoomRate *50.0f;
        this.lineButtonHeight = this.zoomRate *50.0f;
        this.lineButtonRadius = this.zoomRate *7.0f;

        this.mailButtonOffsetX = this.offsetX + (this.zoomRate *240.0f);
        this.mailButtonOffsetY = this.offsetY;
        this.mailButtonWidth = this.zoomRate *50.0f;
        this.mailButtonHeight = this.zoomRate *50.0f;
        this.mailButtonRadius  = this.zoomRate *8.0f;

        this.myDraw = new MyDraw();
    }

    /**
     * Only ACTION_DOWN is tested, so a press counts where it starts and moves are ignored. The x
     * bounds are strict and the y bounds inclusive, so a touch exactly on a button's left or right
     * edge misses it. The buttons are tested in order and the first hit wins.
     */
    public boolean gameOnTouch(MotionEvent event){
        boolean returnF = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (event.getX() > this.facebookButtonOffsetX && event.getX() < this.facebookButtonOffsetX + this.facebookButtonWidth && event.getY() >= this.facebookButtonOffsetY && event.getY() <= this.facebookButtonOffsetY + this.facebookButtonHeight){
                this.selectedButtonIndex = 0;
                this.buttonClickCnt = 0;

                // The 200 ms delay keeps selectedButtonIndex set long enough for gameDraw to shade
                // the pressed button before doClick clears it.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doClick();
                    }
                }, 200);

                returnF = true;
            }else if (this.lineButtonStatus == 0 && event.getX() > this.lineButtonOffsetX && event.getX() < this.lineButtonOffsetX + this.lineButtonWidth && event.getY() >= this.lineButtonOffsetY && event.getY() <= this.lineButtonOffsetY + this.lineButtonHeight){
                this.selectedButtonIndex = 1;
                this.buttonClickCnt = 0;

                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doClick();
                    }
                }, 200);

                returnF = true;
            }
            else if (event.getX() > this.mailButtonOffsetX && event.getX() < this.mailButtonOffsetX + this.mailButtonWidth && event.getY() >= this.mailButtonOffsetY && event.getY() <= this.mailButtonOffsetY + this.mailButtonHeight){
                this.selectedButtonIndex = 2;
                this.buttonClickCnt = 0;

                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doClick();
                    }
                }, 200);

                returnF = true;
            }
        }
        return returnF;
    }
    /**
     * Reports whichever index is current when the delay ends. If a second press lands before the
     * first delayed call runs, the first call reports the newer index and clears it, so the later
     * call finds -1 and reports nothing.
     */
    public void doClick(){
        if (this.selectedButtonIndex == 0){
            this.delegate.shareButtonsViewUnit(this.selectedButtonIndex);
        }
        else if (this.selectedButtonIndex == 1){
            this.delegate.shareButtonsViewUnit(this.selectedButtonIndex);
        }
        else if (this.selectedButtonIndex == 2){
            this.delegate.shareButtonsViewUnit(this.selectedButtonIndex);
        }
        this.unclickAllButton();
    }
    public void unclickAllButton(){
        this.selectedButtonIndex = -1;
        this.buttonClickCnt = -1;
    }

    /**
     * The package check runs before the panel is unhidden, so the line button's look and hit test
     * match the device at the time of each opening.
     */
    public void open(){
        //check Line isInstalled
        this.checkLineButtonStatuse();

        this.hidden = false;
    }
    /**
     * Returns true and enables the line button only if appDelegate reports the package installed.
     * With a null appDelegate, it returns false and leaves lineButtonStatus unchanged.
     */
    public boolean checkLineButtonStatuse(){
        boolean okF = false;

        if (this.appDelegate != null){
            if (this.appDelegate.checkPackageInstalled("jp.naver.line.android") == true){
                this.lineButtonStatus = 0;

                okF = true;
            }else{
                this.lineButtonStatus = -1;
            }
        }

        return okF;
    }

    public void gameDraw(Canvas canvas){
        // One Paint is shared by all three bitmaps, so each branch sets alpha before drawing.
        // Without the reset before the mail bitmap, it would keep the 0x4c left by a disabled line
        // button.
        Paint bitmapPaint = new Paint();

        //draw button
        if (this.facebookButtonStatus == 0) {
            // If the bitmap is missing, neither the shadowed frame nor the icon is drawn, but the
            // pressed overlay below still is.
            if (this.appDelegate.facebookButtonBitmap != null){
                this.myDraw.drawStrokeRectWithShadow(canvas, this.facebookButtonOffsetX, this.facebookButtonOffsetY, this.facebookButtonWidth, this.facebookButtonHeight,
                        0xffffffff, 0.0f, 0xff000000, 0.0f, 0xff000000, 0.0f, 0xff000000,
                        this.facebookButtonRadius,
                        this.buttonShadowOpacity, this.buttonShadowOffsetX, this.buttonShadowOffsetY, this.buttonShadowColor);
                bitmapPaint.setAlpha(0xff);
                // The whole bitmap is scaled into the button rectangle; the int casts cut off the
                // fractions of the scaled coordinates.
                canvas.drawBitmap(this.appDelegate.facebookButtonBitmap,
                        new Rect(0, 0, this.appDelegate.facebookButtonBitmap.getWidth(), this.appDelegate.facebookButtonBitmap.getHeight()),
                        new Rect((int) this.facebookButtonOffsetX, (int) this.facebookButtonOffsetY, (int) (this.facebookButtonOffsetX + this.facebookButtonWidth), (int) (this.facebookButtonOffsetY + this.facebookButtonHeight)),
                        bitmapPaint);
            }
            // A 0x55 black wash on the pressed button, shown from ACTION_DOWN until doClick runs.
            if (this.selectedButtonIndex == 0){
                this.myDraw.drawStrokeRect(canvas, this.facebookButtonOffsetX, this.facebookButtonOffsetY, this.facebookButtonWidth, this.facebookButtonHeight,
                        0x55000000, 0.0f, 0x00000000, 0.0f, 0x00000000, 0.0f, 0x00000000,
                        this.facebookButtonRadius);
            }
        }

        if (this.lineButtonStatus == 0){
            if (this.appDelegate.lineButtonBitmap != null){
                this.myDraw.drawStrokeRectWithShadow(canvas, this.lineButtonOffsetX, this.lineButtonOffsetY, this.lineButtonWidth, this.lineButtonHeight,
                        0xffffffff, 0.0f, 0xff000000, 0.0f, 0xff000000, 0.0f, 0xff000000,
                        this.lineButtonRadius,
                        this.buttonShadowOpacity, this.buttonShadowOffsetX, this.buttonShadowOffsetY, this.buttonShadowColor);
                bitmapPaint.setAlpha(0xff);
                canvas.drawBitmap(this.appDelegate.lineButtonBitmap,
                        new Rect(0, 0, this.appDelegate.lineButtonBitmap.getWidth(), this.appDelegate.lineButtonBitmap.getHeight()),
                        new Rect((int) this.lineButtonOffsetX, (int) this.lineButtonOffsetY, (int) (this.lineButtonOffsetX + this.lineButtonWidth), (int) (this.lineButtonOffsetY + this.lineButtonHeight)),
                        bitmapPaint);
            }

            if (this.selectedButtonIndex == 1) {
                this.myDraw.drawStrokeRect(canvas, this.lineButtonOffsetX,  this.lineButtonOffsetY, this.lineButtonWidth, this.lineButtonHeight,
                        0x55000000, 0.0f, 0x00000000, 0.0f, 0x00000000, 0.0f, 0x00000000,
                        this.lineButtonRadius);
            }
        }
        else if (this.lineButtonStatus == -1){//draw unlight button
            if (this.appDelegate.lineButtonBitmap != null){
                this.myDraw.drawStrokeRectWithShadow(canvas, this.lineButtonOffsetX, this.lineButtonOffsetY, this.lineButtonWidth, this.lineButtonHeight,
                        0xff999999, 0.0f, 0xff000000, 0.0f, 0xff000000, 0.0f, 0xff000000,
                        this.lineButtonRadius,
                        this.buttonShadowOpacity, this.buttonShadowOffsetX, this.buttonShadowOffsetY, this.buttonShadowColor);
                bitmapPaint.setAlpha(0x4c);//30%
                canvas.drawBitmap(this.appDelegate.lineButtonBitmap,
                        new Rect(0, 0, this.appDelegate.lineButtonBitmap.getWidth(), this.appDelegate.lineButtonBitmap.getHeight()),
                        new Rect((int) this.lineButtonOffsetX, (int) this.lineButtonOffsetY, (int) (this.lineButtonOffsetX + this.lineButtonWidth), (int) (this.lineButtonOffsetY + this.lineButtonHeight)),
                        bitmapPaint);
            }
        }

        if (this.mailButtonStatus == 0) {
            if (this.appDelegate.mailButtonBitmap != null){
                this.myDraw.drawStrokeRectWithShadow(canvas, this.mailButtonOffsetX, this.mailButtonOffsetY, this.mailButtonWidth, this.mailButtonHeight,
                        0xffffffff, 0.0f, 0xff000000, 0.0f, 0xff000000, 0.0f, 0xff000000,
                        this.mailButtonRadius,
                        this.buttonShadowOpacity, this.buttonShadowOffsetX, this.buttonShadowOffsetY, this.buttonShadowColor);
                bitmapPaint.setAlpha(0xff);
                canvas.drawBitmap(this.appDelegate.mailButtonBitmap,
                        new Rect(0, 0, this.appDelegate.mailButtonBitmap.getWidth(), this.appDelegate.mailButtonBitmap.getHeight()),
                        new Rect((int) this.mailButtonOffsetX, (int) this.mailButtonOffsetY, (int) (this.mailButtonOffsetX + this.mailButtonWidth), (int) (this.mailButtonOffsetY + this.mailButtonHeight)),
                        bitmapPaint);
            }
            if (this.selectedButtonIndex == 2){
                this.myDraw.drawStrokeRect(canvas, this.mailButtonOffsetX, this.mailButtonOffsetY, this.mailButtonWidth, this.mailButtonHeight,
                        0x55000000, 0.0f, 0x00000000, 0.0f, 0x00000000, 0.0f, 0x00000000,
                        this.mailButtonRadius);
            }
        }
    }

    /**
     * Dropping all pending callbacks keeps a delayed doClick from reaching the delegate after it
     * has been set to null.
     */
    public void onDestroy(){
        this.handler.removeCallbacksAndMessages(null);
        this.myDraw = null;
        this.delegate = null;
        this.appDelegate = null;
    }
}
