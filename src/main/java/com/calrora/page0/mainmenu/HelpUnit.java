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
 * Help screen of the main menu (MainMenuViewController state 10): a full-screen panel with a title
 * and four buttons, faded in from black by doLoop. Button index: 0 manual 0, 1 manual 1, 2 SLOS
 * page, 3 back.
 */
public class HelpUnit {

	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	/** Black cover drawn last: doDisplay sets 255, doLoop lowers it to 0. Touches only at 0. */
	public	int	fadeFrontViewAlpha = 255;
	public boolean hidden = true;

	private	short touchButtonIndex = -1;

	//title
	public String titleLabelString = "";
	public float titleLabelOffsetX = 0;
	public float titleLabelOffsetY = 0;

	//buttons (index as above): same x and size, one below the other
	public float buttonWidth = 220f;
	public float buttonHeight = 42f;
	public float buttonOffsetX = 50f;
	public float[] buttonOffsetYArray = new float[4];
	public String[] buttonTitleLabelStringArray = new String[4];
	public float[] buttonTitleLabelOffsetXArray = new float[4];

	Typeface labelTypeface;
	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private MainMenuViewController mainMenuViewController = null;

	/** Only stores the parameters; the controller calls reset() and doInit() right after. */
	public HelpUnit(float _finalwidth, float _finalheight, float _zoomrate, MainMenuViewController vc, AppDelegate app){
		appDelegate = app;
		mainMenuViewController = vc;

		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;

		hidden = true;
		fadeFrontViewAlpha = 255;
		touchButtonIndex = -1;

		myDraw = new MyDraw();
	}

	/** Drops the press; a delayed click still pending then does nothing. */
	public void reset(){
		touchButtonIndex = -1;
	}

	/** Lays out the 480-unit block, moved down 44 units on the tall screen. */
	public void doInit(){
		float contentOffsetY = appDelegate.isRetina4 ? 44f*zoomRate : 0f;
		labelTypeface = appDelegate.typeface_FONTNAME_00;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTypeface(labelTypeface);

		titleLabelString = appDelegate.getResources().getString(R.string.Help);
		paint.setTextSize(32f*zoomRate);
		titleLabelOffsetX = (finalWidth - paint.measureText(titleLabelString))/2;
		titleLabelOffsetY = 70f*zoomRate + contentOffsetY;

		buttonWidth = 220f*zoomRate;
		buttonHeight = 42f*zoomRate;
		buttonOffsetX = 50f*zoomRate;
		paint.setTextSize(24f*zoomRate);
		float[] offsetYArray = {110f, 170f, 230f, 340f};
		int[] stringIdArray = {R.string.Manual0, R.string.Manual1, R.string.SlosPage, R.string.Back};
		for(int i = 0; i < 4; i++){
			buttonOffsetYArray[i] = offsetYArray[i]*zoomRate + contentOffsetY;
			buttonTitleLabelStringArray[i] = appDelegate.getResources().getString(stringIdArray[i]);
			buttonTitleLabelOffsetXArray[i] = buttonOffsetX + (buttonWidth - paint.measureText(buttonTitleLabelStringArray[i]))/2;
		}
	}

	/** Called by goToOther before hidden is set to false: fades in from black. */
	public void doDisplay(){
		reset();
		fadeFrontViewAlpha = 255;
	}

	/** Called by backToMainMenuFromHelp: black again for the next display. */
	public void doHidden(){
		reset();
		fadeFrontViewAlpha = 255;
	}

	/** Once per frame in state 10: 255, 230, ... 5, then 0. */
	public void doLoop(){
		fadeFrontViewAlpha = Math.max(fadeFrontViewAlpha - 25, 0);
	}

	/**
	 * Only ACTION_DOWN, while shown with the fade done and no click pending; edges not counted.
	 * The action follows 100 ms later, so the pressed look shows first.
	 */
	public boolean gameOnTouch(MotionEvent event){
		if(hidden || appDelegate == null || fadeFrontViewAlpha > 0 || touchButtonIndex >= 0 || event.getAction() != MotionEvent.ACTION_DOWN){
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		for(int i = 0; i < 4; i++){
			if((y > buttonOffsetYArray[i])&&(y < (buttonOffsetYArray[i]+buttonHeight))&&(x > buttonOffsetX)&&(x < (buttonOffsetX+buttonWidth))){
				touchButtonIndex = (short)i;
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						HelpUnit.this.doClick();
					}
				}, 100);
				return true;
			}
		}
		return false;
	}

	/** goToSlosPage plays sound 1 itself; the other three play it here. */
	public void doClick(){
		short clickIndex = touchButtonIndex;
		touchButtonIndex = -1;
		if(hidden || appDelegate == null || mainMenuViewController == null){
			return;
		}
		if(clickIndex == 2){
			mainMenuViewController.goToSlosPage();
		}else if(clickIndex >= 0){
			appDelegate.doSoundPoolPlay(1);
			if(clickIndex == 3){
				mainMenuViewController.backToMainMenuFromHelp();
			}else{
				mainMenuViewController.doManualLayoutDisplay(clickIndex);
			}
		}
	}

	public void gameDraw(Canvas canvas){
		if(appDelegate != null && myDraw != null){
			//--清除背景--------//
			canvas.drawColor(0xFF000000);

			//--------- 畫背景 panel, title --------------//
			myDraw.drawStrokeRect(canvas, 5f*zoomRate, 5f*zoomRate, finalWidth - 10f*zoomRate, finalHeight - 10f*zoomRate, 0xFF222222, 2f*zoomRate, 0xFFCCCCCC, 3f*zoomRate, 0xFF9C7ABC, 2f*zoomRate, 0xFF000000, 20f*zoomRate);
			myDraw.drawStrokeText(canvas, titleLabelOffsetX, titleLabelOffsetY, labelTypeface, titleLabelString, 32f*zoomRate, 0xFFFFFF00, 5f*zoomRate, 0xFF000000, 0f, 0x00000000);

			//----- 畫button ----------------------//
			for(int i = 0; i < 4; i++){
				float y = buttonOffsetYArray[i];
				myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, buttonOffsetX, y, buttonWidth, buttonHeight, 0xff9c7abc, 2f*zoomRate, 0xff000000, 2f*zoomRate, 0xffcccccc, 0f, 0x00000000, 15f*zoomRate, 0f, 0f, 0f, 0x00000000, 2f*zoomRate, 0f, 1f*zoomRate, 0x99000000);
				myDraw.drawStrokeText(canvas, buttonTitleLabelOffsetXArray[i], y + buttonHeight - 24f*zoomRate*0.46f, labelTypeface, buttonTitleLabelStringArray[i], 24f*zoomRate, 0xffffffff, 4f*zoomRate, 0xff000000, 0f, 0x00000000);
				// button click fadein
				if(touchButtonIndex == i){
					myDraw.drawStrokeRect(canvas, buttonOffsetX, y, buttonWidth, buttonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, 15f*zoomRate);
				}
			}

			//---------- 畫全螢幕遮罩 --------------------//
			if(fadeFrontViewAlpha > 0){
				Paint mPaint = new Paint();
				mPaint.setColor(0xff000000);
				mPaint.setAlpha(Math.min(fadeFrontViewAlpha, 255));
				canvas.drawRect(0, 0, finalWidth, finalHeight, mPaint);
			}
		}//end if null
	}

	/** Afterwards gameDraw draws nothing and doClick calls nothing. */
	public void onDestroy(){
		reset();
		hidden = true;
		myDraw = null;
		mainMenuViewController = null;
		appDelegate = null;
	}
}
