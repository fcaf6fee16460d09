package com.calrora.page2.stageselectsmall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

/**
 * Small stage select: stages 0 to 3 as a 2x2 grid of tiles (character and title) and a back
 * button, in design units times zoomRate inside the 480-unit screen. A stage is locked while its
 * high score is below 0: its tile is grey, titled "? ? ?" and takes no touch. The character images
 * belong to AppDelegate and are only borrowed while drawing.
 */
public class StageSelectSmallBackView {

	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	public	int	fadeFrontViewAlpha = 0;

	// 0..3 a stage tile, 10 the back button, -1 none
	private	short touchButtonIndex = -1;

	//tile (2x2, index = stage)
	public float tileWidth = 135f;
	public float tileHeight = 165f;
	public float tileRadius = 15f;
	public float tileImageSize = 109f;
	public float[] tileOffsetXArray = new float[4];
	public float[] tileOffsetYArray = new float[4];

	// set by refresh, all locked until then
	private boolean[] stageLockFArray = {true, true, true, true};
	private String[] titleLabelStringArray = new String[4];
	private float[] titleLabelFontSizeArray = new float[4];
	private float[] titleLabelOffsetXArray = new float[4];

	//back button
	public float backButtonOffsetX = 97.5f;
	public float backButtonOffsetY = 420f;
	public float backButtonWidth = 125f;
	public float backButtonHeight = 42f;
	public String backButtonTitleLabelString = "";
	public float backButtonTitleLabelOffsetX = 0;
	public float backButtonTitleLabelOffsetY = 0;

	Typeface labelTypeface;
	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private StageSelectSmallViewController stageSelectSmallViewController = null;

	public StageSelectSmallBackView(float _finalwidth, float _finalheight, float _zoomrate, StageSelectSmallViewController _controller, AppDelegate _appDelegate){
		appDelegate = _appDelegate;
		stageSelectSmallViewController = _controller;

		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		// Starts covered; the controller's fade-in lowers it.
		fadeFrontViewAlpha = 255;
		touchButtonIndex = -1;

		// 280 x 340 units from (20, 60), 10 units between the tiles
		tileWidth = 135f*zoomRate;
		tileHeight = 165f*zoomRate;
		tileRadius = 15f*zoomRate;
		tileImageSize = 109f*zoomRate;
		for(int j = 0; j < 4; j++){
			tileOffsetXArray[j] = (20f + 145f*(j % 2))*zoomRate;
			tileOffsetYArray[j] = (60f + 175f*(j / 2))*zoomRate;
		}

		labelTypeface = appDelegate.typeface_FONTNAME_00;
		backButtonOffsetX = 97.5f*zoomRate;
		backButtonOffsetY = 420f*zoomRate;
		backButtonWidth = 125f*zoomRate;
		backButtonHeight = 42f*zoomRate;
		backButtonTitleLabelString = appDelegate.getResources().getString(R.string.Back);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTypeface(labelTypeface);
		paint.setTextSize(26f*zoomRate);
		backButtonTitleLabelOffsetX = backButtonOffsetX + ((backButtonWidth - paint.measureText(backButtonTitleLabelString))/2);
		backButtonTitleLabelOffsetY = backButtonOffsetY + backButtonHeight - 26f*zoomRate*0.46f;

		myDraw = new MyDraw();
	}

	/**
	 * Re-reads which of stages 0 to 3 are locked (high score below 0) and their titles. A title
	 * wider than the tile gets a smaller font.
	 */
	public void refresh(short _bigIndex){
		touchButtonIndex = -1;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTypeface(labelTypeface);
		float maxWidth = tileWidth - 32f*zoomRate;
		for(int j = 0; j < 4; j++){
			stageLockFArray[j] = (appDelegate.getStageHighScore((short)j) < 0);
			titleLabelStringArray[j] = stageLockFArray[j] ? "? ? ?" : appDelegate.getStageTitleWithStageIndex((short)j, (short)1);
			titleLabelFontSizeArray[j] = 20f*zoomRate;
			paint.setTextSize(titleLabelFontSizeArray[j]);
			float textWidth = paint.measureText(titleLabelStringArray[j]);
			if(textWidth > maxWidth){
				titleLabelFontSizeArray[j] = titleLabelFontSizeArray[j]*maxWidth/textWidth;
				textWidth = maxWidth;
			}
			titleLabelOffsetXArray[j] = tileOffsetXArray[j] + (tileWidth - textWidth)/2;
		}
	}

	/** The images belong to AppDelegate: only the press is dropped. */
	public void	clearBitmap(){
		touchButtonIndex = -1;
	}

	/** Nothing to load: the tiles draw the character images AppDelegate already holds. */
	public void refreshBitmap(){
	}

	/**
	 * Only ACTION_DOWN: the back button or an open tile, edges not counted. The action follows
	 * 100 ms later, so the pressed look shows first.
	 */
	public boolean gameOnTouch(MotionEvent event){
		boolean touched = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchButtonIndex = -1;
			float x = event.getX();
			float y = event.getY();
			if((y > backButtonOffsetY)&&(y < (backButtonOffsetY+backButtonHeight))&&(x > backButtonOffsetX)&&(x < (backButtonOffsetX+backButtonWidth))){
				touchButtonIndex = 10;
			}
			for(int j = 0; j < 4; j++){
				if((!stageLockFArray[j])&&(y > tileOffsetYArray[j])&&(y < (tileOffsetYArray[j]+tileHeight))&&(x > tileOffsetXArray[j])&&(x < (tileOffsetXArray[j]+tileWidth))){
					touchButtonIndex = (short)j;
				}
			}
			if(touchButtonIndex >= 0){
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						StageSelectSmallBackView.this.doClick();
					}
				}, 100);
				touched = true;
			}
		}
		return touched;
	}

	/** 10 goes back to the big stage select, 0..3 starts that stage; -1 calls nothing. */
	public void doClick(){
		if(stageSelectSmallViewController != null){
			if(touchButtonIndex == 10){
				stageSelectSmallViewController.backToStageSelectBigFromStageSelectSmall();
			}else if(touchButtonIndex >= 0){
				stageSelectSmallViewController.readyGoToMainGameViewController(touchButtonIndex);
			}
		}
		touchButtonIndex = -1;
	}

	public void gameDraw(Canvas canvas){
		if(appDelegate != null && myDraw != null){
			//--背景--------//
			canvas.drawColor(0xff111111);
			Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

			//----- 畫tile ----------------------//
			for(int j = 0; j < 4; j++){
				boolean lockF = stageLockFArray[j];
				float x = tileOffsetXArray[j];
				float y = tileOffsetYArray[j];
				myDraw.drawStrokeRectWithShadow(canvas, x, y, tileWidth, tileHeight, lockF ? 0xff555555 : 0xff222222, 2f*zoomRate, lockF ? 0xff999999 : 0xffcccccc, 3f*zoomRate, lockF ? 0xff444444 : 0xff9c7abc, 2f*zoomRate, 0xff000000, tileRadius, 2f*zoomRate, 0f, 1f*zoomRate, 0x99000000);
				if(j < appDelegate.characterImageArrayList.size()){
					Bitmap bitmap = appDelegate.characterImageArrayList.get(j);
					float imageX = x + (tileWidth - tileImageSize)/2;
					float imageY = y + 13f*zoomRate;
					mPaint.setAlpha(lockF ? 80 : 255);
					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int)imageX, (int)imageY, (int)(imageX+tileImageSize), (int)(imageY+tileImageSize)), mPaint);
				}
				// baseline in the 36-unit strip at the bottom of the tile
				float fontSize = titleLabelFontSizeArray[j];
				myDraw.drawStrokeText(canvas, titleLabelOffsetXArray[j], y + tileHeight - 24f*zoomRate + fontSize*0.35f, labelTypeface, titleLabelStringArray[j], fontSize, lockF ? 0xffc0c0c0 : 0xffffff00, fontSize*0.2f, lockF ? 0xff191919 : 0xff000000, fontSize*0.3f, lockF ? 0xffc0c0c0 : 0xffcccccc);
				// tile click fadin
				if(touchButtonIndex == j){
					myDraw.drawStrokeRect(canvas, x, y, tileWidth, tileHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, tileRadius);
				}
			}

			//----- 畫back button ----------------------//
			myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight, 0xff9c7abc, 2f*zoomRate, 0xff000000, 2f*zoomRate, 0xffcccccc, 0f, 0x00000000, 15f*zoomRate, 0f, 0f, 0f, 0x00000000, 2f*zoomRate, 0f, 1f*zoomRate, 0x99000000);
			myDraw.drawStrokeText(canvas, backButtonTitleLabelOffsetX, backButtonTitleLabelOffsetY, labelTypeface, backButtonTitleLabelString, 26f*zoomRate, 0xffffffff, 4f*zoomRate, 0xff000000, 0f, 0x00000000);
			if(touchButtonIndex == 10){
				myDraw.drawStrokeRect(canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, 15f*zoomRate);
			}

			//---------- 畫全螢幕遮罩 --------------------//
			if(fadeFrontViewAlpha > 0){
				mPaint.setColor(0xff000000);
				mPaint.setAlpha(Math.min(fadeFrontViewAlpha, 255));
				canvas.drawRect(0, 0, finalWidth, finalHeight, mPaint);
			}
		}//end if null
	}

	/** Afterwards gameDraw draws nothing and doClick calls nothing. */
	public void onDestroy(){
		myDraw = null;
		clearBitmap();
		stageSelectSmallViewController = null;
		appDelegate = null;
	}

}
