/*
 * Lays out a row of three equal-width tappable buttons scaled by zoomRate, loads a normal and a
 * pressed bitmap for the current stage from assets, and draws each button in one state or the
 * other. The constructor computes the touch and draw rectangles once. resetWithStageIndex reloads
 * bitmaps only when the stage changes. gameOnTouch reports a hit on ACTION_DOWN to the owning
 * MainGameBackView and starts a short countdown, which gameLoop decrements each tick; gameDraw
 * shows the pressed bitmap while that countdown is above zero.
 */
package com.calrora.page3.maingame;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameButtonsViewUnit {
	public float finalWidth = 0;	
	public float finalHeight = 0;
	
	public float zoomRate = 1;
	public float offsetX = 0;
	public float offsetY = 0;
	public float width = 0;
	public float height = 0;
	
	public Boolean hidden = true;
	public short stageIndex = -1;
	
	public Boolean[] gameButtonsClickedArray;
	public short[] gameButtonsClickCntArray;
	public float [][] gameButtonsArray;
	public float [][] gameButtonsDrawArray;
	
	public Bitmap button_Bitmap_0 = null;
	public Bitmap button_Bitmap_1 = null;
	
	private MainGameBackView mainGameBackView;
	private MyDraw myDraw = null;
	private AppDelegate appDelegate; 
	
	public GameButtonsViewUnit(float _finalwidth, float _finalheight, 
			float _zoomrate, float _offsetX, float _offsetY, float _width, float _height, 
			MainGameBackView _mainGameBackView, AppDelegate _appDelegate) {
		
		this.appDelegate = _appDelegate;
		this.mainGameBackView = _mainGameBackView;
		
		this.finalWidth = _finalwidth;	
		this.finalHeight = _finalheight;
		
		this.zoomRate = _zoomrate;
		// Offsets and sizes arrive in unscaled units and are stored already multiplied by
		// zoomRate, so all later geometry is in screen pixels.
		this.offsetX = this.zoomRate * _offsetX;
		this.offsetY = this.zoomRate * _offsetY;
		this.width = this.zoomRate * _width;
		this.height = this.zoomRate * _height;
		
		this.hidden = true;
		this.stageIndex = -1;
		
		// Each button gets a third of the width; example: width 900 gives buttonSpace 300, and
		// with zoomRate 1.5 the image is 150 wide, so buttonSpaceOffset is (300 - 150) / 2 = 75.
		float buttonSpace = this.width / 3f;
        float buttonSpaceOffset = (buttonSpace - (100f * zoomRate)) / 2f;
        
        this.gameButtonsClickedArray = new Boolean[3];
        this.gameButtonsClickCntArray = new short[3];
        this.gameButtonsArray = new float[3][4];
        this.gameButtonsDrawArray = new float[3][4];
        if(this.gameButtonsArray != null) {
	        for (int i = 0; i < this.gameButtonsArray.length; i++) {
	        	this.gameButtonsClickCntArray[i] = 0;
	        	
	        	// touch area: left, top, right, bottom
	        	this.gameButtonsArray[i][0] = this.offsetX + i * buttonSpace;
	        	this.gameButtonsArray[i][1] = this.offsetY;
	        	this.gameButtonsArray[i][2] = this.gameButtonsArray[i][0] + buttonSpace;
	        	// The touch area is a square of side buttonSpace, so its height does not depend on
	        	// the height field.
	        	this.gameButtonsArray[i][3] = this.gameButtonsArray[i][1] + buttonSpace;
	        	
	        	// draw area, centered in the touch area
	        	this.gameButtonsDrawArray[i][0] = this.offsetX + i * buttonSpace + buttonSpaceOffset;
	        	this.gameButtonsDrawArray[i][1] = this.offsetY;
	        	// The drawn image is always 100 unscaled units square; if buttonSpace is smaller
	        	// than that, buttonSpaceOffset goes negative and the image extends past its slot
	        	// on both sides.
	        	this.gameButtonsDrawArray[i][2] = this.gameButtonsDrawArray[i][0] + (100f * zoomRate);
	        	this.gameButtonsDrawArray[i][3] = this.gameButtonsDrawArray[i][1] + (100f * zoomRate);
	        	
	        	this.gameButtonsClickedArray[i] = false;
	        }
        }
		
		this.myDraw = new MyDraw();
	}
	
	public void resetWithStageIndex(short _stageIndex) {
		// stageIndex starts at -1, so the first call with any valid index loads, and repeated
		// calls with the same index skip the asset reload.
		if(this.stageIndex != _stageIndex) 
		{
			this.stageIndex = _stageIndex;
			
			this.setBitmapWithStageIndex(this.stageIndex);
		}
	}
	
	public void setBitmapWithStageIndex(short _stageIndex) {
		// Old bitmaps are recycled first, so an index outside 0..3 leaves both bitmaps null and
		// gameDraw draws nothing.
		clearBitmap();
		
		if(appDelegate != null && _stageIndex >= 0 && _stageIndex < 4) {
			
			AssetManager am = appDelegate.getAssets();
			
		    int inSampleSize = 1;
		    
			// First decode with inJustDecodeBounds=true to check dimensions
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    InputStream imageStream = null;
	
		    // Decode bitmap with inSampleSize set
		    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		    decodeOptions.inJustDecodeBounds = false;
		    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		    decodeOptions.inPurgeable=true;
 			decodeOptions.inInputShareable=true;
 			
			try {					
				
				imageStream = am.open("png/Tool/tool_" + _stageIndex + "_0" + ".png");
				// The bounds-only pass reads just the normal image's dimensions so that
				// getBitmapScale can choose a sample size from its width against finalWidth; the
				// stream is consumed by this pass and must be reopened.
				BitmapFactory.decodeStream(new BufferedInputStream(imageStream), null, options);
				inSampleSize = 1;
				if(appDelegate != null) {
					inSampleSize = appDelegate.getBitmapScale(options.outWidth, finalWidth);
				} 
			
				decodeOptions.inSampleSize = inSampleSize;
				imageStream.close();
				imageStream = am.open("png/Tool/tool_" + _stageIndex + "_0" + ".png");
				button_Bitmap_0 = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
				
				imageStream.close();
				
				
				imageStream = am.open("png/Tool/tool_" + _stageIndex + "_1" + ".png");
				
				// The pressed image reuses decodeOptions, so it is decoded with the sample size
				// chosen from the normal image's width.
				button_Bitmap_1 = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
				
				imageStream.close();
				
			}
			catch (IOException e) {
				
			}	
			
		 }	
	}
	
	public void clearBitmap() {
		
		if(button_Bitmap_0 != null) {
			if(!button_Bitmap_0.isRecycled()) 		button_Bitmap_0.recycle();
			button_Bitmap_0 = null;
		}		
		if(button_Bitmap_1 != null) {
			if(!button_Bitmap_1.isRecycled()) 		button_Bitmap_1.recycle();
			button_Bitmap_1 = null;
		}
		
	}
	
	public void gameLoop() {	
		
		if(this.gameButtonsClickCntArray == null) return;
		
        for (int i = 0; i < this.gameButtonsClickCntArray.length; i++) {
        	// Counts down once per tick and stops at zero; since gameOnTouch sets it to 2, the
        	// pressed image shows for two ticks.
        	if(this.gameButtonsClickCntArray[i] > 0)  this.gameButtonsClickCntArray[i]--;	 		
        }//for
		
	}
	
	public boolean gameOnTouch(MotionEvent event) {		
		
		if(this.mainGameBackView == null) return false;
		
		if(this.gameButtonsClickCntArray == null) return false;
		
		if(this.gameButtonsArray == null) return false;		
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
			for (int i = 0; i < this.gameButtonsArray.length; i++) {				
				
	            // The comparisons are strict, so a touch exactly on a slot edge misses;
	            // neighbouring slots share edges, so a touch on a boundary hits neither.
	            if(event.getY() > this.gameButtonsArray[i][1] && 
	            		event.getY() < this.gameButtonsArray[i][3] && 
	            		event.getX() > this.gameButtonsArray[i][0] &&
	            		event.getX() < this.gameButtonsArray[i][2]) 
	            {
	            	// The flag is set and cleared within this one call, so it is true only while
	            	// gameButtonsViewClicked runs.
	            	if(this.gameButtonsClickedArray[i])   return true;  	            	
	            	this.gameButtonsClickedArray[i] = true;
	            	
	            	this.gameButtonsClickCntArray[i] = 2;
	            	this.mainGameBackView.gameButtonsViewClicked((short)i);	            	
	            	
	            	this.gameButtonsClickedArray[i] = false;
	            	// Returns on the first hit, so at most one button fires per touch; move and up
	            	// events fall through and return false.
	            	return  true;
	            }
			}
        }
		
		return false;
	}
	
	public void gameDraw(Canvas canvas) {
		Paint thePaint = new Paint();
		
		if(this.gameButtonsDrawArray == null) return;
		
		int i;
		for (i = 0; i < this.gameButtonsDrawArray.length; i++) {
			
			// A button whose countdown is still running uses the pressed bitmap; either bitmap is
			// scaled from its full size into the draw rectangle.
			if(this.gameButtonsClickCntArray[i] > 0) {
				if(this.button_Bitmap_1 != null) {
					float srcRect[] = {0, 0, this.button_Bitmap_1.getWidth(), this.button_Bitmap_1.getHeight()};
					float dstRect[] = { this.gameButtonsDrawArray[i][0], this.gameButtonsDrawArray[i][1], this.gameButtonsDrawArray[i][2], this.gameButtonsDrawArray[i][3]};
					thePaint.setAlpha(255);
					canvas.drawBitmap(this.button_Bitmap_1, 
							new Rect((int)srcRect[0], (int)srcRect[1], (int)srcRect[2], (int)srcRect[3]), 
							new Rect((int)dstRect[0], (int)dstRect[1], (int)dstRect[2], (int)dstRect[3]), thePaint);
				}				
			}
			else {
				if(this.button_Bitmap_0 != null) {
					float srcRect[] = {0, 0, this.button_Bitmap_0.getWidth(), this.button_Bitmap_0.getHeight()};
					float dstRect[] = { this.gameButtonsDrawArray[i][0], this.gameButtonsDrawArray[i][1], this.gameButtonsDrawArray[i][2], this.gameButtonsDrawArray[i][3]};
					thePaint.setAlpha(255);
					canvas.drawBitmap(this.button_Bitmap_0, 
							new Rect((int)srcRect[0], (int)srcRect[1], (int)srcRect[2], (int)srcRect[3]), 
							new Rect((int)dstRect[0], (int)dstRect[1], (int)dstRect[2], (int)dstRect[3]), thePaint);
				}				
			}
			
		}//for
        
	}
	
	public void onDestroy() {	
		// Once mainGameBackView is null, gameOnTouch returns false for every event.
		clearBitmap();
		
		this.myDraw = null;
		this.mainGameBackView = null;
		this.appDelegate = null;
	}
	
}
