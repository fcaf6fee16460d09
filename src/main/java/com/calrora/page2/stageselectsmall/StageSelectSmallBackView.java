package com.calrora.page2.stageselectsmall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

/**
 * Small stage select screen: stages 0 to 3 as a 2x2 grid of tiles between y = 60 and y = 400
 * design units, each with the stage character and title, and a back button at y = 420. A stage is
 * locked while appDelegate.getStageHighScore(stage) is below 0; locked tiles are grey, titled
 * "? ? ?" and cannot be touched. Every layout value is a design-space number multiplied by
 * zoomRate, and everything stays inside the 480-unit screen.
 *
 * The view owns no bitmaps: the character images belong to AppDelegate and are only borrowed while
 * drawing.
 */
public class StageSelectSmallBackView {

	public static final int STAGE_COUNT = 4;

	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	public	int	fadeFrontViewAlpha = 0;

	/** The big stage passed to refresh, -1 before the first refresh. */
	public short bigIndex = -1;

	/**
	 * Pressed button: 0 .. 3 a stage tile, BACK_BUTTON_INDEX the back button, -1 none. gameDraw
	 * darkens the matching button, and doClick dispatches on it.
	 */
	private	short touchButtonIndex = -1;
	private static final short BACK_BUTTON_INDEX = -2;

	public short backButtonStatus = -1;

	//背景
	public int	backGroundColor = 0xff111111;

	//header (big stage name)
	public String headerLabelString = "";
	public float	headerLabelFontSize = 26f;
	public int	headerLabelColor0 = 0xffffff00;
	public float	headerLabelStroke1Width = 5f;
	public int	headerLabelColor1 = 0xff000000;
	public float	headerLabelStroke2Width = 7.5f;
	public int	headerLabelColor2 = 0xffcccccc;
	public float headerLabelOffsetX = 0f;
	public float headerLabelOffsetY = 45f;

	//tile area (2x2)
	public float tileAreaOffsetX = 20f;
	public float tileAreaOffsetY = 60f;
	public float tileAreaWidth = 280f;
	public float tileAreaHeight = 340f;
	public float tileGap = 10f;
	public float tileWidth = 135f;
	public float tileHeight = 165f;
	public float tileRadius = 15f;
	public float tilePadding = 6f;
	public float tileTitleAreaHeight = 36f;

	public float	tileShadowOpacity = 2f;
	public float	tileShadowOffsetX = 0f;
	public float	tileShadowOffsetY = 1f;
	public int	tileShadowColor = 0x99000000;

	//開放tile
	public int	tileColor0 = 0xff222222;
	public float	tileStrokeWidth1 = 2f;
	public int	tileColor1 = 0xffcccccc;
	public float	tileStrokeWidth2 = 3f;
	public int	tileColor2 = 0xff9c7abc;
	public float	tileStrokeWidth3 = 2f;
	public int	tileColor3 = 0xff000000;

	//ロックtile
	public int	lockTileColor0 = 0xff555555;
	public int	lockTileColor1 = 0xff999999;
	public int	lockTileColor2 = 0xff444444;
	public int	lockTileColor3 = 0xff000000;
	public int	lockCharacterAlpha = 80;

	//tile title
	public float	tileTitleLabelFontSize = 20f;
	public int	tileTitleLabelColor0 = 0xffffff00;
	public float	tileTitleLabelStroke1Width = 4f;
	public int	tileTitleLabelColor1 = 0xff000000;
	public float	tileTitleLabelStroke2Width = 6f;
	public int	tileTitleLabelColor2 = 0xffcccccc;
	public int	lockTileTitleLabelColor0 = 0xffc0c0c0;
	public int	lockTileTitleLabelColor1 = 0xff191919;
	public int	lockTileTitleLabelColor2 = 0xffc0c0c0;

	//per stage (index = stage)
	public float[] tileOffsetXArray = new float[STAGE_COUNT];
	public float[] tileOffsetYArray = new float[STAGE_COUNT];
	public float[] tileImageOffsetXArray = new float[STAGE_COUNT];
	public float[] tileImageOffsetYArray = new float[STAGE_COUNT];
	public float	tileImageSize = 0f;

	/**
	 * Lock flags and titles as last read by updateStageLocks. Each array is replaced as a whole,
	 * never edited in place, so the draw thread always sees a consistent set.
	 */
	private boolean[] stageLockFArray = new boolean[]{true, true, true, true};
	private TitleLabel[] titleLabelArray = new TitleLabel[0];

	//back button
	public float	backButtonWidth = 125f;
	public float	backButtonHeight = 42f;
	public float	backButtonRadius = 15f;
	public float backButtonOffsetX = 97.5f;
	public float backButtonOffsetY = 420f;
	public int	backButtonColor0 = 0xff9c7abc;
	public float	backButtonStrokeWidth1 = 2f;
	public int	backButtonColor1 = 0xff000000;
	public float	backButtonStrokeWidth2 = 2f;
	public int	backButtonColor2 = 0xffcccccc;
	public float	backButtonStrokeWidth3 = 0f;
	public int	backButtonColor3 = 0x00000000;
	public float	backButtonShadow2Opacity = 0f;
	public float	backButtonShadow2OffsetX = 0f;
	public float	backButtonShadow2OffsetY = 0f;
	public int	backButtonShadow2Color = 0x00000000;
	public float	backButtonShadowOpacity = 2f;
	public float	backButtonShadowOffsetX = 0f;
	public float	backButtonShadowOffsetY = 1f;
	public int	backButtonShadowColor = 0x99000000;
	public String backButtonTitleLabelString = "";
	public float	backButtonTitleLabelFontSize = 26f;
	public int	backButtonTitleLabelColor0 = 0xffffffff;
	public float	backButtonTitleLabelStroke1Width = 4f;
	public int	backButtonTitleLabelColor1 = 0xff000000;
	public float	backButtonTitleLabelStroke2Width = 0f;
	public int	backButtonTitleLabelColor2 = 0x00000000;
	public float backButtonTitleLabelOffsetX = 0;
	public float backButtonTitleLabelOffsetY = 0;

	Typeface headerLabelTypeface;
	Typeface tileTitleLabelTypeface;
	Typeface backButtonTitleLabelTypeface;

	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private StageSelectSmallViewController stageSelectSmallViewController = null;

	/** A tile title, already fitted to the tile width. Positions are in pixels. */
	private static class TitleLabel {
		String string = "";
		float fontSize = 0f;
		float stroke1Width = 0f;
		float stroke2Width = 0f;
		float offsetX = 0f;
		float offsetY = 0f;
	}

	/**
	 * _finalwidth and _finalheight are the full view size in pixels; every design value below is
	 * multiplied by _zoomrate. All stages start locked until refresh reads the high scores.
	 */
	public StageSelectSmallBackView(float _finalwidth, float _finalheight, float _zoomrate, StageSelectSmallViewController _controller, AppDelegate _appDelegate){
		appDelegate = _appDelegate;
		stageSelectSmallViewController = _controller;

		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;

		// Starts covered; the controller's fade-in lowers it.
		fadeFrontViewAlpha = 255;
		touchButtonIndex = -1;
		backButtonStatus = 0;
		bigIndex = -1;

		headerLabelString = "";
		headerLabelTypeface = (appDelegate != null) ? appDelegate.typeface_FONTNAME_00 : null;
		headerLabelFontSize = 26f*zoomRate;
		headerLabelStroke1Width = 5f*zoomRate;
		headerLabelStroke2Width = 7.5f*zoomRate;
		headerLabelOffsetX = 160f*zoomRate;
		headerLabelOffsetY = 45f*zoomRate;

		tileAreaOffsetX = 20f*zoomRate;
		tileAreaOffsetY = 60f*zoomRate;
		tileAreaWidth = 280f*zoomRate;
		tileAreaHeight = 340f*zoomRate;
		tileGap = 10f*zoomRate;
		tileRadius = 15f*zoomRate;
		tilePadding = 6f*zoomRate;
		tileTitleAreaHeight = 36f*zoomRate;

		tileShadowOpacity = 2f*zoomRate;
		tileShadowOffsetX = 0f*zoomRate;
		tileShadowOffsetY = 1f*zoomRate;
		tileShadowColor = 0x99000000;

		tileStrokeWidth1 = 2f*zoomRate;
		tileStrokeWidth2 = 3f*zoomRate;
		tileStrokeWidth3 = 2f*zoomRate;

		tileTitleLabelTypeface = (appDelegate != null) ? appDelegate.typeface_FONTNAME_00 : null;
		tileTitleLabelFontSize = 20f*zoomRate;
		tileTitleLabelStroke1Width = 4f*zoomRate;
		tileTitleLabelStroke2Width = 6f*zoomRate;

		//back button
		backButtonWidth = 125f*zoomRate;
		backButtonHeight = 42f*zoomRate;
		backButtonRadius = 15f*zoomRate;
		backButtonOffsetX = 97.5f*zoomRate;
		backButtonOffsetY = 420f*zoomRate;
		backButtonStrokeWidth1 = 2f*zoomRate;
		backButtonStrokeWidth2 = 2f*zoomRate;
		backButtonStrokeWidth3 = 0f*zoomRate;
		backButtonShadow2Opacity = 0f*zoomRate;
		backButtonShadow2OffsetX = 0f*zoomRate;
		backButtonShadow2OffsetY = 0f*zoomRate;
		backButtonShadowOpacity = 2f*zoomRate;
		backButtonShadowOffsetX = 0f*zoomRate;
		backButtonShadowOffsetY = 1f*zoomRate;

		backButtonTitleLabelString = "Back";
		if(appDelegate != null){
			backButtonTitleLabelString = appDelegate.getResources().getString(R.string.Back);
		}
		backButtonTitleLabelTypeface = (appDelegate != null) ? appDelegate.typeface_FONTNAME_00 : null;
		backButtonTitleLabelFontSize = 26f*zoomRate;
		backButtonTitleLabelStroke1Width = 4f*zoomRate;
		backButtonTitleLabelStroke2Width = 0f*zoomRate;

		// Used only to measure text widths for centering.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTypeface(backButtonTitleLabelTypeface);
		paint.setTextSize(backButtonTitleLabelFontSize);
		backButtonTitleLabelOffsetX = backButtonOffsetX + ((backButtonWidth - paint.measureText(backButtonTitleLabelString))/2);
		// Baseline, as in the main menu buttons.
		backButtonTitleLabelOffsetY = backButtonOffsetY + backButtonHeight - backButtonTitleLabelFontSize*0.46f;

		refreshBitmap();
		// Locked-looking titles until refresh reads the real state.
		titleLabelArray = buildTitleLabels(stageLockFArray, null);
		myDraw = new MyDraw();
	}


	/**
	 * Shows big stage _bigIndex and re-reads which stages are locked.
	 */
	public void refresh(short _bigIndex){
		bigIndex = _bigIndex;
		touchButtonIndex = -1;

		String newHeaderLabelString = "";
		if(bigIndex >= 0){
			newHeaderLabelString = "Stage " + (bigIndex + 1);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTypeface(headerLabelTypeface);
		paint.setTextSize(headerLabelFontSize);
		// Centered on the 320-unit design width, like the tiles and the back button.
		headerLabelOffsetX = (320f*zoomRate - paint.measureText(newHeaderLabelString))/2;
		headerLabelString = newHeaderLabelString;

		updateStageLocks();
	}

	/**
	 * Reads getStageHighScore for stages 0 to 3 (below 0 = locked) and rebuilds the titles.
	 */
	private void updateStageLocks(){
		AppDelegate app = appDelegate;
		if(app == null){
			return;
		}
		boolean[] newStageLockFArray = new boolean[STAGE_COUNT];
		String[] stageTitleStringArray = new String[STAGE_COUNT];
		for(int j = 0; j < STAGE_COUNT; j++){
			newStageLockFArray[j] = (app.getStageHighScore((short)j) < 0);
			if(!newStageLockFArray[j]){
				stageTitleStringArray[j] = app.getStageTitleWithStageIndex((short)j, (short)1);
			}
		}
		TitleLabel[] newTitleLabelArray = buildTitleLabels(newStageLockFArray, stageTitleStringArray);
		stageLockFArray = newStageLockFArray;
		titleLabelArray = newTitleLabelArray;
	}

	/**
	 * Builds the four titles: "? ? ?" for locked stages, otherwise the stage title, shrunk to fit
	 * the tile and centered at the bottom of it.
	 */
	private TitleLabel[] buildTitleLabels(boolean[] _lockFArray, String[] _titleStringArray){
		TitleLabel[] labels = new TitleLabel[STAGE_COUNT];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// Keeps clear of the tile rings and leaves room for the outer text stroke.
		float maxWidth = tileWidth - (tilePadding + tileStrokeWidth1 + tileStrokeWidth2 + tileStrokeWidth3)*2 - tileTitleLabelStroke2Width;
		if(maxWidth < 1f){
			maxWidth = 1f;
		}
		for(int j = 0; j < STAGE_COUNT; j++){
			TitleLabel label = new TitleLabel();
			if(_lockFArray[j]){
				label.string = "? ? ?";
			}else{
				String titleString = null;
				if(_titleStringArray != null){
					titleString = _titleStringArray[j];
				}
				label.string = (titleString != null) ? titleString : "";
			}
			float fontSize = tileTitleLabelFontSize;
			if(label.string.length() > 0){
				paint.setTypeface(tileTitleLabelTypeface);
				paint.setTextSize(fontSize);
				float textWidth = paint.measureText(label.string);
				if(textWidth > maxWidth && textWidth > 0){
					fontSize = fontSize * (maxWidth / textWidth);
				}
			}
			label.fontSize = fontSize;
			label.stroke1Width = tileTitleLabelStroke1Width * (fontSize / tileTitleLabelFontSize);
			label.stroke2Width = tileTitleLabelStroke2Width * (fontSize / tileTitleLabelFontSize);
			paint.setTypeface(tileTitleLabelTypeface);
			paint.setTextSize(fontSize);
			label.offsetX = tileOffsetXArray[j] + (tileWidth - paint.measureText(label.string))/2;
			// Baseline centered in the title strip at the bottom of the tile.
			label.offsetY = tileOffsetYArray[j] + tileHeight - tilePadding - tileTitleAreaHeight/2 + fontSize*0.35f;
			labels[j] = label;
		}
		return labels;
	}


	/**
	 * The character images belong to AppDelegate, so nothing is recycled here. Only the press
	 * state is dropped.
	 */
	public void	clearBitmap(){
		touchButtonIndex = -1;
	}

	/**
	 * Nothing to load: the view draws the character images AppDelegate already holds. Only the
	 * 2x2 grid is laid out again.
	 */
	public void refreshBitmap(){
		tileWidth = (tileAreaWidth - tileGap)/2;
		tileHeight = (tileAreaHeight - tileGap)/2;
		if(tileRadius > tileHeight/2){
			tileRadius = tileHeight/2;
		}

		// The character is a square above the title strip, centered horizontally, kept clear of
		// the tile rings.
		float tileInset = tilePadding + tileStrokeWidth1 + tileStrokeWidth2 + tileStrokeWidth3;
		tileImageSize = Math.min(tileWidth - tileInset*2, tileHeight - tileInset - tilePadding - tileTitleAreaHeight);
		if(tileImageSize < 0){
			tileImageSize = 0;
		}

		for(int j = 0; j < STAGE_COUNT; j++){
			int column = j % 2;
			int row = j / 2;
			tileOffsetXArray[j] = tileAreaOffsetX + (tileWidth + tileGap)*column;
			tileOffsetYArray[j] = tileAreaOffsetY + (tileHeight + tileGap)*row;
			tileImageOffsetXArray[j] = tileOffsetXArray[j] + (tileWidth - tileImageSize)/2;
			tileImageOffsetYArray[j] = tileOffsetYArray[j] + tileInset;
		}
	}


	/**
	 * The character image for stage _index, or null when AppDelegate has none (or it has been
	 * recycled).
	 */
	private Bitmap getCharacterBitmap(int _index){
		AppDelegate app = appDelegate;
		if(app == null || app.characterImageArrayList == null){
			return null;
		}
		Bitmap bitmap = null;
		try{
			if(_index >= 0 && _index < app.characterImageArrayList.size()){
				bitmap = app.characterImageArrayList.get(_index);
			}
		}catch(IndexOutOfBoundsException e){
			bitmap = null;
		}
		if(bitmap != null && bitmap.isRecycled()){
			bitmap = null;
		}
		return bitmap;
	}

	/** Fits the bitmap into the square box, keeping its aspect ratio, centered. */
	private Rect getFitRect(Bitmap _bitmap, float _offsetX, float _offsetY, float _size){
		float bitmapWidth = _bitmap.getWidth();
		float bitmapHeight = _bitmap.getHeight();
		float drawWidth = _size;
		float drawHeight = _size;
		if(bitmapWidth > 0 && bitmapHeight > 0){
			if(bitmapWidth >= bitmapHeight){
				drawHeight = _size * (bitmapHeight / bitmapWidth);
			}else{
				drawWidth = _size * (bitmapWidth / bitmapHeight);
			}
		}
		float left = _offsetX + (_size - drawWidth)/2;
		float top = _offsetY + (_size - drawHeight)/2;
		return new Rect((int)left, (int)top, (int)(left + drawWidth), (int)(top + drawHeight));
	}


	/**
	 * Only ACTION_DOWN is handled. The back button, then the first open tile whose bounds contain
	 * the point wins; edges do not count. Locked tiles are never hit. Returns true only when a
	 * button was hit.
	 */
	public boolean gameOnTouch(MotionEvent event){
		boolean touched = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchButtonIndex = -1;
			float touchX = event.getX();
			float touchY = event.getY();

			if((backButtonStatus == 0)&&(touchY > backButtonOffsetY)&&(touchY < (backButtonOffsetY+backButtonHeight))&&(touchX > backButtonOffsetX)&&(touchX < (backButtonOffsetX+backButtonWidth))){
				touchButtonIndex = BACK_BUTTON_INDEX;
				postDoClick();
				touched = true;
			}else{
				boolean[] lockFArray = stageLockFArray;
				for(int j = 0; j < STAGE_COUNT; j++){
					if(lockFArray[j]){
						continue;
					}
					if((touchY > tileOffsetYArray[j])&&(touchY < (tileOffsetYArray[j]+tileHeight))&&(touchX > tileOffsetXArray[j])&&(touchX < (tileOffsetXArray[j]+tileWidth))){
						touchButtonIndex = (short)j;
						postDoClick();
						touched = true;
						break;
					}
				}
			}
		}

		return touched;
	}

	/**
	 * The action waits 100 ms so the dark press overlay, drawn while touchButtonIndex matches, can
	 * be seen first.
	 */
	private void postDoClick(){
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				StageSelectSmallBackView.this.doClick();
			}
		}, 100);
	}

	/**
	 * BACK_BUTTON_INDEX goes back to the big stage select; 0 .. 3 starts that stage if it is still
	 * open. Any other value, including -1, calls nothing.
	 */
	public void doClick(){
		short index = touchButtonIndex;
		StageSelectSmallViewController controller = stageSelectSmallViewController;

		if(index == BACK_BUTTON_INDEX){
			if(controller != null){
				controller.backToStageSelectBigFromStageSelectSmall();
			}
		}else if(index >= 0 && index < STAGE_COUNT){
			if(!stageLockFArray[index]){
				if(controller != null){
					controller.readyGoToMainGameViewController(index);
				}
			}
		}

		// Resetting clears the press overlay.
		touchButtonIndex = -1;
	}


	public void gameDraw(Canvas canvas){
		AppDelegate app = appDelegate;
		MyDraw draw = myDraw;
		if(app != null && draw != null){
			//--清除背景--------//
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			canvas.drawColor(backGroundColor);

			Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

			//header
			if(headerLabelString != null && headerLabelString.length() > 0){
				draw.drawStrokeText(canvas, headerLabelOffsetX, headerLabelOffsetY, headerLabelTypeface, headerLabelString, headerLabelFontSize, headerLabelColor0, headerLabelStroke1Width, headerLabelColor1, headerLabelStroke2Width, headerLabelColor2);
			}

			//----- 畫tile ----------------------//
			boolean[] lockFArray = stageLockFArray;
			TitleLabel[] labels = titleLabelArray;
			for(int j = 0; j < STAGE_COUNT; j++){
				boolean lockF = lockFArray[j];
				if(lockF){
					draw.drawStrokeRectWithShadow(canvas, tileOffsetXArray[j], tileOffsetYArray[j], tileWidth, tileHeight, lockTileColor0, tileStrokeWidth1, lockTileColor1, tileStrokeWidth2, lockTileColor2, tileStrokeWidth3, lockTileColor3, tileRadius, tileShadowOpacity, tileShadowOffsetX, tileShadowOffsetY, tileShadowColor);
				}else{
					draw.drawStrokeRectWithShadow(canvas, tileOffsetXArray[j], tileOffsetYArray[j], tileWidth, tileHeight, tileColor0, tileStrokeWidth1, tileColor1, tileStrokeWidth2, tileColor2, tileStrokeWidth3, tileColor3, tileRadius, tileShadowOpacity, tileShadowOffsetX, tileShadowOffsetY, tileShadowColor);
				}

				if(tileImageSize > 0){
					Bitmap characterBitmap = getCharacterBitmap(j);
					if(characterBitmap != null){
						mPaint.setAlpha(lockF ? lockCharacterAlpha : 255);
						canvas.drawBitmap(characterBitmap, new Rect(0, 0, characterBitmap.getWidth(), characterBitmap.getHeight()), getFitRect(characterBitmap, tileImageOffsetXArray[j], tileImageOffsetYArray[j], tileImageSize), mPaint);
					}
				}

				if(j < labels.length && labels[j] != null){
					TitleLabel label = labels[j];
					if(lockF){
						draw.drawStrokeText(canvas, label.offsetX, label.offsetY, tileTitleLabelTypeface, label.string, label.fontSize, lockTileTitleLabelColor0, label.stroke1Width, lockTileTitleLabelColor1, label.stroke2Width, lockTileTitleLabelColor2);
					}else{
						draw.drawStrokeText(canvas, label.offsetX, label.offsetY, tileTitleLabelTypeface, label.string, label.fontSize, tileTitleLabelColor0, label.stroke1Width, tileTitleLabelColor1, label.stroke2Width, tileTitleLabelColor2);
					}
				}

				// tile click fadin
				if(touchButtonIndex == j){
					draw.drawStrokeRect(canvas, tileOffsetXArray[j], tileOffsetYArray[j], tileWidth, tileHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, tileRadius);
				}
			}

			//----- 畫back button ----------------------//
			if(backButtonStatus == 0){
				draw.drawStrokeRect3WithShadow2WithShadow(canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight, backButtonColor0, backButtonStrokeWidth1, backButtonColor1, backButtonStrokeWidth2, backButtonColor2, backButtonStrokeWidth3, backButtonColor3, backButtonRadius, backButtonShadow2Opacity, backButtonShadow2OffsetX, backButtonShadow2OffsetY, backButtonShadow2Color, backButtonShadowOpacity, backButtonShadowOffsetX, backButtonShadowOffsetY, backButtonShadowColor);
				draw.drawStrokeText(canvas, backButtonTitleLabelOffsetX, backButtonTitleLabelOffsetY, backButtonTitleLabelTypeface, backButtonTitleLabelString, backButtonTitleLabelFontSize, backButtonTitleLabelColor0, backButtonTitleLabelStroke1Width, backButtonTitleLabelColor1, backButtonTitleLabelStroke2Width, backButtonTitleLabelColor2);

				// button click fadin
				if(touchButtonIndex == BACK_BUTTON_INDEX){
					draw.drawStrokeRect(canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, backButtonRadius);
				}
			}

			//---------- 畫全螢幕遮罩 --------------------//
			//fadeFrontViewAlpha   進度移動畫面遮住
			if(fadeFrontViewAlpha > 0){
				mPaint.setColor(0xff000000);
				mPaint.setStyle(Paint.Style.FILL);
				if(fadeFrontViewAlpha > 255){
					mPaint.setAlpha(255);
				}else{
					mPaint.setAlpha(fadeFrontViewAlpha);
				}
				canvas.drawRect(0, 0, finalWidth, finalHeight, mPaint);
			}
		}//end if null
	}//end func


	/**
	 * Afterwards gameDraw draws nothing and doClick calls no controller method, because the
	 * references are null. AppDelegate's character images are left untouched.
	 */
	public void onDestroy(){
		myDraw = null;
		clearBitmap();

		stageSelectSmallViewController = null;
		appDelegate = null;
	}

}
