/*
 * Lays out and paints one row of a scrollable leaderboard on an Android Canvas: a background
 * rectangle, an icon box and four stroked text labels for rank, name, time and score. The
 * constructor places every element relative to the row origin, using one of two layouts chosen by
 * cellType and scaled by zoomRate. setWithScore then fills the labels and re-measures text so the
 * rank stays centred and the score right-aligned, and it picks an icon bitmap from lists held by
 * the AppDelegate. gameDraw paints the result shifted up by a scroll offset and hands text to
 * MyDraw.drawStrokeText. onDestroy nulls myDraw and appDelegate, so neither setWithScore nor
 * gameDraw may be called after it.
 */
package com.calrora.mainranking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeadreboardCell {
	public float finalWidth = 0.0f;
	public float finalHeight = 0.0f;
	/**
	 * Every layout constant, font size and stroke width below is given in unscaled units and
	 * multiplied by this factor, so a zoomRate of 2 turns the 34-unit crown box into 68 by 68.
	 */
	public float zoomRate = 1.0f;

	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float width = 0.0f;
	public float height = 0.0f;

	public Boolean hidden = true;

	/**
	 * A value of 1 selects the crown layout, where the second argument of setWithScore is a name.
	 * Any other value selects the egg layout, where that argument is parsed as a timestamp.
	 */
	public short cellType = 0;

	public float backViewOffsetX = 0.0f;
	public float backViewOffsetY = 0.0f;
	public float backViewWidth = 0.0f;
	public float backViewHeight = 0.0f;
	public int backViewColor0 = 0xff000000;
	public float backViewRadius = 20.0f;

	public float image0ViewOffsetX = 0.0f;
	public float image0ViewOffsetY = 0.0f;
	public float image0ViewWidth = 0.0f;
	public float image0ViewHeight = 0.0f;

	/**
	 * Each label group is passed to drawStrokeText in this order: fill colour, first stroke width
	 * and colour, then second stroke width and colour. Both layouts switch off a stroke by giving
	 * it width 0 and the fully transparent colour 0x00000000.
	 */
	public String rankLabelString = "";
	public float rankLabelFontSize = 26.0f;
	public int rankLabelColor0 = 0xffffff00;
	public float rankLabelStroke1Width = 5.0f;
	public int rankLabelColor1 = 0xff000000;
	public float rankLabelStroke2Width = 7.5f;
	public int rankLabelColor2 = 0xffcccccc;
	public float rankLabelOffsetX = 0.0f;
	public float rankLabelOffsetY = 8.0f;
	Typeface rankLabelTypeface;

	public String nameLabelString = "";
	public float nameLabelFontSize = 26.0f;
	public int nameLabelColor0 = 0xffffff00;
	public float nameLabelStroke1Width = 5.0f;
	public int nameLabelColor1 = 0xff000000;
	public float nameLabelStroke2Width = 7.5f;
	public int nameLabelColor2 = 0xffcccccc;
	public float nameLabelOffsetX = 0.0f;
	public float nameLabelOffsetY = 8.0f;
	Typeface nameLabelTypeface;

	public String timeLabelString = "";
	public float timeLabelFontSize = 26.0f;
	public int timeLabelColor0 = 0xffffff00;
	public float timeLabelStroke1Width = 5.0f;
	public int timeLabelColor1 = 0xff000000;
	public float timeLabelStroke2Width = 7.5f;
	public int timeLabelColor2 = 0xffcccccc;
	public float timeLabelOffsetX = 0.0f;
	public float timeLabelOffsetY = 8.0f;
	Typeface timeLabelTypeface;

	public String scoreLabelString = "";
	public float scoreLabelFontSize = 26.0f;
	public int scoreLabelColor0 = 0xffffff00;
	public float scoreLabelStroke1Width = 5.0f;
	public int scoreLabelColor1 = 0xff000000;
	public float scoreLabelStroke2Width = 7.5f;
	public int scoreLabelColor2 = 0xffcccccc;
	public float scoreLabelOffsetX = 0.0f;
	public float scoreLabelOffsetY = 8.0f;
	Typeface scoreLabelTypeface;

	/**
	 * Points at a bitmap held in an AppDelegate list. onDestroy only drops this reference.
	 */
	public Bitmap image0_Bitmap = null;
	private MyDraw myDraw = null;

	private AppDelegate appDelegate;

	public LeadreboardCell(
			short _type
			, float _finalwidth
			, float _finalheight
			, float _zoomrate
			, float _offsetX
			, float _offsetY
			, float _width
			, float _height
			, AppDelegate _appDelegate
	) {
		appDelegate = _appDelegate;

		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;

		offsetX = _offsetX;
		offsetY = _offsetY;
		width = _width;
		height = _height;

		hidden = true;

		cellType = _type;

		// The background takes the full cell rectangle, and every other element is placed relative
		// to this corner.
		backViewOffsetX = offsetX;
		backViewOffsetY = offsetY;
		backViewWidth = width;
		backViewHeight = height;
		backViewColor0 = 0xfffffff0;

		// Used only for measureText. Typeface and size are set again before each measurement
		// because the measured width depends on both.
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		if (cellType == 1) {
			// The crown sits 25 units right of the row and 2 units above it, so it can stick out
			// over the row's top edge.
			image0ViewOffsetX = backViewOffsetX + (25.0f * zoomRate);
			image0ViewOffsetY = backViewOffsetY - (2.0f * zoomRate);
			image0ViewWidth = 34.0f * zoomRate;
			image0ViewHeight = 34.0f * zoomRate;

			rankLabelString = "";
			rankLabelTypeface = Typeface.DEFAULT_BOLD;
			rankLabelFontSize = 17.0f * zoomRate;
			rankLabelColor0 = 0xffffffff;
			rankLabelStroke1Width = 3.0f * zoomRate;
			rankLabelColor1 = 0xff000000;
			rankLabelStroke2Width = 0.0f * zoomRate;
			rankLabelColor2 = 0x00000000;
			newPaint.setTypeface(rankLabelTypeface);
			newPaint.setTextSize(rankLabelFontSize);
			// Centres the rank text on x = 42 units. The string is still empty here, so
			// measureText returns 0 and setWithScore re-measures it later. For example, at zoom 1
			// a measured width of 20 gives an offset of x+32.
			rankLabelOffsetX = backViewOffsetX + (42.0f * zoomRate) - (newPaint.measureText(rankLabelString) / 2.0f);
			// Label Y is the anchor minus half the font size. At zoom 1 this gives y + 30 - 8.5 =
			// y + 21.5.
			rankLabelOffsetY = backViewOffsetY + (30.0f * zoomRate) - (rankLabelFontSize * 0.5f);

			nameLabelString = "";
			nameLabelTypeface = Typeface.DEFAULT_BOLD;
			nameLabelFontSize = 15.0f * zoomRate;
			nameLabelColor0 = 0xff000000;
			nameLabelStroke1Width = 0.0f * zoomRate;
			nameLabelColor1 = 0xff000000;
			nameLabelStroke2Width = 0.0f * zoomRate;
			nameLabelColor2 = 0x00000000;
			newPaint.setTypeface(nameLabelTypeface);
			newPaint.setTextSize(nameLabelFontSize);
			nameLabelOffsetX = backViewOffsetX + (85.0f * zoomRate);
			nameLabelOffsetY = backViewOffsetY + (28.0f * zoomRate) - (nameLabelFontSize * 0.5f);

			timeLabelString = "";
			timeLabelTypeface = Typeface.DEFAULT_BOLD;
			timeLabelFontSize = 15.0f * zoomRate;
			timeLabelColor0 = 0xff000000;
			timeLabelStroke1Width = 0.0f * zoomRate;
			timeLabelColor1 = 0xff000000;
			timeLabelStroke2Width = 0.0f * zoomRate;
			timeLabelColor2 = 0x00000000;
			newPaint.setTypeface(timeLabelTypeface);
			newPaint.setTextSize(timeLabelFontSize);
			timeLabelOffsetX = backViewOffsetX + (70.0f * zoomRate);
			timeLabelOffsetY = backViewOffsetY + (48.0f * zoomRate) - (timeLabelFontSize * 0.5f);

			scoreLabelString = "";
			scoreLabelTypeface = Typeface.DEFAULT_BOLD;
			scoreLabelFontSize = 20.0f * zoomRate;
			scoreLabelColor0 = 0xff000000;
			scoreLabelStroke1Width = 0.0f * zoomRate;
			scoreLabelColor1 = 0xff000000;
			scoreLabelStroke2Width = 0.0f * zoomRate;
			scoreLabelColor2 = 0x00000000;
			newPaint.setTypeface(scoreLabelTypeface);
			newPaint.setTextSize(scoreLabelFontSize);
			// Right-aligns the score so that it ends at x = 280 units. A score 40 units wide at
			// zoom 1 starts at x+240.
			scoreLabelOffsetX = backViewOffsetX + (280.0f * zoomRate) - newPaint.measureText(scoreLabelString);
			scoreLabelOffsetY = backViewOffsetY + (32.0f * zoomRate) - (scoreLabelFontSize * 0.5f);
		} else {
			image0ViewOffsetX = backViewOffsetX + (15.0f * zoomRate);
			image0ViewOffsetY = backViewOffsetY + (5.0f * zoomRate);
			image0ViewWidth = 40.0f * zoomRate;
			image0ViewHeight = 40.0f * zoomRate;

			rankLabelString = "";
			// The egg layout draws the rank in the custom typeface from AppDelegate, and all other
			// labels use the default bold face.
			rankLabelTypeface = appDelegate.typeface_FONTNAME_00;
			rankLabelFontSize = 26.0f * zoomRate;
			rankLabelColor0 = 0xfffffff0;
			rankLabelStroke1Width = 3.0f * zoomRate;
			rankLabelColor1 = 0xff000000;
			rankLabelStroke2Width = 0.0f * zoomRate;
			rankLabelColor2 = 0x00000000;
			newPaint.setTypeface(rankLabelTypeface);
			newPaint.setTextSize(rankLabelFontSize);
			rankLabelOffsetX = backViewOffsetX + (35.0f * zoomRate) - (newPaint.measureText(rankLabelString) / 2.0f);
			rankLabelOffsetY = backViewOffsetY + (47.5f * zoomRate) - (rankLabelFontSize * 0.5f);

			nameLabelString = "";
			nameLabelTypeface = Typeface.DEFAULT_BOLD;
			nameLabelFontSize = 15.0f * zoomRate;
			nameLabelColor0 = 0xff4c4c4c;
			nameLabelStroke1Width = 0.0f * zoomRate;
			nameLabelColor1 = 0xff000000;
			nameLabelStroke2Width = 0.0f * zoomRate;
			nameLabelColor2 = 0x00000000;
			newPaint.setTypeface(nameLabelTypeface);
			newPaint.setTextSize(nameLabelFontSize);
			nameLabelOffsetX = backViewOffsetX + (70.0f * zoomRate);
			nameLabelOffsetY = backViewOffsetY + (28.0f * zoomRate) - (nameLabelFontSize * 0.5f);

			timeLabelString = "";
			timeLabelTypeface = Typeface.DEFAULT_BOLD;
			timeLabelFontSize = 15.0f * zoomRate;
			timeLabelColor0 = 0xff4c4c4c;
			timeLabelStroke1Width = 0.0f * zoomRate;
			timeLabelColor1 = 0xff000000;
			timeLabelStroke2Width = 0.0f * zoomRate;
			timeLabelColor2 = 0x00000000;
			newPaint.setTypeface(timeLabelTypeface);
			newPaint.setTextSize(timeLabelFontSize);
			timeLabelOffsetX = backViewOffsetX + (70.0f * zoomRate);
			timeLabelOffsetY = backViewOffsetY + (48.0f * zoomRate) - (timeLabelFontSize * 0.5f);

			scoreLabelString = "";
			scoreLabelTypeface = Typeface.DEFAULT_BOLD;
			scoreLabelFontSize = 20.0f * zoomRate;
			scoreLabelColor0 = 0xff000000;
			scoreLabelStroke1Width = 0.0f * zoomRate;
			scoreLabelColor1 = 0xff000000;
			scoreLabelStroke2Width = 0.0f * zoomRate;
			scoreLabelColor2 = 0x00000000;
			newPaint.setTypeface(scoreLabelTypeface);
			newPaint.setTextSize(scoreLabelFontSize);
			scoreLabelOffsetX = backViewOffsetX + (280.0f * zoomRate) - newPaint.measureText(scoreLabelString);
			scoreLabelOffsetY = backViewOffsetY + (42.0f * zoomRate) - (scoreLabelFontSize * 0.5f);
		}

		image0_Bitmap = null;

		myDraw = new MyDraw();
	}


	public void setWithScore(int _score, String _name, int _rank) {
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		// A score of zero or below leaves the previous score text and position in place, so a
		// reused cell keeps its old score.
		if(_score > 0) {
			scoreLabelString = "" + _score;
			newPaint.setTypeface(scoreLabelTypeface);
			newPaint.setTextSize(scoreLabelFontSize);
			scoreLabelOffsetX = backViewOffsetX + (280.0f * zoomRate) - newPaint.measureText(scoreLabelString);
		}
		// _name must not be null, because length() is called on it. An empty string keeps the
		// previous name. The string is URL-decoded as UTF-8, so "%20" becomes a space.
		if(_name.length() > 0) {
			try {
				nameLabelString = URLDecoder.decode(_name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				nameLabelString = null;
			}
		}

		// Stored ranks are zero-based, so 0 displays as "1". A negative rank leaves the previous
		// text.
		if(_rank >= 0) {
			rankLabelString = "" + (_rank + 1);
		}

		// In the crown layout the top three ranks, 0 to 2, clear the number so that only the crown
		// image appears, and that rank becomes the crown index. Rank 3 and above shows the number
		// with no image.
		if (cellType == 1) {
			int image0Index = -1;
			if (_rank == 0) {
				image0Index = _rank;
				rankLabelString = "";
			} else if (_rank == 1) {
				image0Index = _rank;
				rankLabelString = "";
			} else if (_rank == 2) {
				image0Index = _rank;
				rankLabelString = "";
			} else if (_rank >= 3) {
				image0Index = -1;
			}

			rankLabelColor0 = 0xffffffff;
			rankLabelStroke1Width = 3.0f * zoomRate;
			rankLabelColor1 = 0xff000000;
			rankLabelStroke2Width = 0.0f * zoomRate;
			rankLabelColor2 = 0x00000000;
			newPaint.setTypeface(rankLabelTypeface);
			newPaint.setTextSize(rankLabelFontSize);
			// Re-centres the rank on x = 42 units now that the text may have changed. The typeface
			// and size must be set on newPaint first.
			rankLabelOffsetX = backViewOffsetX + (42.0f * zoomRate) - (newPaint.measureText(rankLabelString) / 2.0f);

			nameLabelColor0 = 0xff000000;
			nameLabelStroke1Width = 0.0f * zoomRate;
			nameLabelColor1 = 0xff000000;
			nameLabelStroke2Width = 0.0f * zoomRate;
			nameLabelColor2 = 0x00000000;

			scoreLabelColor0 = 0xff000000;
			scoreLabelStroke1Width = 0.0f * zoomRate;
			scoreLabelColor1 = 0xff000000;
			scoreLabelStroke2Width = 0.0f * zoomRate;
			scoreLabelColor2 = 0x00000000;

			// If the crown list is null or shorter than the index, image0_Bitmap keeps whatever it
			// held before. It is cleared only when the index is negative.
			if (image0Index >= 0) {
				if (appDelegate.crownImageArrayList != null) {
					if (image0Index < appDelegate.crownImageArrayList.size()) {
						image0_Bitmap = appDelegate.crownImageArrayList.get(image0Index);
					}
				}
			} else {
				image0_Bitmap = null;
			}

		} else {
			int image0Index = -1;
			// The egg layout always shows the number. Ranks 0 to 2 add a second stroke of 6 units
			// in translucent white and use eggs 0 to 2. Every rank of 3 or more shares egg index
			// 3. A negative rank leaves the index at -1, which clears the image.
			if (_rank == 0) {
				image0Index = _rank;

				rankLabelColor0 = 0xffffffff;
				rankLabelStroke1Width = 3.0f * zoomRate;
				rankLabelColor1 = 0xff000000;
				rankLabelStroke2Width = 6.0f * zoomRate;
				rankLabelColor2 = 0xb2ffffff;
			} else if (_rank == 1) {
				image0Index = _rank;

				rankLabelColor0 = 0xffffffff;
				rankLabelStroke1Width = 3.0f * zoomRate;
				rankLabelColor1 = 0xff000000;
				rankLabelStroke2Width = 6.0f * zoomRate;
				rankLabelColor2 = 0xb2ffffff;
			} else if (_rank == 2) {
				image0Index = _rank;

				rankLabelColor0 = 0xffffffff;
				rankLabelStroke1Width = 3.0f * zoomRate;
				rankLabelColor1 = 0xff000000;
				rankLabelStroke2Width = 6.0f * zoomRate;
				rankLabelColor2 = 0xb2ffffff;
			} else if (_rank >= 3) {
				image0Index = 3;

				rankLabelColor0 = 0xfffffff0;
				rankLabelStroke1Width = 3.0f * zoomRate;
				rankLabelColor1 = 0xff000000;
				rankLabelStroke2Width = 0.0f * zoomRate;
				rankLabelColor2 = 0x00000000;
			}

			newPaint.setTypeface(rankLabelTypeface);
			newPaint.setTextSize(rankLabelFontSize);
			// Re-centres the rank on x = 35 units in this layout. This is the same calculation as
			// in the crown branch, but with a different anchor.
			rankLabelOffsetX = backViewOffsetX + (35.0f * zoomRate) - (newPaint.measureText(rankLabelString) / 2.0f);

			String wStrName = "";
			String wStrTime = "";

			//ランキング記録時の現在時刻を編集
			nameLabelString = "";
			timeLabelString = "";
			// In this layout the second argument is a timestamp in AppDelegate.DATE_FORMAT, not a
			// player name. The name label shows the date instead, and the URL-decoded value set
			// above is overwritten.
			String _NowDateTime = _name;
			if (_NowDateTime.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(AppDelegate.DATE_FORMAT);
				Date scoreDate = null;
				try {
					// A parse failure leaves scoreDate null, which skips formatting and keeps both
					// labels empty.
					scoreDate = sdf.parse(_NowDateTime);
				} catch (ParseException e) {
					scoreDate = null;
				}

				if(scoreDate != null) {
					SimpleDateFormat SDFyyyy = new SimpleDateFormat("yyyy");
					String wStrTargetyyyy = SDFyyyy.format(scoreDate);
					// Each field is formatted separately and turned back into an int, which drops
					// leading zeros. A minute field of "05" prints as 5, so the time reads 9:5:3
					// rather than 09:05:03.
					int yyyy_int = Integer.parseInt(wStrTargetyyyy);
					SimpleDateFormat SDFMM = new SimpleDateFormat("MM");
					String wStrTargetMM = SDFMM.format(scoreDate);
					int MM_int = Integer.parseInt(wStrTargetMM);
					SimpleDateFormat SDFdd = new SimpleDateFormat("dd");
					String wStrTargetdd = SDFdd.format(scoreDate);
					int dd_int = Integer.parseInt(wStrTargetdd);
					SimpleDateFormat SDFHH = new SimpleDateFormat("HH");
					String wStrTargetHH = SDFHH.format(scoreDate);
					int HH_int = Integer.parseInt(wStrTargetHH);
					SimpleDateFormat SDFmm = new SimpleDateFormat("mm");
					String wStrTargetmm = SDFmm.format(scoreDate);
					int mm_int = Integer.parseInt(wStrTargetmm);
					SimpleDateFormat SDFss = new SimpleDateFormat("ss");
					String wStrTargetss = SDFss.format(scoreDate);
					int ss_int = Integer.parseInt(wStrTargetss);

					//ランキング記録時の現在時刻を編集
					String languageString = appDelegate.getLocaleLanguage();
					// The Japanese, Traditional Chinese and Simplified Chinese tags use 年/月/日 with
					// 時 or 时, and Simplified Chinese differs only by 时. Every other language gets
					// slash-separated dates and colon-separated times.
					if (languageString.equals("ja-JP")) {
						wStrName = "" + yyyy_int + "年 " + MM_int + "月 " + dd_int + "日";
						wStrTime = "" + HH_int + "時 " + mm_int + "分 " + ss_int + "秒";
					} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
						wStrName = "" + yyyy_int + "年 " + MM_int + "月 " + dd_int + "日";
						wStrTime = "" + HH_int + "時 " + mm_int + "分 " + ss_int + "秒";
					} else if (languageString.equals("zh-CN")) {
						wStrName = "" + yyyy_int + "年 " + MM_int + "月 " + dd_int + "日";
						wStrTime = "" + HH_int + "时 " + mm_int + "分 " + ss_int + "秒";
					} else {
						wStrName = yyyy_int + "/" + MM_int + "/" + dd_int;
						wStrTime = HH_int + ":" + mm_int + ":" + ss_int;
					}

					nameLabelString = wStrName;
					timeLabelString = wStrTime;

				}
			}

			// Uses the same guard as the crown branch. When the egg list is missing or too short,
			// the previous bitmap remains.
			if (image0Index >= 0) {
				if (appDelegate.eggImageArrayList != null) {
					if (image0Index < appDelegate.eggImageArrayList.size()) {
						image0_Bitmap = appDelegate.eggImageArrayList.get(image0Index);
					}
				}
			} else {
				image0_Bitmap = null;
			}
		}
	}

	/**
	 * _offsetScrollY is subtracted from every Y coordinate and never from X, so increasing the
	 * scroll moves the whole row up. A row whose top is at 300, drawn with a scroll of 120,
	 * appears at 180.
	 */
	public void gameDraw(Canvas canvas, float _offsetScrollY) {
		Paint bitmapPaint = new Paint();

		// The paint is created fresh on each call and takes the background colour for the filled
		// rectangle.
		bitmapPaint.setColor(backViewColor0);
		float offsetX = backViewOffsetX;
		float offsetY = backViewOffsetY - _offsetScrollY;
		canvas.drawRect(offsetX, offsetY, offsetX + backViewWidth, offsetY + backViewHeight, bitmapPaint);

		if(image0_Bitmap != null) {
			// Resets alpha after setColor, so the bitmap is drawn fully opaque whatever alpha the
			// background colour carried.
			bitmapPaint.setAlpha(255);
			float xView = image0ViewOffsetX;
			float yView = image0ViewOffsetY - _offsetScrollY;
			float wView = image0ViewWidth;
			float hView = image0ViewHeight;
			float wBitmap = (float)image0_Bitmap.getWidth();
			float hBitmap = (float)image0_Bitmap.getHeight();
			// The whole bitmap is the source and is scaled into the icon box. The destination
			// edges are truncated to whole pixels, so at fractional zoom the box can be up to one
			// pixel smaller.
			Rect srcRect = new Rect(
					 0 //left
					, 0 //top
					, (int)wBitmap //right
					, (int)hBitmap //bottom
			);
			Rect dstRect = new Rect(
					(int) xView //left
					, (int) yView //top
					, (int) (xView + wView) //right
					, (int) (yView + hView) //bottom
			);
			canvas.drawBitmap(image0_Bitmap, srcRect, dstRect, bitmapPaint);
		}

		// The four labels are drawn after the background and the icon, so the text lies on top of
		// both. Each uses its stored offset with only Y scrolled.
		float rankLabelOffsetX0 = rankLabelOffsetX;
		float rankLabelOffsetY0 = rankLabelOffsetY - _offsetScrollY;
		myDraw.drawStrokeText(
				canvas
				, rankLabelOffsetX0
				, rankLabelOffsetY0
				, rankLabelTypeface
				, rankLabelString
				, rankLabelFontSize
				, rankLabelColor0
				, rankLabelStroke1Width
				, rankLabelColor1
				, rankLabelStroke2Width
				, rankLabelColor2
		);

		float nameLabelOffsetX0 = nameLabelOffsetX;
		float nameLabelOffsetY0 = nameLabelOffsetY - _offsetScrollY;
		myDraw.drawStrokeText(
				canvas
				, nameLabelOffsetX0
				, nameLabelOffsetY0
				, nameLabelTypeface
				, nameLabelString
				, nameLabelFontSize
				, nameLabelColor0
				, nameLabelStroke1Width
				, nameLabelColor1
				, nameLabelStroke2Width
				, nameLabelColor2
		);

		float timeLabelOffsetX0 = timeLabelOffsetX;
		float timeLabelOffsetY0 = timeLabelOffsetY - _offsetScrollY;
		myDraw.drawStrokeText(
				canvas
				, timeLabelOffsetX0
				, timeLabelOffsetY0
				, timeLabelTypeface
				, timeLabelString
				, timeLabelFontSize
				, timeLabelColor0
				, timeLabelStroke1Width
				, timeLabelColor1
				, timeLabelStroke2Width
				, timeLabelColor2
		);

		float scoreLabelOffsetX0 = scoreLabelOffsetX;
		float scoreLabelOffsetY0 = scoreLabelOffsetY - _offsetScrollY;
		myDraw.drawStrokeText(
				canvas
				, scoreLabelOffsetX0
				, scoreLabelOffsetY0
				, scoreLabelTypeface
				, scoreLabelString
				, scoreLabelFontSize
				, scoreLabelColor0
				, scoreLabelStroke1Width
				, scoreLabelColor1
				, scoreLabelStroke2Width
				, scoreLabelColor2
		);
	}

	/**
	 * Drops references so the bitmap, drawing helper and delegate can be released. Only the
	 * reference is dropped: the bitmap is not recycled, because it still belongs to the
	 * AppDelegate list.
	 */
	public void onDestroy() {
		image0_Bitmap = null;
		myDraw = null;
		appDelegate = null;
	}
}
