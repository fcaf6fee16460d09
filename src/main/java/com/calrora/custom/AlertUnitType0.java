package com.calrora.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;

/**
 * An alert drawn on the game canvas: a framed back view with an optional back image, one small
 * image, a title, five content lines and one or two buttons. Every set...Params method takes
 * design units and stores screen pixels (design units x zoomRate); the public image fields are
 * set by the owner directly in screen pixels. It starts hidden; pop() shows it, and a button
 * click hides it and tells the delegate.
 */
public class AlertUnitType0 {
	
	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	
	public AlertUnitType0Delegate delegate = null;
	public short tag = -1;
	public short subTag = -1;
	public boolean hidden = true;
	
	// 0: buttons 0 (left) and 1 (right). 1: button 1 alone, centred.
	public short type = 1;
	
	private short touchButtonIndex = -1;
	
	//Back
	public float backViewOffsetX = 0;
	public float backViewOffsetY = 0;
	public float backViewWidth = 0;
	public float backViewHeight = 0;
	public int	backViewColor0 = 0;
	public float	backViewStrokeWidth1 = 0;
	public int	backViewColor1 = 0;
	public float	backViewStrokeWidth2 = 0;
	public int	backViewColor2 = 0;
	public float	backViewStrokeWidth3 = 0;
	public int	backViewColor3 = 0;
	public float	backViewRadius = 0;
	
	//Back image (Width and Height hold the right and bottom edges)
	public float backImageOffsetX = 0;
	public float backImageOffsetY = 0;
	public float backImageWidth = 0;
	public float backImageHeight = 0;
	private Bitmap backImageBitmap = null;
	private int backImageAlpha = 255;
	
	//Small image 0 (Width and Height hold the right and bottom edges)
	public float smallImage0OffsetX = 0;
	public float smallImage0OffsetY = 0;
	public float smallImage0Width = 0;
	public float smallImage0Height = 0;
	private Bitmap smallImage0Bitmap = null;
	private int smallImage0Alpha = 255;
	
	//Title
	public String titleLabelString = "";
	Typeface titleLabelTypeface;
	public float	titleLabelFontSize = 0;
	public int	titleLabelColor0 = 0;
	public float	titleLabelStroke1Width = 0;
	public int	titleLabelColor1 = 0;
	public float	titleLabelStroke2Width = 0;
	public int	titleLabelColor2 = 0;
	public float titleLabelOffsetX = 0;
	public float titleLabelOffsetY = 0;
	
	//Content (five lines)
	public String[] contentLabelStrings = {"", "", "", "", ""};
	Typeface contentLabelTypeface;
	public float	contentLabelFontSize = 0;
	public int	contentLabelColor0 = 0;
	public float	contentLabelStroke1Width = 0;
	public int	contentLabelColor1 = 0;
	public float	contentLabelStroke2Width = 0;
	public int	contentLabelColor2 = 0;
	public float[] contentLabelOffsetX = new float[5];
	public float[] contentLabelOffsetY = new float[5];
	
	//Buttons
	public float buttonOffsetMoveY = 0;  //design units, added to the buttons' Y
	public float	buttonWidth = 120;
	public float	buttonHeight = 40;
	public float	buttonRadius = 10;
	public int	buttonColor0 = 0;
	public float	buttonStrokeWidth1 = 0;
	public int	buttonColor1 = 0;
	public float	buttonStrokeWidth2 = 0;
	public int	buttonColor2 = 0;
	public float	buttonStrokeWidth3 = 0;
	public int	buttonColor3 = 0;
	public float	buttonShadowOpacity = 2;
	public float	buttonShadowOffsetX = 0;
	public float	buttonShadowOffsetY = 1;
	public int	buttonShadowColor = 0x99000000;
	
	public short button0Status = -1;  //0: shown and touchable
	public float button0OffsetX = 0;
	public float button0OffsetY = 0;
	public short button1Status = -1;
	public float button1OffsetX = 0;
	public float button1OffsetY = 0;
	
	public String button0TitleLabelString = "";
	public String button1TitleLabelString = "";
	Typeface buttonTitleLabelTypeface;
	public float	buttonTitleLabelFontSize = 0;
	public int	buttonTitleLabelColor0 = 0;
	public float	buttonTitleLabelStroke1Width = 0;
	public int	buttonTitleLabelColor1 = 0;
	public float	buttonTitleLabelStroke2Width = 0;
	public int	buttonTitleLabelColor2 = 0;
	public float button0TitleLabelOffsetX = 0;
	public float button0TitleLabelOffsetY = 0;
	public float button1TitleLabelOffsetX = 0;
	public float button1TitleLabelOffsetY = 0;
	
	//Other
	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	
	
	public AlertUnitType0(float _finalwidth, float _finalheight, float _zoomrate, AppDelegate _appDelegate){
		appDelegate = _appDelegate;
		
		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		
		hidden = true;
		touchButtonIndex = -1;
		
		buttonWidth = 120*zoomRate;
		buttonHeight = 40*zoomRate;
		buttonShadowOpacity = 2*zoomRate;
		buttonShadowOffsetX = 0*zoomRate;
		buttonShadowOffsetY = 1*zoomRate;
		buttonShadowColor = 0x99000000;
		
		myDraw = new MyDraw();
	}
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Position, size, frame and corner radius of the back view, in design units. The owner reads
	 * backViewOffsetX/Y right after to place the images.
	 */
	public void setBackViewParams(float _x, float _y, float _width, float _height, int _color0, float _stroke1, int _color1, float _stroke2, int _color2, float _stroke3, int _color3, float _radius){
		backViewOffsetX = _x*zoomRate;
		backViewOffsetY = _y*zoomRate;
		backViewWidth = _width*zoomRate;
		backViewHeight = _height*zoomRate;
		backViewColor0 = _color0;
		backViewStrokeWidth1 = _stroke1*zoomRate;
		backViewColor1 = _color1;
		backViewStrokeWidth2 = _stroke2*zoomRate;
		backViewColor2 = _color2;
		backViewStrokeWidth3 = _stroke3*zoomRate;
		backViewColor3 = _color3;
		backViewRadius = _radius*zoomRate;
	}
	/////////////////////////////////////////////////////////////////////////
	/**
	 * The title, centred across the back view and moved right by _x. _y is the top of the text
	 * below the back view's top; the baseline sits 0.8 of the font size lower.
	 */
	public void setTitleLabelParams(String _text, Typeface _typeface, float _x, float _y, float _size, int _color0, float _stroke1, int _color1, float _stroke2, int _color2){
		titleLabelString = (_text != null) ? _text : "";
		titleLabelTypeface = _typeface;
		titleLabelFontSize = _size*zoomRate;
		titleLabelColor0 = _color0;
		titleLabelStroke1Width = _stroke1*zoomRate;
		titleLabelColor1 = _color1;
		titleLabelStroke2Width = _stroke2*zoomRate;
		titleLabelColor2 = _color2;
		
		Paint paint = newMeasurePaint(titleLabelTypeface, titleLabelFontSize);
		titleLabelOffsetX = backViewOffsetX + _x*zoomRate + (backViewWidth - paint.measureText(titleLabelString))/2;
		titleLabelOffsetY = backViewOffsetY + _y*zoomRate + titleLabelFontSize*0.8f;
	}
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Five lines, each centred across the back view. Line i's text top is _y + i * _lineHeight
	 * below the back view's top (baseline 0.8 of the font size lower). An empty line draws
	 * nothing but keeps its slot.
	 */
	public void setContentLabelParams(String _line0, String _line1, String _line2, String _line3, String _line4, Typeface _typeface,
			float _x, float _y, float _lineHeight, float _size, int _color0, float _stroke1, int _color1, float _stroke2, int _color2){
		String[] lines = {_line0, _line1, _line2, _line3, _line4};
		contentLabelTypeface = _typeface;
		contentLabelFontSize = _size*zoomRate;
		contentLabelColor0 = _color0;
		contentLabelStroke1Width = _stroke1*zoomRate;
		contentLabelColor1 = _color1;
		contentLabelStroke2Width = _stroke2*zoomRate;
		contentLabelColor2 = _color2;
		
		Paint paint = newMeasurePaint(contentLabelTypeface, contentLabelFontSize);
		for(int i = 0; i < 5; i++){
			contentLabelStrings[i] = (lines[i] != null) ? lines[i] : "";
			contentLabelOffsetX[i] = backViewOffsetX + _x*zoomRate + (backViewWidth - paint.measureText(contentLabelStrings[i]))/2;
			contentLabelOffsetY[i] = backViewOffsetY + (_y + i*_lineHeight)*zoomRate + contentLabelFontSize*0.8f;
		}
	}
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Type 0 shows button 0 on the left and button 1 on the right; any other type shows button 1
	 * alone, centred. Sizes are design units. The last three arguments are accepted for the
	 * callers and not used.
	 */
	public void setType(short _type, String _button0Title, String _button1Title, Typeface _typeface, float _size,
			int _color0, float _stroke1, int _color1, float _stroke2, int _color2,
			int _buttonColor0, float _buttonStroke1, int _buttonColor1, float _buttonStroke2, int _buttonColor2, float _buttonStroke3, int _buttonColor3, float _buttonRadius,
			int _unusedA, int _unusedB, boolean _unusedC){
		type = _type;
		button0TitleLabelString = (_button0Title != null) ? _button0Title : "";
		button1TitleLabelString = (_button1Title != null) ? _button1Title : "";
		
		buttonTitleLabelTypeface = _typeface;
		buttonTitleLabelFontSize = _size*zoomRate;
		buttonTitleLabelColor0 = _color0;
		buttonTitleLabelStroke1Width = _stroke1*zoomRate;
		buttonTitleLabelColor1 = _color1;
		buttonTitleLabelStroke2Width = _stroke2*zoomRate;
		buttonTitleLabelColor2 = _color2;
		
		buttonColor0 = _buttonColor0;
		buttonStrokeWidth1 = _buttonStroke1*zoomRate;
		buttonColor1 = _buttonColor1;
		buttonStrokeWidth2 = _buttonStroke2*zoomRate;
		buttonColor2 = _buttonColor2;
		buttonStrokeWidth3 = _buttonStroke3*zoomRate;
		buttonColor3 = _buttonColor3;
		buttonRadius = _buttonRadius*zoomRate;
		
		layoutButtons();
	}
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Buttons sit 15 units above the back view's bottom, plus buttonOffsetMoveY. In type 0 each
	 * is centred in its half of the back view. Run again by pop(), so a later change of the back
	 * view or buttonOffsetMoveY is picked up.
	 */
	private void layoutButtons(){
		float buttonY = backViewOffsetY + backViewHeight - 15*zoomRate - buttonHeight + buttonOffsetMoveY*zoomRate;
		
		if(type == 0){
			button0Status = 0;
			button0OffsetX = backViewOffsetX + backViewWidth/4 - buttonWidth/2;
			button1Status = 0;
			button1OffsetX = backViewOffsetX + backViewWidth*3/4 - buttonWidth/2;
		}else{
			button0Status = -1;
			button0OffsetX = backViewOffsetX + (backViewWidth - buttonWidth)/2;
			button1Status = 0;
			button1OffsetX = backViewOffsetX + (backViewWidth - buttonWidth)/2;
		}
		button0OffsetY = buttonY;
		button1OffsetY = buttonY;
		
		// Labels centred in their buttons; the baseline sits 0.35 of the font size below the
		// button's middle.
		Paint paint = newMeasurePaint(buttonTitleLabelTypeface, buttonTitleLabelFontSize);
		button0TitleLabelOffsetX = button0OffsetX + (buttonWidth - paint.measureText(button0TitleLabelString))/2;
		button0TitleLabelOffsetY = buttonY + buttonHeight/2 + buttonTitleLabelFontSize*0.35f;
		button1TitleLabelOffsetX = button1OffsetX + (buttonWidth - paint.measureText(button1TitleLabelString))/2;
		button1TitleLabelOffsetY = buttonY + buttonHeight/2 + buttonTitleLabelFontSize*0.35f;
	}
	/////////////////////////////////////////////////////////////////////////
	// Drawn in the smallImage0 rect. The owner keeps and recycles the bitmap.
	public void changeDrawableBitmap0(Bitmap _bitmap, int _alpha){
		smallImage0Bitmap = _bitmap;
		smallImage0Alpha = _alpha;
	}
	/////////////////////////////////////////////////////////////////////////
	// Drawn in the backImage rect. The owner keeps and recycles the bitmap.
	public void changeDrawableBackBitmap(Bitmap _bitmap, int _alpha){
		backImageBitmap = _bitmap;
		backImageAlpha = _alpha;
	}
	/////////////////////////////////////////////////////////////////////////
	// Shows the alert. The owner plays its own open sound.
	public void pop(){
		layoutButtons();
		touchButtonIndex = -1;
		hidden = false;
	}
	/////////////////////////////////////////////////////////////////////////
	// Hides the alert without a click; a press still waiting for its click is dropped.
	public void reset(){
		touchButtonIndex = -1;
		hidden = true;
	}
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Only ACTION_DOWN is handled. A press inside a shown button (edges excluded) shows the
	 * pressed look, and 100 ms later the alert hides and tells the delegate. Further presses are
	 * ignored until then. Returns true when a button was hit.
	 */
	public boolean gameOnTouch(MotionEvent event){
		boolean touched = false;
		if(hidden || event == null){
			return false;
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(touchButtonIndex >= 0){
				return true;
			}
			float x = event.getX();
			float y = event.getY();
			short index = -1;
			if((button0Status == 0)&&(y > button0OffsetY)&&(y < button0OffsetY + buttonHeight)&&(x > button0OffsetX)&&(x < button0OffsetX + buttonWidth)){
				index = 0;
			}else if((button1Status == 0)&&(y > button1OffsetY)&&(y < button1OffsetY + buttonHeight)&&(x > button1OffsetX)&&(x < button1OffsetX + buttonWidth)){
				index = 1;
			}
			
			if(index >= 0){
				touchButtonIndex = index;
				// Waits 100 ms so the pressed look is seen first.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						AlertUnitType0.this.doClick();
					}
				}, 100);
				touched = true;
			}
		}
		return touched;
	}
	/////////////////////////////////////////////////////////////////////////
	// Does nothing if reset(), pop() or onDestroy() came after the press.
	private void doClick(){
		if(touchButtonIndex < 0 || hidden){
			return;
		}
		short index = touchButtonIndex;
		touchButtonIndex = -1;
		hidden = true;
		
		if(appDelegate != null){
			appDelegate.doSoundPoolPlay(1);
		}
		if(delegate != null){
			delegate.buttonClick(tag, subTag, index);
		}
	}
	/////////////////////////////////////////////////////////////////////////
	public void gameDraw(Canvas canvas){
		if(hidden || myDraw == null || canvas == null){
			return;
		}
		
		/////Back
		myDraw.drawStrokeRect(canvas, backViewOffsetX, backViewOffsetY, backViewWidth, backViewHeight, backViewColor0, backViewStrokeWidth1,
				backViewColor1, backViewStrokeWidth2, backViewColor2, backViewStrokeWidth3, backViewColor3, backViewRadius);
		
		//Back image, then image 0
		drawImage(canvas, backImageBitmap, backImageAlpha, backImageOffsetX, backImageOffsetY, backImageWidth, backImageHeight);
		drawImage(canvas, smallImage0Bitmap, smallImage0Alpha, smallImage0OffsetX, smallImage0OffsetY, smallImage0Width, smallImage0Height);
		
		//TitleLabel
		myDraw.drawStrokeText(canvas, titleLabelOffsetX, titleLabelOffsetY, titleLabelTypeface, titleLabelString, titleLabelFontSize, titleLabelColor0, titleLabelStroke1Width,
				titleLabelColor1, titleLabelStroke2Width, titleLabelColor2);
		
		//ContentLabel
		for(int i = 0; i < 5; i++){
			myDraw.drawStrokeText(canvas, contentLabelOffsetX[i], contentLabelOffsetY[i], contentLabelTypeface, contentLabelStrings[i], contentLabelFontSize, contentLabelColor0, contentLabelStroke1Width,
					contentLabelColor1, contentLabelStroke2Width, contentLabelColor2);
		}
		
		//Buttons
		if(button0Status == 0){
			drawButton(canvas, button0OffsetX, button0OffsetY, button0TitleLabelString, button0TitleLabelOffsetX, button0TitleLabelOffsetY, touchButtonIndex == 0);
		}
		if(button1Status == 0){
			drawButton(canvas, button1OffsetX, button1OffsetY, button1TitleLabelString, button1TitleLabelOffsetX, button1TitleLabelOffsetY, touchButtonIndex == 1);
		}
	}
	/////////////////////////////////////////////////////////////////////////
	// right and bottom are edges, not sizes. A null or recycled bitmap is skipped.
	private void drawImage(Canvas canvas, Bitmap bitmap, int alpha, float left, float top, float right, float bottom){
		if(bitmap == null || bitmap.isRecycled()){
			return;
		}
		if(right <= left || bottom <= top){
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(Math.max(0, Math.min(255, alpha)));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(left, top, right, bottom), paint);
	}
	/////////////////////////////////////////////////////////////////////////
	private void drawButton(Canvas canvas, float x, float y, String title, float titleX, float titleY, boolean pressed){
		myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, x, y, buttonWidth, buttonHeight, buttonColor0, buttonStrokeWidth1, buttonColor1, buttonStrokeWidth2,
				buttonColor2, buttonStrokeWidth3, buttonColor3, buttonRadius, 0f, 0f, 0f, 0x00000000, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
		
		myDraw.drawStrokeText(canvas, titleX, titleY, buttonTitleLabelTypeface, title, buttonTitleLabelFontSize, buttonTitleLabelColor0, buttonTitleLabelStroke1Width,
				buttonTitleLabelColor1, buttonTitleLabelStroke2Width, buttonTitleLabelColor2);
		
		// Pressed tint, from touch down until the click runs.
		if(pressed){
			myDraw.drawStrokeRect(canvas, x, y, buttonWidth, buttonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, buttonRadius);
		}
	}
	/////////////////////////////////////////////////////////////////////////
	// Same flags MyDraw draws text with, so the centring matches.
	private Paint newMeasurePaint(Typeface typeface, float size){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		if(typeface != null){
			paint.setTypeface(typeface);
		}
		if(size > 0){
			paint.setTextSize(size);
		}
		return paint;
	}
	/////////////////////////////////////////////////////////////////////////
	// Drops every reference; the bitmaps belong to the owner and are not recycled here.
	public void onDestroy(){
		reset();
		smallImage0Bitmap = null;
		backImageBitmap = null;
		delegate = null;
		myDraw = null;
		appDelegate = null;
	}
}
