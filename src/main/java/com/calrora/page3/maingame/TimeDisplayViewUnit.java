package com.calrora.page3.maingame;

import android.graphics.Canvas;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

/**
 * Time bar shown above the game. usedTime counts down from timeLimit to 0 (it is the time left),
 * and the filled part of the bar is width * usedTime / timeLimit: full at the start, empty at the
 * end. The fill is green and turns red in the last 20%. Offsets and sizes arrive in design units
 * and are multiplied by zoomRate.
 */
public class TimeDisplayViewUnit {

	public float finalWidth = 0;
	public float finalHeight = 0;
	public float zoomRate = 1;
	public float offsetX = 0;
	public float offsetY = 0;
	public float width = 0;
	public float height = 0;
	public boolean hidden = true;

	/** Time left in milliseconds, clamped to 0 .. timeLimit. */
	public long usedTime = 0L;
	public long timeLimit = 0L;
	/** usedTime / timeLimit, 0 .. 1; 0 when timeLimit is 0. */
	public float timeRate = 0f;
	/** Width in pixels of the filled part, width * timeRate. */
	public float fillWidth = 0f;

	//-------------------------------------------------
	//frame
	public float	barRadius = 6f;
	public int	backViewColor0 = 0xFF222222;
	public float	frameStrokeWidth1 = 2f;
	public int	frameColor1 = 0xFF000000;
	public float	frameStrokeWidth2 = 0f;
	public int	frameColor2 = 0x00000000;
	public float	frameStrokeWidth3 = 0f;
	public int	frameColor3 = 0x00000000;
	//fill
	public int	fillColor = 0xFF33CC33;
	public int	fillWarningColor = 0xFFFF3333;
	/** At or below this share of the time left, the fill turns red. */
	public float	warningRate = 0.2f;
	//-------------------------------------------------

	private MyDraw myDraw = null;
	private AppDelegate appDelegate;
	private MainGameBackView mainGameBackView;

	public TimeDisplayViewUnit(float _finalwidth,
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
		offsetX = zoomRate * _offsetX;
		offsetY = zoomRate * _offsetY;
		width = zoomRate * _width;
		height = zoomRate * _height;
		hidden = true;

		// Fully rounded ends: with a 12-unit bar the radius is 6 units.
		barRadius = height / 2;
		frameStrokeWidth1 = 2 * zoomRate;
		frameStrokeWidth2 = 0 * zoomRate;
		frameStrokeWidth3 = 0 * zoomRate;

		usedTime = 0L;
		timeLimit = 0L;
		timeRate = 0f;
		fillWidth = 0f;

		myDraw = new MyDraw();
	}

	/**
	 * _usedTime is the time left (it counts down from _timeLimit). It is clamped to 0 ..
	 * _timeLimit; a _timeLimit of 0 or less gives an empty bar.
	 */
	public void setTimeWithUsedTime(long _usedTime, long _timeLimit){
		long newTimeLimit = _timeLimit;
		long newUsedTime = _usedTime;
		float newTimeRate = 0f;
		if(newTimeLimit <= 0){
			newTimeLimit = 0L;
			newUsedTime = 0L;
		}else{
			if(newUsedTime < 0)newUsedTime = 0L;
			if(newUsedTime > newTimeLimit)newUsedTime = newTimeLimit;
			newTimeRate = (float)((double)newUsedTime / (double)newTimeLimit);
		}
		timeLimit = newTimeLimit;
		usedTime = newUsedTime;
		timeRate = newTimeRate;
		fillWidth = width * newTimeRate;
	}

	public void gameDraw(Canvas canvas){
		MyDraw draw = myDraw;
		if(draw == null){
			return;
		}

		// dark track
		draw.drawStrokeRect(canvas, offsetX, offsetY, width, height, backViewColor0, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, barRadius);

		// time left: the full-size rounded bar clipped to fillWidth, so the left end stays rounded
		// and a short fill does not turn into a squashed pill.
		float drawFillWidth = fillWidth;
		if(drawFillWidth > 0f){
			int color = (timeRate <= warningRate) ? fillWarningColor : fillColor;
			canvas.save();
			canvas.clipRect(offsetX, offsetY, offsetX + drawFillWidth, offsetY + height);
			draw.drawStrokeRect(canvas, offsetX, offsetY, width, height, color, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, barRadius);
			canvas.restore();
		}

		// frame on top
		draw.drawStrokeRect(canvas, offsetX, offsetY, width, height, 0x00000000, frameStrokeWidth1, frameColor1, frameStrokeWidth2, frameColor2, frameStrokeWidth3, frameColor3, barRadius);
	}

	/**
	 * After this, gameDraw draws nothing.
	 */
	public void onDestroy(){
		myDraw = null;
		mainGameBackView = null;
		appDelegate = null;
	}
}
