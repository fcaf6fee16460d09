package com.calrora.page1.stageselectbig;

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
 * Big stage select: one tile per saved big stage (appDelegate.savesDictionary
 * .scoreHistorysArrayList) in a column between y = 60 and 400 design units, and a back button.
 * A stage whose clear rate is below 0 is locked: its tile is grey, titled "? ? ?" and takes no
 * touch. The character images belong to AppDelegate and are only borrowed while drawing.
 */
public class StageSelectBigBackView {

	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	public	int	fadeFrontViewAlpha = 0;

	// 0..n-1 a tile, 100 the back button, -1 none
	private	short touchButtonIndex = -1;

	//tile
	public float tileWidth = 280f;
	public float tileHeight = 80f;
	public float tileRadius = 15f;

	//back button
	public float backButtonOffsetX = 97.5f;
	public float backButtonOffsetY = 420f;
	public float backButtonWidth = 125f;
	public float backButtonHeight = 42f;
	public String backButtonTitleLabelString = "";
	public float backButtonTitleLabelOffsetX = 0;
	public float backButtonTitleLabelOffsetY = 0;

	/** Laid out by refreshBitmap on the main thread and replaced whole, so a frame sees one set. */
	private TileUnit[] tileUnitArray = new TileUnit[0];

	Typeface labelTypeface;
	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private StageSelectBigViewController stageSelectBigViewController = null;

	/** One big stage tile; positions in pixels. */
	private static class TileUnit {
		float offsetX = 0f;
		float offsetY = 0f;
		boolean lockF = true;
		String titleLabelString = "";
		float titleLabelOffsetX = 0f;
	}

	public StageSelectBigBackView(float _finalwidth, float _finalheight, float _zoomrate, StageSelectBigViewController _controller, AppDelegate _appDelegate){
		appDelegate = _appDelegate;
		stageSelectBigViewController = _controller;

		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		// Starts covered; the controller's fade-in lowers it.
		fadeFrontViewAlpha = 255;
		touchButtonIndex = -1;

		tileWidth = 280f*zoomRate;
		tileRadius = 15f*zoomRate;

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

		refreshBitmap();
		myDraw = new MyDraw();
	}

	/** The images belong to AppDelegate: only the press is dropped. */
	public void	clearBitmap(){
		touchButtonIndex = -1;
	}

	/**
	 * Nothing to load. Lays the tiles out again from the saved clear rates: one column, at most 80
	 * units tall, 10 apart, centred in the 340-unit area. The title sits right of the character.
	 */
	public void refreshBitmap(){
		int count = appDelegate.savesDictionary.scoreHistorysArrayList.size();
		tileHeight = Math.min(80f, (350f/count) - 10f)*zoomRate;
		float startY = 60f*zoomRate + (340f*zoomRate - (tileHeight + 10f*zoomRate)*count + 10f*zoomRate)/2;
		// title area: from 6 units right of the character square to 13 units inside the tile end
		float textAreaOffsetX = 13f*zoomRate + tileHeight;
		float textAreaWidth = 274f*zoomRate - tileHeight;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTypeface(labelTypeface);
		paint.setTextSize(26f*zoomRate);

		TileUnit[] tiles = new TileUnit[count];
		for(int i = 0; i < count; i++){
			TileUnit tile = new TileUnit();
			tile.offsetX = 20f*zoomRate;
			tile.offsetY = startY + (tileHeight + 10f*zoomRate)*i;
			tile.lockF = (appDelegate.savesDictionary.scoreHistorysArrayList.get(i).getClearRate() < 0);
			tile.titleLabelString = tile.lockF ? "? ? ?" : "Stage " + (i + 1);
			tile.titleLabelOffsetX = textAreaOffsetX + (textAreaWidth - paint.measureText(tile.titleLabelString))/2;
			tiles[i] = tile;
		}
		tileUnitArray = tiles;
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
				touchButtonIndex = 100;
			}
			TileUnit[] tiles = tileUnitArray;
			for(int i = 0; i < tiles.length; i++){
				TileUnit tile = tiles[i];
				if((!tile.lockF)&&(y > tile.offsetY)&&(y < (tile.offsetY+tileHeight))&&(x > tile.offsetX)&&(x < (tile.offsetX+tileWidth))){
					touchButtonIndex = (short)i;
				}
			}
			if(touchButtonIndex >= 0){
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						StageSelectBigBackView.this.doClick();
					}
				}, 100);
				touched = true;
			}
		}
		return touched;
	}

	/** 100 goes back to the main menu, a tile index opens that big stage; -1 calls nothing. */
	public void doClick(){
		if(stageSelectBigViewController != null){
			if(touchButtonIndex == 100){
				stageSelectBigViewController.backToMainMenuFromStageSelectBig();
			}else if(touchButtonIndex >= 0){
				stageSelectBigViewController.readyGoToStageSelectSmallViewController(touchButtonIndex);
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
			TileUnit[] tiles = tileUnitArray;
			for(int i = 0; i < tiles.length; i++){
				TileUnit tile = tiles[i];
				boolean lockF = tile.lockF;
				myDraw.drawStrokeRectWithShadow(canvas, tile.offsetX, tile.offsetY, tileWidth, tileHeight, lockF ? 0xff555555 : 0xff222222, 2f*zoomRate, lockF ? 0xff999999 : 0xffcccccc, 3f*zoomRate, lockF ? 0xff444444 : 0xff9c7abc, 2f*zoomRate, 0xff000000, tileRadius, 2f*zoomRate, 0f, 1f*zoomRate, 0x99000000);
				if(i < appDelegate.characterImageArrayList.size()){
					// a square 13 units inside the tile's left end
					Bitmap bitmap = appDelegate.characterImageArrayList.get(i);
					float imageX = tile.offsetX + 13f*zoomRate;
					float imageY = tile.offsetY + 13f*zoomRate;
					float imageSize = tileHeight - 26f*zoomRate;
					mPaint.setAlpha(lockF ? 80 : 255);
					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int)imageX, (int)imageY, (int)(imageX+imageSize), (int)(imageY+imageSize)), mPaint);
				}
				myDraw.drawStrokeText(canvas, tile.titleLabelOffsetX, tile.offsetY + tileHeight/2 + 26f*zoomRate*0.35f, labelTypeface, tile.titleLabelString, 26f*zoomRate, lockF ? 0xffc0c0c0 : 0xffffff00, 5f*zoomRate, lockF ? 0xff191919 : 0xff000000, 7.5f*zoomRate, lockF ? 0xffc0c0c0 : 0xffcccccc);
				// tile click fadin
				if(touchButtonIndex == i){
					myDraw.drawStrokeRect(canvas, tile.offsetX, tile.offsetY, tileWidth, tileHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, tileRadius);
				}
			}

			//----- 畫back button ----------------------//
			myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight, 0xff9c7abc, 2f*zoomRate, 0xff000000, 2f*zoomRate, 0xffcccccc, 0f, 0x00000000, 15f*zoomRate, 0f, 0f, 0f, 0x00000000, 2f*zoomRate, 0f, 1f*zoomRate, 0x99000000);
			myDraw.drawStrokeText(canvas, backButtonTitleLabelOffsetX, backButtonTitleLabelOffsetY, labelTypeface, backButtonTitleLabelString, 26f*zoomRate, 0xffffffff, 4f*zoomRate, 0xff000000, 0f, 0x00000000);
			if(touchButtonIndex == 100){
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
		tileUnitArray = new TileUnit[0];
		stageSelectBigViewController = null;
		appDelegate = null;
	}

}
