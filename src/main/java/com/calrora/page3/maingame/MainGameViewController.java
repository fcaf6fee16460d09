/*
 * Runs one stage of the game as a state machine kept in nowStatus and nextStatusCnt, and passes
 * each change on to the MainGameBackView it owns. goToMainGame or refresh starts a 60-tick
 * countdown, and doLoop, called once per tick, steps through the start states into play. From
 * play, doTimeOut pauses the game and gameEnd leads to the result screen. doRestart or
 * backToMainMenuFromMainGame leave the result screen. gameOnTouch and gameDraw forward to the back
 * view only in the states where it is live.
 */
package com.calrora.page3.maingame;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.MainViewController;

public class MainGameViewController {
    private float finalWidth = 0.0f;
    private float finalHeight = 0.0f;
    private float zoomRate = 1.0f;

    private MainViewController mainViewController;
    private AppDelegate appDelegate;

    private MainGameBackView mainGameBackView;

    /**
     * State codes as this class uses them: -1000 no game (gameDraw clears the canvas), -3
     * countdown, -2 and -1 one-tick steps into play, 0 playing, 1 paused after doTimeOut, 2 delay
     * after gameEnd, 3 result shown.
     */
    public short nowStatus = -1000;
    /**
     * Tick counter that doLoop counts down in states -3, -2 and 2; it is -1 when no timed
     * transition is pending.
     */
    public short nextStatusCnt = -1;
    //帶到MainGame主頁面的關卡
    public short stageIndex = -1;

    public MainGameViewController(float _finalwidth, float _finalheight, float _zoomrate, MainViewController _mainViewController, AppDelegate _appDelegate) {
        this.appDelegate = _appDelegate;
        this.mainViewController = _mainViewController;

        //init
        this.finalWidth = _finalwidth;
        this.finalHeight = _finalheight;
        this.zoomRate = _zoomrate;

        //init back view
        this.mainGameBackView = new MainGameBackView(this.finalWidth, this.finalHeight, this.zoomRate, this, this.appDelegate);

        this.nowStatus = -1000;
        this.nextStatusCnt = -1;
        this.stageIndex = -1;
    }

    /**
     * Path used by goToMainGame. It reloads the back view's bitmaps, which
     * backToMainMenuFromMainGame released through clearBitmap, and then restarts the countdown for
     * the stage.
     */
    public void reset(short _stageIndex) {
        if (this.appDelegate != null){
            this.refreshBitmap();
            this.refresh(_stageIndex);
        }
    }

    public void doContinue() {
        if (this.appDelegate != null) {
            this.appDelegate.doSoundPoolPlay(1);

            // Only pause state 1 resumes, but the sound plays on every call while appDelegate is
            // set.
            if (this.nowStatus == 1){
                if (this.mainGameBackView != null) this.mainGameBackView.doContinue();

                this.nextStatusCnt = -1;
                this.nowStatus = 0;
            }
        }
    }

    public void doRestart() {
        if (this.appDelegate != null) {
            this.appDelegate.doSoundPoolPlay(1);

            // Allowed from pause, the ending delay or the result screen. It replays the stored
            // stageIndex with the same 60-tick countdown that refresh uses.
            if (this.nowStatus == 1 || this.nowStatus == 2 || this.nowStatus == 3){
                if (this.mainGameBackView != null) {
                    this.mainGameBackView.refresh(this.stageIndex);
                    this.mainGameBackView.doReady();
                }

                //ready
                this.nextStatusCnt = 60;
                this.nowStatus = -3;
            }
        }
    }

    /**
     * Resets the back view for the stage and arms state -3 with 60 ticks; after that, doLoop
     * drives every further step up to state 0.
     */
    public void refresh(short _stageIndex) {
        if (this.appDelegate != null) {
            //stageIndex
            this.stageIndex = _stageIndex;

            if (this.mainGameBackView != null) {
                this.mainGameBackView.refresh(this.stageIndex);
                this.mainGameBackView.doReady();
            }

            //ready
            this.nextStatusCnt = 60;
            this.nowStatus = -3;
        }
    }

    public void goToMainGame(short _stageIndex) {
        if (this.appDelegate != null) {
            //reset
            this.reset(_stageIndex);
        }
    }

    public void doTimeOut() {
        if (this.appDelegate != null) {
            this.appDelegate.doSoundPoolPlay(1);

            // Only a running game (state 0) can move to pause state 1.
            if (this.nowStatus == 0){
                if (this.mainGameBackView != null) this.mainGameBackView.doTimeOut();

                this.nextStatusCnt = -1;
                this.nowStatus = 1;
            }
        }
    }

    public void gameEnd() {
        if (this.appDelegate != null) {
            // Only a running game can end. The 50 ticks set here are counted down by doLoop in
            // state 2, so with one doLoop call per frame the result appears 50 frames later.
            if (this.nowStatus == 0){
                if (this.mainGameBackView != null) this.mainGameBackView.gameEnd();

                this.nextStatusCnt = 50;
                this.nowStatus = 2;
            }
        }
    }

    public void doDisplayResult() {
        if (this.appDelegate != null) {
            if (this.nowStatus == 2){
                if (this.mainGameBackView != null) this.mainGameBackView.doDisplayResult();

                this.nextStatusCnt = -1;
                this.nowStatus = 3;
            }
        }
    }

    public void backToMainMenuFromMainGame() {
        if (this.appDelegate != null){
            this.appDelegate.doSoundPoolPlay(2);

            // Needs the app-level status to be 1 and this controller to be in state 1, 2 or 3. The
            // state drops to -1000 before controlDraw, so from then on touch is ignored and
            // gameDraw only clears the canvas.
            if (this.appDelegate.getNowStatus() == 1 && (this.nowStatus == 1 || this.nowStatus == 2 || this.nowStatus == 3)){
                if (this.mainViewController != null) {
                    this.nextStatusCnt = -1;
                    this.nowStatus = -1000;

                    this.appDelegate.appMainSurfaceView.controlDraw();

                    this.stageIndex = -1;

                    if (this.mainGameBackView != null) this.mainGameBackView.backToMainMenu();

                    this.clearBitmap();

                    // The hand-off to the main view controller runs 100 ms later, after this
                    // controller has stopped drawing and its bitmaps are released.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doBackToMainMenuFromMainGame();
                        }
                    }, 100);
                }
            }
        }
    }
    public void doBackToMainMenuFromMainGame() {
        this.appDelegate.drawSleepMillis = 20;

        this.mainViewController.backToMainMenuFromMainGame();
    }

    /**
     * Called once per tick. In state -3, starting from 60, "3" shows at 60, "2" at 40 and "1" at
     * 20. The tick that takes the count from 1 to 0 also calls doStart, so the countdown lasts 60
     * ticks. The front fade alpha drops by 25 each tick and is clamped at 0.
     */
    public void doLoop() {
        if (this.appDelegate != null && this.mainGameBackView != null) {
            if (this.nowStatus == -3) {
                if (this.mainGameBackView.fadeFrontViewAlpha > 0) this.mainGameBackView.fadeFrontViewAlpha = this.mainGameBackView.fadeFrontViewAlpha - 25;
                if (this.mainGameBackView.fadeFrontViewAlpha <= 0) this.mainGameBackView.fadeFrontViewAlpha = 0;

                if (this.nextStatusCnt > 0) {
                    if (this.nextStatusCnt == 60) {
                        this.mainGameBackView.changeFrontMessageLabelString("3");
                    } else if (this.nextStatusCnt == 40) {
                        this.mainGameBackView.changeFrontMessageLabelString("2");
                    } else if (this.nextStatusCnt == 20) {
                        this.mainGameBackView.changeFrontMessageLabelString("1");
                    }

                    this.nextStatusCnt--;
                }
                if (this.nextStatusCnt <= 0){
                    if (this.mainGameBackView != null) this.mainGameBackView.doStart();

                    this.nextStatusCnt = 0;
                    this.nowStatus = -2;
                }
            } else if (this.nowStatus == -2) {
                // State -3 leaves the counter at 0, so this branch fires on the first tick. It
                // starts the fade-in and moves to -1.
                if (this.nextStatusCnt > 0) this.nextStatusCnt--;
                if (this.nextStatusCnt <= 0) {
                    if (this.mainGameBackView != null) this.mainGameBackView.doFadeInToGame();

                    this.nextStatusCnt = 20;
                    this.nowStatus = -1;
                }
            } else if (this.nowStatus == -1) {
                // One tick later the game starts and play (state 0) begins.
                this.mainGameBackView.doGameStart();

                this.nextStatusCnt = -1;
                this.nowStatus = 0;
            } else if (this.nowStatus == 0) {
                // Continues any fade left over from the countdown. If alpha is already 0, only
                // gameLoop runs.
                if (this.mainGameBackView.fadeFrontViewAlpha > 0) {
                    this.mainGameBackView.fadeFrontViewAlpha = this.mainGameBackView.fadeFrontViewAlpha - 25;

                    if (this.mainGameBackView.fadeFrontViewAlpha <= 0)
                        this.mainGameBackView.fadeFrontViewAlpha = 0;
                }

                //run
                this.mainGameBackView.gameLoop();
            } else if (this.nowStatus == 1) {
                //wait for the user
            } else if (this.nowStatus == 2) {
                if (this.nextStatusCnt > 0) this.nextStatusCnt--;
                if (this.nextStatusCnt <= 0) this.doDisplayResult();
            } else if (this.nowStatus == 3) {
                //wait for the user
            }
        }
    }

    public void clearBitmap() {
        if (this.mainGameBackView != null) this.mainGameBackView.clearBitmap();
    }

    public void refreshBitmap() {
        if (this.mainGameBackView != null) this.mainGameBackView.refreshBitmap();
    }

    /**
     * One second later, sound 4 plays, but only if the result screen (state 3) is still showing
     * then.
     */
    public void readyUnLockBigStageSound(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doBreakSoundAndReadyUnLockBigStageAlert();
            }
        }, 1000);
    }
    public void doBreakSoundAndReadyUnLockBigStageAlert(){
        if (this.nowStatus == 3){
            this.appDelegate.doSoundPoolPlay(4);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }


    /**
     * Touches reach the back view only in states 0 to 3; during the countdown and when no game is
     * running, this returns false.
     */
    public boolean gameOnTouch(MotionEvent event){
        boolean returnF = false;

        if (this.nowStatus >= 0 && this.nowStatus <= 3){
            if (this.mainGameBackView != null) returnF = this.mainGameBackView.gameOnTouch(event);
        }

        return returnF;
    }

    public void gameDraw(Canvas canvas){
        if (this.nowStatus == -1000) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        } else if (this.nowStatus >= -3 && this.nowStatus <= 3){
            if (this.mainGameBackView != null) this.mainGameBackView.gameDraw(canvas);
        }
    }

    /**
     * After this, appDelegate is null, so every method here that guards on appDelegate does
     * nothing.
     */
    public void onDestroy(){
        this.clearBitmap();

        if (this.mainGameBackView != null){
            this.mainGameBackView = null;
        }

        this.mainViewController = null;
        this.appDelegate = null;
    }
}
