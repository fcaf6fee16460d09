/*
 * A scrollable View that shows one tall manual image scaled to the view's width, lets the user
 * drag it up and down, and draws a rounded scroll bar on the right edge. changManualIndex picks
 * the image path and content height from the index and the app locale, resets the scroll state,
 * sizes the bar and the scroll limit, then loads the bitmap through getImage. onTouchEvent turns
 * drag deltas into offsetScrollY, clamped to zero through offsetScrollYMax. onDraw maps that
 * offset onto rows of the decoded bitmap and paints one view height of it. onDestroy frees the
 * bitmap and drops the references.
 */
package com.calrora.manual;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ManualScrollViewUnit extends View {
	private float finalWidth = 0f;
	private float originHeight = 0f;
	private float zoomOriginHeight = 0f;
	private float finalHeight = 0f;
	private float zoomRate = 1f;
	public short nowScrollIndex = 0;
	private float offsetScrollYMax = 0f;
	public float offsetScrollY = 0f;
	private float preScrollX = -9999f;
	private float preScrollY = -9999f;
	public float scrollBarOffsetX = 0f;
	public float scrollBarOffsetY = 0f;
	public float scrollBarWidth = 6f;
	public float scrollBarHeight = 60f;
	public float scrollBarRadius = 2f;

	private short manualIndex = 0;
	private String manualImagePathString = "";

	private MyDraw myDraw;

	private AppDelegate appDelegate = null;
	private Bitmap backGroundBitmap0 = null;


	public ManualScrollViewUnit(Context context, float _finalwidth, float _finalheight, float _zoomrate) {
		super(context);

		appDelegate = (AppDelegate) context.getApplicationContext();

		finalWidth = _finalwidth;
		originHeight = _finalheight;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		// Provisional value; onDraw recomputes it from the decoded bitmap's width before using it.
		zoomOriginHeight = originHeight * 2f / zoomRate;
		nowScrollIndex = 0;
		offsetScrollYMax = 0f;
		offsetScrollY = 0f;
		setPreScrollPoint(-9999f, -9999f);
		scrollBarWidth = 6f * zoomRate;
		// The bar starts as tall as the view at the right edge; changManualIndex shrinks it once
		// the content height is known.
		scrollBarHeight = finalHeight;
		scrollBarOffsetX = _finalwidth - scrollBarWidth;
		scrollBarOffsetY = 0f;
		scrollBarRadius = scrollBarWidth / 2f;

		manualIndex = 0;
		manualImagePathString = "";

		clearBitmap();

		myDraw = new MyDraw();
	}

	public void changManualIndex(short _manualIndex) {
		manualIndex = _manualIndex;
		manualImagePathString = "png/Manual/manual000_";
		// Content height in view pixels: 880 scaled by zoomRate for every index except 1, so
		// zoomRate 1.5 gives 1320.
		finalHeight = 880f * zoomRate;

		if (_manualIndex == 1) {
			manualImagePathString = "png/Manual/manual001_";
			finalHeight = 837f * zoomRate;
		}

		// Locales without a match fall back to the "en" image.
		String languageString = appDelegate.getLocaleLanguage();
		if (languageString.equals("ja-JP")) {
			manualImagePathString += "ja";
		} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
			manualImagePathString += "tw";
		} else if (languageString.equals("zh-CN")) {
			manualImagePathString += "cn";
		} else {
			manualImagePathString += "en";
		}

		nowScrollIndex = 0;
		offsetScrollYMax = 0f;
		offsetScrollY = 0f;
		scrollBarHeight = originHeight;
		offsetScrollYMax = 0f;
		// Only content taller than the view scrolls; otherwise the bar stays full height and the
		// limit stays zero. Example: originHeight 600 and finalHeight 1320 give a bar of
		// 600*600/1320 ≈ 272.7 and a limit of 720.
		if (finalHeight > originHeight) {
			scrollBarHeight = originHeight * (originHeight / finalHeight);
			offsetScrollYMax = finalHeight - originHeight;
			Log.d("ManualScrollSurfaceView", "finalHeight:" + finalHeight);
		}
		scrollBarOffsetY = 0f;

		// The path must be set before this call, since getImage builds the asset name from it.
		getImage();

		invalidate();
	}


	/**
	 * Can be called repeatedly; it recycles the bitmap only if it is still live, then clears the
	 * field.
	 */
	public void clearBitmap() {
		if (backGroundBitmap0 != null) {
			if (!backGroundBitmap0.isRecycled()) {
				backGroundBitmap0.recycle();
			}
			backGroundBitmap0 = null;
		}
	}

	/**
	 * Decodes in two passes: the first reads only the image size, appDelegate.getBitmapScale turns
	 * the width and the view width into inSampleSize, and the second decodes the pixels at that
	 * sampling. Any earlier bitmap is released first, so a failed load leaves none.
	 */
	public void getImage() {
		clearBitmap();

		if (appDelegate == null) {
			return;
		}

		AssetManager assetManager = appDelegate.getAssets();

		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;

		try {
			String imageFilePath = manualImagePathString + ".jpg";
			InputStream inputStream = assetManager.open(imageFilePath);
			BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, boundsOptions);
			decodeOptions.inSampleSize = appDelegate.getBitmapScale(boundsOptions.outWidth, finalWidth);
			// the bounds pass consumed the stream, so open the image again for the real decode
			inputStream.close();
			inputStream = assetManager.open(imageFilePath);
			backGroundBitmap0 = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
			inputStream.close();
		} catch (IOException e) {
			// a missing image leaves the background empty
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A hidden view still consumes the event but never scrolls.
		if (getVisibility() != View.VISIBLE) {
			return true;
		}
		Log.d("ManualScrollSurfaceView", "onTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d("StoreListScrollLayout02", "ACTION_UP   X=" + event.getX() + ", Y=  " + event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			preScrollY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging upward gives a positive delta and moves the content up: preScrollY 400 and
			// a new Y of 350 add 50.
			float addOffScrollY = preScrollY - event.getY();
			offsetScrollY += addOffScrollY;

			if (offsetScrollY < 0) {
				offsetScrollY = 0;
			} else if (offsetScrollY > offsetScrollYMax) {
				offsetScrollY = offsetScrollYMax;
			}

			preScrollY = event.getY();

			// Counts whole view heights scrolled, so offset 720 over originHeight 600 gives 1;
			// each change reloads the bitmap through getImage.
			short newScrollIndex = (short) (offsetScrollY / originHeight);
			if (newScrollIndex < 0) {
				newScrollIndex = 0;
			}

			if (nowScrollIndex != newScrollIndex) {
				nowScrollIndex = newScrollIndex;
				getImage();
			}

			invalidate();

			Log.d("StoreListScrollLayout02", "ACTION_MOVE   X=" + event.getX() + ", Y=  " + event.getY());
			Log.d("StoreListScrollLayout02", "preScrollY =  " + preScrollY);
			Log.d("StoreListScrollLayout02", "offsetScrollY =  " + offsetScrollY);
		}
		return true;
	}


	public void setPreScrollPoint(float _preScrollX, float _preScrollY) {
		preScrollX = _preScrollX;
		preScrollY = _preScrollY;
	}

	public float getPreScrollX() {
		return preScrollX;
	}

	public float getPreScrollY() {
		return preScrollY;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering, which smooth the scaled bitmap.
		canvas.setDrawFilter(
				new PaintFlagsDrawFilter(
						0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				)
		);

		Paint paint = new Paint();
		paint.setAlpha(255);
		paint.setColor(Color.WHITE);
		canvas.drawRect(0f, 0f, finalWidth, finalHeight, paint);

		if (backGroundBitmap0 != null) {
			// Image rows per screen height, from the decoded width: getImage may have sampled it down.
			zoomOriginHeight = originHeight * backGroundBitmap0.getWidth() / finalWidth;
			// Converts the scroll offset from view pixels to bitmap rows. Example: view width
			// 1080, bitmap width 540 and originHeight 600 give 300 rows per screen, so offset 720
			// draws rows 360 to 660 into 0 to 600.
			float zoomOffsetScrollY = offsetScrollY * zoomOriginHeight / originHeight;
			canvas.drawBitmap(backGroundBitmap0, new Rect(0, (int) zoomOffsetScrollY, backGroundBitmap0.getWidth(), (int) (zoomOriginHeight + zoomOffsetScrollY)), new Rect(0, 0, (int) finalWidth, (int) originHeight), paint);
		}

		// Moves the bar in proportion to the offset: at the 720 limit with a 272.7 bar it starts
		// at ≈327.3 and ends exactly at 600.
		scrollBarOffsetY = offsetScrollY * scrollBarHeight / originHeight;
		// 0x66000000 is black with alpha 0x66, so the bar is translucent.
		myDraw.drawStrokeRect(canvas, scrollBarOffsetX, scrollBarOffsetY, scrollBarWidth, scrollBarHeight,
				0x66000000, 0f, 0, 0f, 0, 0f, 0, scrollBarRadius);
	}

	/**
	 * After this call getImage returns without loading because appDelegate is null.
	 */
	public void onDestroy() {

		myDraw = null;

		clearBitmap();

		appDelegate = null;
	}

}
