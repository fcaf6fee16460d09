package com.calrora.page1.stageselectbig;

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
import com.calrora.ckmonstervillageunit.BigStageDictionary;
import com.calrora.custom.MyDraw;

import java.util.ArrayList;

/**
 * Big stage select screen. One tile per saved big stage (appDelegate.savesDictionary
 * .scoreHistorysArrayList), laid out between y = 60 and y = 400 design units, and a back button at
 * y = 420. Locked tiles (clear rate below 0) are drawn grey and cannot be touched. Every layout
 * value is a design-space number multiplied by zoomRate, and everything stays inside the 480-unit
 * screen, so the same layout works with and without isRetina4.
 *
 * The view owns no bitmaps: the character images belong to AppDelegate and are only borrowed while
 * drawing.
 */
public class StageSelectBigBackView {

	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	public	int	fadeFrontViewAlpha = 0;

	/**
	 * Pressed button: 0 .. n-1 a tile, BACK_BUTTON_INDEX the back button, -1 none. gameDraw darkens
	 * the matching button, and doClick dispatches on it.
	 */
	private	short touchButtonIndex = -1;
	private static final short BACK_BUTTON_INDEX = -2;

	public short backButtonStatus = -1;

	//背景
	public int	backGroundColor = 0xff111111;

	//tile area
	public float tileAreaOffsetX = 20f;
	public float tileAreaOffsetY = 60f;
	public float tileAreaWidth = 280f;
	public float tileAreaHeight = 340f;
	public float tileGap = 10f;
	public float tileMaxHeight = 80f;
	public float tileMaxRadius = 15f;
	public float tilePadding = 6f;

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
	public float	tileTitleLabelFontSize = 26f;
	public int	tileTitleLabelColor0 = 0xffffff00;
	public float	tileTitleLabelStroke1Width = 5f;
	public int	tileTitleLabelColor1 = 0xff000000;
	public float	tileTitleLabelStroke2Width = 7.5f;
	public int	tileTitleLabelColor2 = 0xffcccccc;
	public int	lockTileTitleLabelColor0 = 0xffc0c0c0;
	public int	lockTileTitleLabelColor1 = 0xff191919;
	public int	lockTileTitleLabelColor2 = 0xffc0c0c0;

	//tile clear rate
	public float	tileRateLabelFontSize = 16f;
	public int	tileRateLabelColor0 = 0xffffffff;
	public float	tileRateLabelStroke1Width = 3f;
	public int	tileRateLabelColor1 = 0xff000000;
	public float	tileRateLabelStroke2Width = 0f;
	public int	tileRateLabelColor2 = 0x00000000;
	public float	tileRateLabelGap = 4f;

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

	Typeface tileTitleLabelTypeface;
	Typeface tileRateLabelTypeface;
	Typeface backButtonTitleLabelTypeface;

	/**
	 * Tiles as laid out by layoutTiles. The whole array is replaced, never edited in place, so the
	 * draw thread can keep using the array it picked up while the UI thread lays out a new one.
	 */
	private TileUnit[] tileUnitArray = new TileUnit[0];

	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private StageSelectBigViewController stageSelectBigViewController = null;

	/** One big stage tile. Every position is in pixels. */
	private static class TileUnit {
		short index = -1;
		boolean lockF = true;
		float offsetX = 0f;
		float offsetY = 0f;
		float width = 0f;
		float height = 0f;
		float radius = 0f;
		boolean imageF = false;
		float imageOffsetX = 0f;
		float imageOffsetY = 0f;
		float imageSize = 0f;
		String titleLabelString = "";
		float titleLabelFontSize = 0f;
		float titleLabelStroke1Width = 0f;
		float titleLabelStroke2Width = 0f;
		float titleLabelOffsetX = 0f;
		float titleLabelOffsetY = 0f;
		String rateLabelString = "";
		float rateLabelFontSize = 0f;
		float rateLabelStroke1Width = 0f;
		float rateLabelOffsetX = 0f;
		float rateLabelOffsetY = 0f;
	}

	/**
	 * _finalwidth and _finalheight are the full view size in pixels; every design value below is
	 * multiplied by _zoomrate.
	 */
	public StageSelectBigBackView(float _finalwidth, float _finalheight, float _zoomrate, StageSelectBigViewController _controller, AppDelegate _appDelegate){
		appDelegate = _appDelegate;
		stageSelectBigViewController = _controller;

		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;

		// Starts covered; the controller's fade-in lowers it.
		fadeFrontViewAlpha = 255;
		touchButtonIndex = -1;
		backButtonStatus = 0;

		tileAreaOffsetX = 20f*zoomRate;
		tileAreaOffsetY = 60f*zoomRate;
		tileAreaWidth = 280f*zoomRate;
		tileAreaHeight = 340f*zoomRate;
		tileGap = 10f*zoomRate;
		tileMaxHeight = 80f*zoomRate;
		tileMaxRadius = 15f*zoomRate;
		tilePadding = 6f*zoomRate;

		tileShadowOpacity = 2f*zoomRate;
		tileShadowOffsetX = 0f*zoomRate;
		tileShadowOffsetY = 1f*zoomRate;
		tileShadowColor = 0x99000000;

		tileStrokeWidth1 = 2f*zoomRate;
		tileStrokeWidth2 = 3f*zoomRate;
		tileStrokeWidth3 = 2f*zoomRate;

		tileTitleLabelTypeface = (appDelegate != null) ? appDelegate.typeface_FONTNAME_00 : null;
		tileTitleLabelFontSize = 26f*zoomRate;
		tileTitleLabelStroke1Width = 5f*zoomRate;
		tileTitleLabelStroke2Width = 7.5f*zoomRate;

		tileRateLabelTypeface = Typeface.DEFAULT_BOLD;
		tileRateLabelFontSize = 16f*zoomRate;
		tileRateLabelStroke1Width = 3f*zoomRate;
		tileRateLabelStroke2Width = 0f*zoomRate;
		tileRateLabelGap = 4f*zoomRate;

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
		myDraw = new MyDraw();
	}


	/**
	 * The character images belong to AppDelegate, so nothing is recycled here. Only the press
	 * state is dropped.
	 */
	public void	clearBitmap(){
		touchButtonIndex = -1;
	}

	/**
	 * Nothing to load: the view draws the character images AppDelegate already holds. The tiles
	 * are laid out again from the current save data.
	 */
	public void refreshBitmap(){
		layoutTiles();
	}


	/**
	 * Rebuilds the tiles from appDelegate.savesDictionary.scoreHistorysArrayList. Up to 4 tiles go
	 * in one column, more in two; tiles are at most 80 units tall and the block is centered
	 * vertically in the 60 .. 400 area.
	 */
	private void layoutTiles(){
		AppDelegate app = appDelegate;
		if(app == null){
			return;
		}

		ArrayList<BigStageDictionary> scoreHistorysArrayList = null;
		if(app.savesDictionary != null){
			scoreHistorysArrayList = app.savesDictionary.scoreHistorysArrayList;
		}
		int tileCount = 0;
		if(scoreHistorysArrayList != null){
			tileCount = scoreHistorysArrayList.size();
		}

		TileUnit[] newTileUnitArray = new TileUnit[tileCount];
		if(tileCount <= 0){
			tileUnitArray = newTileUnitArray;
			return;
		}

		int columnCount = (tileCount > 4) ? 2 : 1;
		int rowCount = (tileCount + columnCount - 1) / columnCount;
		float tileWidth = (tileAreaWidth - tileGap*(columnCount - 1)) / columnCount;
		float tileHeight = (tileAreaHeight - tileGap*(rowCount - 1)) / rowCount;
		if(tileHeight > tileMaxHeight){
			tileHeight = tileMaxHeight;
		}
		float blockHeight = tileHeight*rowCount + tileGap*(rowCount - 1);
		float startY = tileAreaOffsetY + (tileAreaHeight - blockHeight)/2;

		int characterCount = 0;
		if(app.characterImageArrayList != null){
			characterCount = app.characterImageArrayList.size();
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		for(int i = 0; i < tileCount; i++){
			TileUnit tile = new TileUnit();
			tile.index = (short)i;

			float clearRate = -1f;
			BigStageDictionary bigStageDictionary = null;
			try{
				bigStageDictionary = scoreHistorysArrayList.get(i);
			}catch(IndexOutOfBoundsException e){
				bigStageDictionary = null;
			}
			if(bigStageDictionary != null){
				clearRate = bigStageDictionary.getClearRate();
			}
			// A missing entry is treated as locked.
			tile.lockF = (clearRate < 0);

			int column = i % columnCount;
			int row = i / columnCount;
			tile.offsetX = tileAreaOffsetX + (tileWidth + tileGap)*column;
			tile.offsetY = startY + (tileHeight + tileGap)*row;
			tile.width = tileWidth;
			tile.height = tileHeight;
			tile.radius = Math.min(tileMaxRadius, tileHeight/2);

			// The character sits in a square on the left; the labels are centered in what is left.
			// Everything keeps tileInset clear of the tile edge so the rings are not covered.
			float tileInset = tilePadding + tileStrokeWidth1 + tileStrokeWidth2 + tileStrokeWidth3;
			float textAreaOffsetX = tile.offsetX + tileInset;
			float textAreaWidth = tile.width - tileInset*2;
			tile.imageF = (i < characterCount);
			if(tile.imageF){
				tile.imageSize = tile.height - tileInset*2;
				if(tile.imageSize < 0){
					tile.imageSize = 0;
				}
				tile.imageOffsetX = tile.offsetX + tileInset;
				tile.imageOffsetY = tile.offsetY + tileInset;
				textAreaOffsetX = tile.imageOffsetX + tile.imageSize + tilePadding;
				textAreaWidth = tile.offsetX + tile.width - tileInset - textAreaOffsetX;
			}
			if(textAreaWidth < 1f){
				textAreaWidth = 1f;
			}

			//title
			if(tile.lockF){
				tile.titleLabelString = "? ? ?";
			}else{
				tile.titleLabelString = "Stage " + (i + 1);
			}
			float titleFontSize = Math.min(tileTitleLabelFontSize, tileHeight*0.4f);
			titleFontSize = fitFontSize(paint, tileTitleLabelTypeface, tile.titleLabelString, titleFontSize, textAreaWidth - tileTitleLabelStroke2Width);
			tile.titleLabelFontSize = titleFontSize;
			tile.titleLabelStroke1Width = tileTitleLabelStroke1Width * (titleFontSize / tileTitleLabelFontSize);
			tile.titleLabelStroke2Width = tileTitleLabelStroke2Width * (titleFontSize / tileTitleLabelFontSize);
			paint.setTypeface(tileTitleLabelTypeface);
			paint.setTextSize(titleFontSize);
			tile.titleLabelOffsetX = textAreaOffsetX + (textAreaWidth - paint.measureText(tile.titleLabelString))/2;

			//clear rate: "CLEAR" at 1 or more, otherwise a percentage; locked tiles show none
			tile.rateLabelString = "";
			if(!tile.lockF){
				if(clearRate >= 1f){
					tile.rateLabelString = "CLEAR";
				}else{
					tile.rateLabelString = "" + (int)(clearRate*100f) + "%";
				}
			}

			if(tile.rateLabelString.length() > 0){
				float rateFontSize = Math.min(tileRateLabelFontSize, tileHeight*0.22f);
				rateFontSize = fitFontSize(paint, tileRateLabelTypeface, tile.rateLabelString, rateFontSize, textAreaWidth);
				tile.rateLabelFontSize = rateFontSize;
				tile.rateLabelStroke1Width = tileRateLabelStroke1Width * (rateFontSize / tileRateLabelFontSize);
				paint.setTypeface(tileRateLabelTypeface);
				paint.setTextSize(rateFontSize);
				tile.rateLabelOffsetX = textAreaOffsetX + (textAreaWidth - paint.measureText(tile.rateLabelString))/2;

				// Two lines centered as a block: the title baseline sits at 85% of its size below
				// the block top, the rate baseline one gap and one rate size lower.
				float labelBlockHeight = titleFontSize + tileRateLabelGap + rateFontSize;
				float labelBlockTop = tile.offsetY + (tile.height - labelBlockHeight)/2;
				tile.titleLabelOffsetY = labelBlockTop + titleFontSize*0.85f;
				tile.rateLabelOffsetY = tile.titleLabelOffsetY + tileRateLabelGap + rateFontSize*0.95f;
			}else{
				tile.titleLabelOffsetY = tile.offsetY + tile.height/2 + titleFontSize*0.35f;
			}

			newTileUnitArray[i] = tile;
		}

		tileUnitArray = newTileUnitArray;
	}

	/**
	 * Shrinks _fontSize so that _string fits in _maxWidth. Returns _fontSize unchanged when it
	 * already fits.
	 */
	private float fitFontSize(Paint _paint, Typeface _typeface, String _string, float _fontSize, float _maxWidth){
		if(_string == null || _string.length() == 0 || _fontSize <= 0){
			return _fontSize;
		}
		_paint.setTypeface(_typeface);
		_paint.setTextSize(_fontSize);
		float textWidth = _paint.measureText(_string);
		if(textWidth > _maxWidth && textWidth > 0){
			return _fontSize * (_maxWidth / textWidth);
		}
		return _fontSize;
	}

	/**
	 * The character image for big stage _index, or null when AppDelegate has none (or it has been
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
				TileUnit[] tiles = tileUnitArray;
				for(int i = 0; i < tiles.length; i++){
					TileUnit tile = tiles[i];
					if(tile == null || tile.lockF){
						continue;
					}
					if((touchY > tile.offsetY)&&(touchY < (tile.offsetY+tile.height))&&(touchX > tile.offsetX)&&(touchX < (tile.offsetX+tile.width))){
						touchButtonIndex = tile.index;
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
				StageSelectBigBackView.this.doClick();
			}
		}, 100);
	}

	/**
	 * BACK_BUTTON_INDEX goes back to the main menu; a tile index opens that big stage if it is still open. Any
	 * other value, including -1, calls nothing.
	 */
	public void doClick(){
		short index = touchButtonIndex;
		StageSelectBigViewController controller = stageSelectBigViewController;

		if(index == BACK_BUTTON_INDEX){
			if(controller != null){
				controller.backToMainMenuFromStageSelectBig();
			}
		}else if(index >= 0){
			TileUnit[] tiles = tileUnitArray;
			if(index < tiles.length && tiles[index] != null && !tiles[index].lockF){
				if(controller != null){
					controller.readyGoToStageSelectSmallViewController(index);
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

			//----- 畫tile ----------------------//
			TileUnit[] tiles = tileUnitArray;
			for(int i = 0; i < tiles.length; i++){
				TileUnit tile = tiles[i];
				if(tile == null){
					continue;
				}
				if(tile.lockF){
					draw.drawStrokeRectWithShadow(canvas, tile.offsetX, tile.offsetY, tile.width, tile.height, lockTileColor0, tileStrokeWidth1, lockTileColor1, tileStrokeWidth2, lockTileColor2, tileStrokeWidth3, lockTileColor3, tile.radius, tileShadowOpacity, tileShadowOffsetX, tileShadowOffsetY, tileShadowColor);
				}else{
					draw.drawStrokeRectWithShadow(canvas, tile.offsetX, tile.offsetY, tile.width, tile.height, tileColor0, tileStrokeWidth1, tileColor1, tileStrokeWidth2, tileColor2, tileStrokeWidth3, tileColor3, tile.radius, tileShadowOpacity, tileShadowOffsetX, tileShadowOffsetY, tileShadowColor);
				}

				if(tile.imageF && tile.imageSize > 0){
					Bitmap characterBitmap = getCharacterBitmap(tile.index);
					if(characterBitmap != null){
						mPaint.setAlpha(tile.lockF ? lockCharacterAlpha : 255);
						canvas.drawBitmap(characterBitmap, new Rect(0, 0, characterBitmap.getWidth(), characterBitmap.getHeight()), getFitRect(characterBitmap, tile.imageOffsetX, tile.imageOffsetY, tile.imageSize), mPaint);
					}
				}

				if(tile.lockF){
					draw.drawStrokeText(canvas, tile.titleLabelOffsetX, tile.titleLabelOffsetY, tileTitleLabelTypeface, tile.titleLabelString, tile.titleLabelFontSize, lockTileTitleLabelColor0, tile.titleLabelStroke1Width, lockTileTitleLabelColor1, tile.titleLabelStroke2Width, lockTileTitleLabelColor2);
				}else{
					draw.drawStrokeText(canvas, tile.titleLabelOffsetX, tile.titleLabelOffsetY, tileTitleLabelTypeface, tile.titleLabelString, tile.titleLabelFontSize, tileTitleLabelColor0, tile.titleLabelStroke1Width, tileTitleLabelColor1, tile.titleLabelStroke2Width, tileTitleLabelColor2);
					if(tile.rateLabelString.length() > 0){
						draw.drawStrokeText(canvas, tile.rateLabelOffsetX, tile.rateLabelOffsetY, tileRateLabelTypeface, tile.rateLabelString, tile.rateLabelFontSize, tileRateLabelColor0, tile.rateLabelStroke1Width, tileRateLabelColor1, tileRateLabelStroke2Width, tileRateLabelColor2);
					}
				}

				// tile click fadin
				if(touchButtonIndex == tile.index){
					draw.drawStrokeRect(canvas, tile.offsetX, tile.offsetY, tile.width, tile.height, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, tile.radius);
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
		tileUnitArray = new TileUnit[0];

		stageSelectBigViewController = null;
		appDelegate = null;
	}

}
