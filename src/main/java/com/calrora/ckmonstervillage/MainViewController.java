/*
 * Root layout that sends loop ticks, touches and drawing to one of three screen controllers,
 * chosen by the delegate's getNowStatus value. Status 0 goes to the main menu, 1 and 3 to the main
 * game, and 2 to the small stage select. The constructor builds all three controllers up front.
 * Each navigation method first lets the target controller set up its screen and then tells the
 * delegate to switch status, so the next tick routes there. A ManualLayout overlay is created
 * lazily, slides in over the menu, and takes every touch while visible.
 */
package com.calrora.ckmonstervillage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.calrora.manual.ManualLayout;
import com.calrora.page0.mainmenu.MainMenuViewController;
import com.calrora.page2.stageselectsmall.StageSelectSmallViewController;
import com.calrora.page3.maingame.MainGameViewController;

public class MainViewController extends RelativeLayout {
	
	private float finalWidth = 0;
	private float finalHeight = 0;
	private float zoomRate = 1;
	
	private Boolean needSaveTimeSaveF = false;
	private Boolean needSaveMainSavesF = false;
	private short checkGameLoopCount = 0;
	private short saveCnt = 0;
	
	private AppDelegate appDelegate = null;
	
	/**
	 * Null until initManualLayout or the first doManualLayoutDisplay creates it.
	 */
	public ManualLayout manualLayout = null;
	
	/**
	 * The three controllers are created in the constructor and nulled only by onDestroy; every use
	 * below checks for null first.
	 */
	public MainMenuViewController mainMenuViewController = null;
	public StageSelectSmallViewController stageSelectSmallViewController = null;
	public MainGameViewController mainGameViewController = null;
	
	public MainViewController(Context context, float _finalwidth, float _finalheight, float _zoomrate, AppMainActivity _appMainActivity) {
		super(context);
		
		this.appDelegate = (AppDelegate)context.getApplicationContext();
		
		this.finalWidth = _finalwidth;
		this.finalHeight = _finalheight;
		this.zoomRate = _zoomrate;
		
		this.needSaveTimeSaveF = false;
		this.needSaveMainSavesF = false;
		this.checkGameLoopCount = 0;
		this.saveCnt = 0;
		
		// Each controller receives the same size and zoom, this layout and the delegate.
		this.mainMenuViewController = new MainMenuViewController(this.finalWidth, this.finalHeight, this.zoomRate, this, this.appDelegate);
		this.stageSelectSmallViewController = new StageSelectSmallViewController(this.finalWidth, this.finalHeight, this.zoomRate, this, this.appDelegate);
		this.mainGameViewController = new MainGameViewController(this.finalWidth, this.finalHeight, this.zoomRate, this, this.appDelegate);
		
	}
	
	/**
	 * Creates the overlay once, black and GONE, sized to the game area with the floats truncated
	 * to int (1080.7 becomes 1080); later calls do nothing.
	 */
	public void initManualLayout() {
		if(this.manualLayout == null){
			this.manualLayout = new ManualLayout(this.getContext(), this.finalWidth, this.finalHeight, this.zoomRate, this);
			this.manualLayout.setBackgroundColor(Color.BLACK);
			this.manualLayout.setVisibility(View.GONE);
			this.addView(this.manualLayout, (int)this.finalWidth, (int)this.finalHeight);
		}
	}
	
	/**
	 * Navigation pattern: the controller prepares its screen before the delegate changes status.
	 * Changing the status first would let a tick reach a screen that is not set up.
	 */
	public void backToMainMenuFromGame0() {
		if(this.appDelegate == null || this.mainMenuViewController == null){
			return;
		}
		this.mainMenuViewController.backToMainMenuFromGame0();
		this.appDelegate.backToMainMenu();
	}
	
	public void backToMainMenuFromStageSelectBig() {
		if(this.appDelegate == null || this.mainMenuViewController == null){
			return;
		}
		this.mainMenuViewController.backToMainMenuFromStageSelectBig();
		this.appDelegate.backToMainMenu();
	}
	
	/**
	 * _index is passed unchanged to the small stage select controller before the status switch.
	 */
	public void goToStageSelectSmall(short _index){
		if(this.appDelegate == null || this.stageSelectSmallViewController == null){
			return;
		}
		this.stageSelectSmallViewController.goToStageSelectSmall(_index);
		this.appDelegate.goToStageSelectSmall();
	}
	
	public void backToStageSelectBigFromStageSelectSmall(){
		if(this.appDelegate == null){
			return;
		}
	}
	
	/**
	 * The main game controller loads _stageIndex before the delegate switches to the game status.
	 */
	public void goToMainGame(short _stageIndex){
		if(this.appDelegate == null || this.mainGameViewController == null){
			return;
		}
		
		this.mainGameViewController.goToMainGame(_stageIndex);
		this.appDelegate.goToMainGame();
	}
	
	public void backToMainMenuFromMainGame(){
		if(this.appDelegate == null || this.mainMenuViewController == null){
			return;
		}
		
		this.mainMenuViewController.backToMainMenuFromMainGame();
		this.appDelegate.backToMainMenu();
	}
	
	public void backToStageSelectSmallFromMainGame(){
		if(this.appDelegate == null || this.stageSelectSmallViewController == null){
			return;
		}
		
		this.stageSelectSmallViewController.backToStageSelectSmallFromMainGame();
		this.appDelegate.backToStageSelectSmall();
		
	}
	
	/**
	 * Runs one tick for the screen of the current status; statuses 1 and 3 both tick the main
	 * game, and any other value does nothing.
	 */
	public void doLoop(){
		if(this.appDelegate != null){
			
			if(this.appDelegate.getNowStatus() == 0){
				if(mainMenuViewController != null){
					this.mainMenuViewController.doLoop();
				}
			}
			else if(this.appDelegate.getNowStatus() == 1){
				if(mainGameViewController != null){
					this.mainGameViewController.doLoop();
				}
			}
			else if(this.appDelegate.getNowStatus() == 2){
				if(this.stageSelectSmallViewController != null){
					this.stageSelectSmallViewController.doLoop();
				}
			}
			else if(this.appDelegate.getNowStatus() == 3){
				if(this.mainGameViewController != null){
					this.mainGameViewController.doLoop();
				}
			}
			
		}
	}
	
	/**
	 * Works only on the main menu (status 0). The overlay is switched to _manualIndex, made
	 * visible, then slides from one full height below up into place over 400 ms.
	 */
	public void doManualLayoutDisplay(short _manualIndex){
		if(this.appDelegate == null){
			return;
		}
		
		if(this.appDelegate.getNowStatus() != 0){
			return;
		}
		
		if(this.manualLayout == null){
			this.initManualLayout();
		}
		// initManualLayout above guarantees manualLayout is non-null here.
		this.manualLayout.changeManualIndex(_manualIndex);
		this.manualLayout.setVisibility(View.VISIBLE);
		
		Animation anim = new TranslateAnimation(0, 0, this.finalHeight, 0);
		anim.setDuration(400);
		this.manualLayout.startAnimation(anim);
	}
	
	/**
	 * Hides the overlay at once with GONE. With animeF it also plays a 500 ms slide down by one
	 * full height and calls manualLayout.doHidden when the slide ends; without animeF doHidden is
	 * not called here.
	 */
	public void doManualLayoutHidden(boolean animeF){
		if(this.manualLayout == null){
			return;
		}
		
		if(this.manualLayout.getVisibility() == View.VISIBLE){
			this.manualLayout.setVisibility(View.GONE);
			if(animeF == true){
				Animation anim = new TranslateAnimation(0, 0, 0, this.finalHeight);
				anim.setDuration(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
			        @Override
			           public void onAnimationStart(Animation animation) {
			               
			        }
			           
			        @Override
			        public void onAnimationRepeat(Animation animation) {
			               
			        }
			           
			        @Override
			        public void onAnimationEnd(Animation animation) {
			        	manualLayout.doHidden();
			               
			        }
			    });
				this.manualLayout.startAnimation(anim);
			}
		}
	}
	
	/**
	 * Returns false with no delegate and true while the manual is visible. Otherwise it returns
	 * the active controller's result, and false for an unknown status or a missing controller.
	 */
	public boolean gameOnTouch(MotionEvent event) {
		
		boolean returnF = false;
		
		if(this.appDelegate == null){
			return returnF;
		}
		
		// an open manual swallows all touches
		if(this.manualLayout != null && this.manualLayout.getVisibility() == View.VISIBLE){
			returnF = true;
			return returnF;
		}
		
		if(this.appDelegate.getNowStatus() == 0){
			if(this.mainMenuViewController != null){
				returnF = this.mainMenuViewController.gameOnTouch(event);
				if(returnF == true){
					return returnF;
				}
			}
		}
		else if(this.appDelegate.getNowStatus() == 1){
			if(mainGameViewController != null){
				returnF = this.mainGameViewController.gameOnTouch(event);
				if(returnF == true){
					return returnF;
				}
			}
		}
		else if(this.appDelegate.getNowStatus() == 2){
			if(this.stageSelectSmallViewController != null){
				returnF = this.stageSelectSmallViewController.gameOnTouch(event);
				if(returnF == true){
					return returnF;
				}
			}
		}
		else if(this.appDelegate.getNowStatus() == 3){
			if(this.mainGameViewController != null){
				returnF = this.mainGameViewController.gameOnTouch(event);
				if(returnF == true){
					return returnF;
				}
			}
		}
		
		return returnF;
		
	}
	
	/**
	 * Draws only the screen of the current status, using the same status-to-controller map as
	 * doLoop and gameOnTouch.
	 */
	public void gameDraw(Canvas canvas){
		
		if(this.appDelegate != null){
			
			if(this.appDelegate.getNowStatus() == 0){
				Log.d("gameDraw0", "gameDraw0");
				if(this.mainMenuViewController != null){
					this.mainMenuViewController.gameDraw(canvas);
				}
			}
			else if(this.appDelegate.getNowStatus() == 1){
				if(mainGameViewController != null){
					this.mainGameViewController.gameDraw(canvas);
				}
			}
			else if(this.appDelegate.getNowStatus() == 2){
				if(this.stageSelectSmallViewController != null){
					this.stageSelectSmallViewController.gameDraw(canvas);
				}
			}
			else if(this.appDelegate.getNowStatus() == 3){
				if(this.mainGameViewController != null){
					this.mainGameViewController.gameDraw(canvas);
				}
			}
			
		}
		
	}
	
	/**
	 * Releases the overlay, then the controllers in reverse creation order, then the delegate.
	 * Afterwards doLoop and gameDraw do nothing and gameOnTouch returns false.
	 */
	public void onDestroy() {
		
		if(this.manualLayout != null){
			this.manualLayout.onDestroy();
			this.manualLayout = null;
		}
		if(this.mainGameViewController != null){
			this.mainGameViewController.onDestroy();
			this.mainGameViewController = null;
		}
		if(this.stageSelectSmallViewController != null){
			this.stageSelectSmallViewController.onDestroy();
			this.stageSelectSmallViewController = null;
		}
		if(this.mainMenuViewController != null){
			this.mainMenuViewController.onDestroy();
			this.mainMenuViewController = null;
		}
		
		this.appDelegate = null;
		
	}
	
}
