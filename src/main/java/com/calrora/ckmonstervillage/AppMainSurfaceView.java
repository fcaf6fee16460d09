/*
 * Draws the game onto an Android SurfaceView and passes touches on to it. The constructor starts a
 * background loop thread. Each pass locks the surface canvas, lets the activity's
 * mainViewController draw into it, posts it, and then sleeps for the delegate's drawSleepMillis,
 * until stopDraw clears drawFlag. blackDraw and controlDraw each run one extra pass on a new
 * thread, and drawingFlag makes a pass skip while another is marked as running. onDestroy stops
 * the loop and drops the holder, activity and delegate references, after which runDraw and
 * runBlackDraw return early.
 */
package com.calrora.ckmonstervillage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class AppMainSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	private float finalWidth = 0;
	private float finalHeight = 0;
	private float zoomRate = 1;
	/**
	 * Loop switch: startDraw sets it and stopDraw clears it, and the loop thread checks it before
	 * every pass.
	 */
	private boolean drawFlag = false;
	/**
	 * Marked for the length of one lock, draw and post pass; a pass from the loop, blackDraw or
	 * controlDraw that starts while it is set skips instead of waiting.
	 */
	private boolean drawingFlag = false;
	private SurfaceHolder surfaceHolder  = null;
	private AppDelegate appDelegate = null;
	private AppMainActivity appMainActivity = null;
	
	public AppMainSurfaceView(Context context, float _finalwidth, float _finalheight, float _zoomrate, AppMainActivity _appMainActivity) {
		super(context);

		// The application object must be an AppDelegate; otherwise this cast throws
		// ClassCastException.
		this.appDelegate = (AppDelegate)context.getApplicationContext();
		this.appMainActivity = _appMainActivity;
		
		this.finalWidth = _finalwidth;
		this.finalHeight = _finalheight;
		this.zoomRate = _zoomrate;
		
		this.setOnTouchListener(this);
		
		this.surfaceHolder = this.getHolder();
		this.surfaceHolder.addCallback(this);
		
		this.setFocusable(true);
		
		// Both flags are reset before startDraw so its check sees false and the loop thread is
		// started during construction.
		this.drawFlag = false;
		this.drawingFlag = false;
		this.startDraw();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	/**
	 * Runs one runBlackDraw pass on a fresh thread so the caller does not wait on the surface
	 * lock.
	 */
	public void blackDraw() {
		AnimBlackThread animBlackThread = new AnimBlackThread();
        Thread thread = new Thread(animBlackThread);
        thread.start();
	}
	
	class AnimBlackThread implements Runnable{
       public AnimBlackThread() {}

       @Override
       public void run() {
       	runBlackDraw();
       }
   }
	
	/**
	 * Skips the frame when there is no delegate, the app is paused, the view is not visible, a
	 * pass is running, or the holder was released.
	 */
	public void runBlackDraw() {
		if(this.appDelegate == null){
			return;
		}
		
		if(appDelegate.getOnPauseF() == true){
			return;
		}
		
		if(this.getVisibility() != View.VISIBLE){
			return;
		}
		
		if(this.drawingFlag == true){
			return;
		}
		
		if(this.surfaceHolder == null){
			return;
		}
		
		this.drawingFlag = true;
		// lockCanvas returns null when no surface is available; the pass then draws nothing but
		// still clears drawingFlag.
		Canvas canvas = this.surfaceHolder.lockCanvas();
		if(canvas != null){
			this.doBlackDraw(canvas);
			this.surfaceHolder.unlockCanvasAndPost(canvas);
		}
		this.drawingFlag = false;
	}
	
	public void doBlackDraw(Canvas canvas){
		// The filter clears no paint flags and sets anti-aliasing and bitmap filtering; no pixels
		// are drawn here.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}
	
	/**
	 * Runs one normal draw pass on a new thread, whether or not the loop is running.
	 */
	public void controlDraw() {
		AnimControlThread animControlThread = new AnimControlThread();
        Thread thread = new Thread(animControlThread);
        thread.start();
	}
	
	class AnimControlThread implements Runnable{
       public AnimControlThread() {}

       @Override
       public void run() {
    	   runDraw();
       }
   }
	
	/**
	 * Guarded by drawFlag, so repeated calls while the loop runs do not start a second loop
	 * thread.
	 */
	public void startDraw() {
		if(this.drawFlag == false){
			this.drawFlag = true;
			AnimThread animThread = new AnimThread();
	        Thread thread = new Thread(animThread);
	        thread.start();
		}
	}
	
	/**
	 * The loop ends at its next flag check, and a pass already in progress still finishes.
	 */
	public void stopDraw() {
		this.drawFlag = false;
	}
	
	class AnimThread implements Runnable{
        public AnimThread() {}

        @Override
        public void run() {
        	// Any exception from a pass or from the sleep is caught and ignored, so the loop keeps
        	// going until drawFlag is false.
        	while(drawFlag){
        		try{
        			runDraw();
        			Thread.sleep(appDelegate.drawSleepMillis);
        		}
        		catch(Exception e){
        			
        		}
        	}
        }
    }
	
	/**
	 * Uses the same guards and drawingFlag handling as runBlackDraw, but draws the game through
	 * doDraw.
	 */
	public void runDraw() {
		if(this.appDelegate == null){
			return;
		}
		
		if(appDelegate.getOnPauseF() == true){
			return;
		}
		
		if(this.getVisibility() != View.VISIBLE){
			return;
		}
		
		if(this.drawingFlag == true){
			return;
		}
		
		if(this.surfaceHolder == null){
			return;
		}
		
		this.drawingFlag = true;
		Canvas canvas = this.surfaceHolder.lockCanvas();
		if(canvas != null){
			this.doDraw(canvas);
			this.surfaceHolder.unlockCanvasAndPost(canvas);
		}
		this.drawingFlag = false;
	}
	
	/**
	 * Touches reach the controller only while the delegate status is zero or more. The method
	 * returns true in every case, so this view consumes the event and keeps getting the rest of
	 * the gesture.
	 */
	@Override
	public boolean onTouch(View _view, MotionEvent _event) {
		
		if(this.appDelegate != null && this.appMainActivity != null){
			if(this.appDelegate.getNowStatus() >= 0){
				if(this.appMainActivity.mainViewController != null){
					this.appMainActivity.mainViewController.gameOnTouch(_event);
				}
			}
		}
		
		return true;
		
	}
	
	/**
	 * Sets the same filter as doBlackDraw, then hands the canvas to gameDraw under the same status
	 * check as onTouch.
	 */
	public void doDraw(Canvas canvas){

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		if(this.appDelegate != null && this.appMainActivity != null){
			if(this.appDelegate.getNowStatus() >= 0){
				if(this.appMainActivity.mainViewController != null){
					this.appMainActivity.mainViewController.gameDraw(canvas);
				}
			}
		}
		
	}
	
	
	/**
	 * Renders one frame into a new ARGB_8888 bitmap the size of the view by calling doDraw
	 * directly, without the surface lock or drawingFlag. createBitmap throws if the width or
	 * height is zero, for example before layout.
	 */
	public Bitmap getScreenshot() {
	    Bitmap returnBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(returnBitmap);
	    this.doDraw(canvas);
	    return returnBitmap;
	}
	
	public void onDestroy() {
		// stopDraw runs first so the loop ends. Removing the callback and nulling the holder and
		// delegate then make any later pass return at its guards.
		this.stopDraw();
		if(this.surfaceHolder != null){
			this.surfaceHolder.removeCallback(this);
			this.surfaceHolder = null;
		}
		this.appMainActivity = null;
		this.appDelegate = null;
	}
	

}
