/*
 * Builds and draws a game result panel over the screen: a dimmed full-screen veil, a rounded
 * bordered box, a stage title, a localized rank message, the score with its caption and unit, two
 * divider lines and two copies of a character image, one of them mirrored. The constructor scales
 * every design-unit offset, size, stroke and font size by zoomRate once and precomputes the whole
 * layout. setWithStageIndex then fills in the per-result strings, rank colour, bitmap and
 * recentred x positions. gameDraw reads these shared fields on each call and paints them through
 * MyDraw and the Canvas, so setWithStageIndex must run before real values show. onDestroy clears
 * references, after which gameDraw can no longer be used.
 */
package com.calrora.page3.maingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

public class GameResultViewUnit {
	
	/**
	 * Full drawing-surface size, stored unscaled; gameDraw covers this whole area with the dim
	 * veil before painting the panel.
	 */
	public float finalWidth = 0;
	public float finalHeight = 0;
	/**
	 * Applied only in the constructor, so changing this field later does not redo the layout.
	 */
	public float zoomRate = 1;
	public float offsetX = 0;
	public float offsetY = 0;
	public float width = 0;
	public float height = 0;
	public Boolean hidden = true;
	//-------------------------------------------------
	public float backViewOffsetX = 0;
	public float backViewOffsetY = 0;
	public float backViewWidth = 0;
	public float backViewHeight = 0;
	public int backViewColor0 = 0xFF000000;
	public float backViewStrokeWidth1 = 0;
	public int backViewColor1 = 0xFF000000;
	public float backViewStrokeWidth2 = 0;
	public int backViewColor2 = 0xFF000000;
	public float backViewStrokeWidth3 = 0;
	public int backViewColor3 = 0xFF000000;
	public float backViewRadius = 0;
	//-------------------------------------------------
	public String titleLabelString = "";
	public float titleLabelFontSize = 26;
	public int titleLabelColor0 = 0xFFFFFF00;
	public float titleLabelStroke1Width = 5;
	public int titleLabelColor1 = 0xFF000000;
	public float titleLabelStroke2Width = 7.5f;
	public int titleLabelColor2 = 0xFFCCCCCC;
	public float titleLabelOffsetX = 0;
	public float titleLabelOffsetY = 8;
	//-------------------------------------------------
	private float leftImageViewOffsetX = 0;
	private float leftImageViewOffsetY = 0;
	private float leftImageViewWidth = 0;
	private float leftImageViewHeight = 0;
	private float leftImageViewCenterX = 0;
	private float rightImageViewOffsetX = 0;
	private float rightImageViewOffsetY = 0;
	private float rightImageViewWidth = 0;
	private float rightImageViewHeight = 0;
	//-------------------------------------------------
	public String rankMessageLabelString = "";
	public float rankMessageLabelFontSize = 24;
	public int rankMessageLabelColor0 = 0xFFFFFFFF;
	public float rankMessageLabelStroke1Width = 0;
	public int rankMessageLabelColor1 = 0xFF000000;
	public float rankMessageLabelStroke2Width = 0.5f;
	public int rankMessageLabelColor2 = 0xFF000000;
	public float rankMessageLabelOffsetX = 0;
	public float rankMessageLabelOffsetY = 0;
	//-------------------------------------------------
	private float lineView0OffsetX = 0;
	private float lineView0OffsetY = 0;
	private float lineView0Width = 0;
	private float lineView0Height = 0;
	//-------------------------------------------------
	public String scoreLabelString = "";
	public float scoreLabelFontSize = 24;
	public int scoreLabelColor0 = 0xFFFFFFFF;
	public float scoreLabelStroke1Width = 0;
	public int scoreLabelColor1 = 0xFF000000;
	public float scoreLabelStroke2Width = 0.5f;
	public int scoreLabelColor2 = 0xFF000000;
	public float scoreLabelOffsetX = 0;
	public float scoreLabelOffsetY = 0;
	//-------------------------------------------------
	public String scoreTitleLabelString = "";
	public float scoreTitleLabelFontSize = 24;
	public int scoreTitleLabelColor0 = 0xFFFFFFFF;
	public float scoreTitleLabelStroke1Width = 0.0f;
	public int scoreTitleLabelColor1 = 0xFF000000;
	public float scoreTitleLabelStroke2Width = 0.5f;
	public int scoreTitleLabelColor2 = 0xFF000000;
	public float scoreTitleLabelOffsetX = 0;
	public float scoreTitleLabelOffsetY = 0;
	//-------------------------------------------------
	public String scorePtLabelString = "";
	public float scorePtLabelFontSize = 24;
	public int scorePtLabelColor0 = 0xFFFFFFFF;
	public float scorePtLabelStroke1Width = 0;
	public int scorePtLabelColor1 = 0xFF000000;
	public float scorePtLabelStroke2Width = 0.5f;
	public int scorePtLabelColor2 = 0xFF000000;
	public float scorePtLabelOffsetX = 0;
	public float scorePtLabelOffsetY = 0;
	//-------------------------------------------------
	private float lineView1OffsetX = 0;
	private float lineView1OffsetY = 0;
	private float lineView1Width = 0;
	private float lineView1Height = 0;
	//-------------------------------------------------
	public Bitmap character_Bitmap = null;
	private MyDraw myDraw = null;
	//-------------------------------------------------
	private AppDelegate appDelegate;
	private MainGameBackView mainGameBackView;
	
	Typeface titleLabelTypeface;
	Typeface rankMessageLabelTypeface;
	Typeface scoreLabelTypeface;
	Typeface scoreTitleLabelTypeface;
	Typeface scorePtLabelTypeface;
	
	public GameResultViewUnit(float _finalwidth,
			float _finalheight,
			float _zoomrate,
			float _offsetX,
			float _offsetY,
			float _width,
			float _height,
			MainGameBackView _mainGameBackView,
			AppDelegate _appDelegate) {
		appDelegate = _appDelegate;
		mainGameBackView = _mainGameBackView;
		
		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		// Only the panel geometry is scaled here; finalWidth and finalHeight are kept as given.
		offsetX = zoomRate * _offsetX;
		offsetY = zoomRate * _offsetY;
		width = zoomRate * _width;
		height = zoomRate * _height;
		hidden = true;
		//----------------------------------------------
		backViewOffsetX = offsetX;
		backViewOffsetY = offsetY;
		backViewWidth = width;
		backViewHeight = height;
		backViewColor0 = 0xFF222222;
		backViewStrokeWidth1 = 2 * zoomRate;
		backViewColor1 = 0xFFCCCCCC;
		backViewStrokeWidth2 = 3 * zoomRate;
		backViewColor2 = 0xFF9C7ABC;
		backViewStrokeWidth3 = 2 * zoomRate;
		backViewColor3 = 0xFF000000;
		backViewRadius = 20 * zoomRate;
		//----------------------------------------------
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		titleLabelString = "";
		titleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		titleLabelFontSize = 26 * zoomRate;
		titleLabelColor0 = 0xFFFFFF00;
		titleLabelStroke1Width = 5 * zoomRate;
		titleLabelColor1 = 0xFF000000;
		titleLabelStroke2Width = 7.5f * zoomRate;
		titleLabelColor2 = 0xFFCCCCCC;
		newPaint.setTypeface(titleLabelTypeface);
		newPaint.setTextSize(titleLabelFontSize);
		// With the empty string the measured width is 0, so the title starts at the middle of a
		// fixed 300-unit span: zoomRate 2 and offsetX 10 give 20 + 600 / 2 = 320.
		// setWithStageIndex recomputes this once the real title is known.
		titleLabelOffsetX = backViewOffsetX + ((300 * zoomRate) - newPaint.measureText(titleLabelString)) / 2;
		// The baseline sits 55 units down minus half the font size, so at 26 units it lands 55 -
		// 13 = 42 units below the panel top.
		titleLabelOffsetY = backViewOffsetY + (55 * zoomRate) - (titleLabelFontSize * 0.5f);
		//----------------------------------------------
		leftImageViewOffsetX = backViewOffsetX + (5 * zoomRate);
		// The images start 5 units above the panel top, so they overlap its upper edge.
		leftImageViewOffsetY = backViewOffsetY - (5 * zoomRate);
		leftImageViewWidth = leftImageViewOffsetX + (60 * zoomRate);
		leftImageViewHeight = leftImageViewOffsetY + (60 * zoomRate);
		// Exact horizontal midpoint of the 60-unit-wide left image; gameDraw uses it as the mirror
		// axis.
		leftImageViewCenterX = leftImageViewOffsetX + (30 * zoomRate);
		//----------------------------------------------
		rightImageViewOffsetX = backViewOffsetX + (235 * zoomRate);
		rightImageViewOffsetY = backViewOffsetY - (5 * zoomRate);
		rightImageViewWidth = rightImageViewOffsetX + (60 * zoomRate);
		rightImageViewHeight = rightImageViewOffsetY + (60 * zoomRate);
		//----------------------------------------------
		rankMessageLabelString = "";
		rankMessageLabelTypeface = Typeface.DEFAULT_BOLD;
		rankMessageLabelFontSize = 24 * zoomRate;
		rankMessageLabelColor0 = 0xFFFFFFFF;
		rankMessageLabelStroke1Width = 0 * zoomRate;
		rankMessageLabelColor1 = 0xFF000000;
		rankMessageLabelStroke2Width = 0 * zoomRate;
		rankMessageLabelColor2 = 0xFF000000;
		newPaint.setTypeface(rankMessageLabelTypeface);
		newPaint.setTextSize(rankMessageLabelFontSize);
		rankMessageLabelOffsetX = backViewOffsetX + (40 * zoomRate);
		rankMessageLabelOffsetY = backViewOffsetY + (84 * zoomRate);
		//----------------------------------------------
		lineView0OffsetX = rankMessageLabelOffsetX;
		// The first divider sits 6 units below the rank baseline, runs 220 units and is 1 unit
		// tall.
		lineView0OffsetY = rankMessageLabelOffsetY + (6 * zoomRate);
		lineView0Width = lineView0OffsetX + (220 * zoomRate);
		lineView0Height = lineView0OffsetY + (1 * zoomRate);
		//----------------------------------------------
		scoreLabelString = "";
		scoreLabelTypeface = appDelegate.typeface_FONTNAME_00;
		scoreLabelFontSize = 50 * zoomRate;
		scoreLabelColor0 = 0xFFFFFFFF;
		scoreLabelStroke1Width = 5 * zoomRate;
		scoreLabelColor1 = 0xFF000000;
		scoreLabelStroke2Width = 8 * zoomRate;
		scoreLabelColor2 = 0x55FFFF00;
		newPaint.setTypeface(scoreLabelTypeface);
		newPaint.setTextSize(scoreLabelFontSize);
		// The empty score measures 0 here, so this is only a starting point; setWithStageIndex
		// centres the real score.
		scoreLabelOffsetX = backViewOffsetX + (backViewWidth - newPaint.measureText(scoreLabelString)) / 2;
		scoreLabelOffsetY = backViewOffsetY + (160 * zoomRate);
		//----------------------------------------------
		scoreTitleLabelString = appDelegate.getResources().getString(R.string.score);
		scoreTitleLabelTypeface = Typeface.DEFAULT_BOLD;
		scoreTitleLabelFontSize = 20 * zoomRate;
		scoreTitleLabelColor0 = 0xFFFFFFF0;
		scoreTitleLabelStroke1Width = 0 * zoomRate;
		scoreTitleLabelColor1 = 0x00000000;
		scoreTitleLabelStroke2Width = 0 * zoomRate;
		scoreTitleLabelColor2 = 0x00000000;
		newPaint.setTypeface(scoreTitleLabelTypeface);
		newPaint.setTextSize(scoreTitleLabelFontSize);
		scoreTitleLabelOffsetX = rankMessageLabelOffsetX;
		// The caption baseline is 40 units above the score baseline and left-aligned with the rank
		// message.
		scoreTitleLabelOffsetY = scoreLabelOffsetY - (40 * zoomRate);
		//----------------------------------------------
		lineView1OffsetX = rankMessageLabelOffsetX;
		// The second divider runs 2 units below the score baseline; its right end also anchors the
		// unit label.
		lineView1OffsetY = scoreLabelOffsetY + (2 * zoomRate);
		lineView1Width = lineView1OffsetX + (220 * zoomRate);
		lineView1Height = lineView1OffsetY + (1 * zoomRate);
		//----------------------------------------------
		scorePtLabelString = appDelegate.getResources().getString(R.string.pt);
		scorePtLabelTypeface = Typeface.DEFAULT_BOLD;
		scorePtLabelFontSize = 20 * zoomRate;
		scorePtLabelColor0 = 0xFFFFFFF0;
		scorePtLabelStroke1Width = 0 * zoomRate;
		scorePtLabelColor1 = 0x00000000;
		scorePtLabelStroke2Width = 0 * zoomRate;
		scorePtLabelColor2 = 0x00000000;
		newPaint.setTypeface(scorePtLabelTypeface);
		newPaint.setTextSize(scorePtLabelFontSize);
		// right-aligned to the end of the score underline
		scorePtLabelOffsetX = lineView1Width - newPaint.measureText(scorePtLabelString);
		scorePtLabelOffsetY = scoreLabelOffsetY  - (3 * zoomRate);
		//----------------------------------------------
		myDraw = new MyDraw();
		
	}
	//----------------------------------------------
	public void setWithStageIndex(short _stageIndex, int _score, int _highCombo, int _rank){
		// The measuring Paint must use the same typeface and size as each drawn label, or the
		// recentred x positions would not match what gameDraw paints.
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		//----------------------------------------------
		titleLabelString = "";
		// Only stage indices 0 to 3 get a title; any other index leaves it empty, which centres at
		// the same 150-unit midpoint as in the constructor.
		if ( _stageIndex >=0 && _stageIndex < 4 ){
			titleLabelString = appDelegate.getStageTitleWithStageIndex(_stageIndex, (short)1);
		}
		newPaint.setTypeface(titleLabelTypeface);
		newPaint.setTextSize(titleLabelFontSize);
		// Example at zoomRate 1 and panel x 0: a title 100 wide starts at (300 - 100) / 2 = 100.
		titleLabelOffsetX = backViewOffsetX + ((300 * zoomRate) - newPaint.measureText(titleLabelString)) / 2;
		//----------------------------------------------
		if ( _stageIndex >= 0 && _stageIndex < appDelegate.characterImageArrayList.size() ){
			character_Bitmap = appDelegate.characterImageArrayList.get(_stageIndex);
		}else{
			character_Bitmap = null;
		}
		//----------------------------------------------
		String languageString = appDelegate.getLocaleLanguage();
		
		// A negative rank is the no-ranking case: grey text and sound 11.
		if ( _rank < 0 ){
			rankMessageLabelColor0 = 0xFFD8D8D8;
			if ( languageString.equals("ja-JP") ){
				rankMessageLabelString = "ランキング外";
			}else if ( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				rankMessageLabelString = "未進榜";
			}else if ( languageString.equals("zh-CN") ){
				rankMessageLabelString = "未进榜";
			}else{
				rankMessageLabelString = "Outside the Ranking";
			}
			
			appDelegate.doSoundPoolPlay(11);
		}else{
			// In this branch the test holds only for rank 0, which gets yellow and sound 9; ranks
			// 1 and 2 get a deeper gold and higher ranks white, both with sound 10.
			if ( _rank <= 0 ){
				rankMessageLabelColor0 = 0xFFFFFF00;
				appDelegate.doSoundPoolPlay(9);
			}else{
				if ( _rank <= 2 ){
					rankMessageLabelColor0 = 0xFFFFCC00;
				}else{
					rankMessageLabelColor0 = 0xFFFFFFFF;
				}
				appDelegate.doSoundPoolPlay(10);
			}
			if ( languageString.equals("ja-JP") ){
				// Rank is zero-based and is shown plus one, so rank 0 displays as place 1, or
				// "Rank 1" in English.
				rankMessageLabelString = (_rank+1) + "位";
			}else if ( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				rankMessageLabelString = "第" + (_rank+1) + "名";
			}else if ( languageString.equals("zh-CN") ){
				rankMessageLabelString = "第" + (_rank+1) + "名";
			}else{
				rankMessageLabelString = "Rank " + (_rank+1);
			}
		}
		//----------------------------------------------
		scoreLabelString = "" + _score;
		newPaint.setTypeface(scoreLabelTypeface);
		newPaint.setTextSize(scoreLabelFontSize);
		scoreLabelOffsetX = backViewOffsetX + (backViewWidth - newPaint.measureText(scoreLabelString)) / 2;
	}
	//----------------------------------------------
	public void gameDraw(Canvas canvas){
      	// Painting is back to front, so later items cover earlier ones: veil, panel, labels,
      	// dividers, then the images on top. myDraw must be non-null, so this cannot run after
      	// onDestroy.
      	Paint bitmapPaint = new Paint();
//		------------------------------------------------------------
		bitmapPaint.setColor(0xFF000000);
		// An alpha of 102 out of 255 gives a black veil of about 40 percent over the whole
		// surface.
		bitmapPaint.setAlpha(102);
		canvas.drawRect(0, 0, finalWidth, finalHeight, bitmapPaint);
// ------------------------------------------------------------
		myDraw.drawStrokeRect(canvas,
				backViewOffsetX,
				backViewOffsetY,
				backViewWidth,
				backViewHeight,
				backViewColor0,
				backViewStrokeWidth1,
				backViewColor1,
				backViewStrokeWidth2,
				backViewColor2,
				backViewStrokeWidth3,
				backViewColor3,
				backViewRadius);
// ------------------------------------------------------------
		myDraw.drawStrokeText(canvas,
				titleLabelOffsetX,
				titleLabelOffsetY,
				titleLabelTypeface,
				titleLabelString,
				titleLabelFontSize,
				titleLabelColor0,
				titleLabelStroke1Width,
				titleLabelColor1,
				titleLabelStroke2Width,
				titleLabelColor2);
		//-------------------------------------------------
		myDraw.drawStrokeText(canvas,
				rankMessageLabelOffsetX,
				rankMessageLabelOffsetY,
				rankMessageLabelTypeface,
				rankMessageLabelString,
				rankMessageLabelFontSize,
				rankMessageLabelColor0,
				rankMessageLabelStroke1Width,
				rankMessageLabelColor1,
				rankMessageLabelStroke2Width,
				rankMessageLabelColor2);
		//-------------------------------------------------
		bitmapPaint.setColor(0xFFFFFFF0);
		bitmapPaint.setAlpha(255);
		canvas.drawRect(lineView0OffsetX, lineView0OffsetY, lineView0Width, lineView0Height, bitmapPaint);
//		------------------------------------------------------------
		myDraw.drawStrokeText(canvas,
				scoreTitleLabelOffsetX,
				scoreTitleLabelOffsetY,
				scoreTitleLabelTypeface,
				scoreTitleLabelString,
				scoreTitleLabelFontSize,
				scoreTitleLabelColor0,
				scoreTitleLabelStroke1Width,
				scoreTitleLabelColor1,
				scoreTitleLabelStroke2Width,
				scoreTitleLabelColor2);
		//-------------------------------------------------
		myDraw.drawStrokeText(canvas,
				scorePtLabelOffsetX,
				scorePtLabelOffsetY,
				scorePtLabelTypeface,
				scorePtLabelString,
				scorePtLabelFontSize,
				scorePtLabelColor0,
				scorePtLabelStroke1Width,
				scorePtLabelColor1,
				scorePtLabelStroke2Width,
				scorePtLabelColor2);
		
		myDraw.drawStrokeText(canvas,
				scoreLabelOffsetX,
				scoreLabelOffsetY,
				scoreLabelTypeface,
				scoreLabelString,
				scoreLabelFontSize,
				scoreLabelColor0,
				scoreLabelStroke1Width,
				scoreLabelColor1,
				scoreLabelStroke2Width,
				scoreLabelColor2);
		
		bitmapPaint.setColor(0xFFFFFFF0);
		bitmapPaint.setAlpha(255);
		canvas.drawRect(lineView1OffsetX, lineView1OffsetY, lineView1Width, lineView1Height, bitmapPaint);
//		------------------------------------------------------------
		if ( character_Bitmap != null ){
			bitmapPaint.setAlpha(255);
			// left image is drawn mirrored horizontally around its center
			canvas.save();
			// A horizontal scale of -1 about the image's centre x maps its destination rect onto
			// itself reversed. At zoomRate 1 and panel x 0, the rect 5 to 65 flips around 35, so
			// the bitmap is mirrored in the same place.
			canvas.scale(-1.0f, 1.0f, leftImageViewCenterX, 0);
			canvas.drawBitmap(character_Bitmap,
					new Rect(0, 0, character_Bitmap.getWidth(), character_Bitmap.getHeight()),
					new Rect((int)leftImageViewOffsetX , (int)leftImageViewOffsetY , (int)leftImageViewWidth, (int)leftImageViewHeight),
					bitmapPaint);
			// The flip is undone before the right image, so that copy is drawn unmirrored.
			canvas.restore();
			canvas.drawBitmap(character_Bitmap,
					new Rect(0, 0, character_Bitmap.getWidth(), character_Bitmap.getHeight()),
					new Rect((int)rightImageViewOffsetX , (int)rightImageViewOffsetY , (int)rightImageViewWidth, (int)rightImageViewHeight),
					bitmapPaint);
		}
//		------------------------------------------------------------
	}
	public void onDestroy(){
		// Drops the references held here; afterwards neither gameDraw nor setWithStageIndex may be
		// called, since myDraw and appDelegate are null.
		myDraw = null;
		character_Bitmap = null;
		mainGameBackView = null;
		appDelegate = null;
	}
}
