/*
 * Runs the select screen for the stages inside one chosen big stage, using the same nowStatus
 * state machine that doLoop advances each frame. goToStageSelectSmall goes through refresh, which
 * loads bitmaps, tells the back view which big stage to show and starts a fade-in. At status 0 the
 * screen takes touch. readyGoToMainGameViewController starts a fade-out, and doLoop ends it by
 * asking MainViewController to start the game. Going back hands control to the big-stage screen
 * and frees this screen's bitmaps.
 */
package com.calrora.page2.stageselectsmall;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.MainViewController;

public class StageSelectSmallViewController {

    //********************************************************
    //Variable
    //********************
    private AppDelegate appDelegate = null; //AppDelegate
    private MainViewController mainViewController = null; //MainViewController
    private StageSelectSmallBackView stageSelectSmallBackView = null; //StageSelectSmallBackView

    private float finalWidth = 0; //表示Width
    private float finalHeight = 0; //表示Height
    private float zoomRate = 1; //画像縮小用

    //********************
    //status -1000:未初期化,-1:フェードイン中,0:操作可能,1:MainGameViewCtrl遷移中,100:MainGameViewCtrl遷移完了
    public short nowStatus = -1000; //進行程度
    public short selecteBigIndex = -1; //選択中のBigIndex
    /**
     * Chosen stage within the big stage; set when a stage is picked and passed to
     * MainViewController.goToMainGame.
     */
    public short selecteSmallIndex = -1;

    //********************************************************
    //Move Func
    //********************
    public StageSelectSmallViewController(float _finalwidth, float _finalheight, float _zoomrate, MainViewController _mainViewController, AppDelegate _appDelegate)
    {
        //AppDelegate
        appDelegate = _appDelegate;
        mainViewController = _mainViewController;
        //Size
        finalWidth = _finalwidth;
        finalHeight = _finalheight;
        zoomRate = _zoomrate;
        //View
        stageSelectSmallBackView = new StageSelectSmallBackView(finalWidth, finalHeight, zoomRate, this, appDelegate);
        //Param
        nowStatus = -1000;
        selecteBigIndex = -1;
        selecteSmallIndex = -1;
    }

    //********************
    public void refresh(short _index)
    {
        if(appDelegate != null) {
            //Bitmap
            refreshBitmap();
            //View
            if(stageSelectSmallBackView != null) {
                // The view is refreshed with the big-stage index and then covered opaquely; status
                // -1 makes doLoop fade in and blocks touch until then.
                stageSelectSmallBackView.refresh(_index);
                stageSelectSmallBackView.fadeFrontViewAlpha = 255;
            }
            nowStatus = -1;
            selecteBigIndex = _index;
            selecteSmallIndex = -1;
        }
    }

    public void backToStageSelectSmallFromMainGame()
    {
        // Coming back from the game keeps the loaded bitmaps and both stored indexes; only the
        // fade-in restarts.
        if(stageSelectSmallBackView != null) {
            stageSelectSmallBackView.fadeFrontViewAlpha = 255;
        }
        nowStatus = -1;
    }

    public void goToStageSelectSmall(short _index)
    {
        if(appDelegate != null) {
            refresh(_index);
        }
    }

    public void backToStageSelectBigFromStageSelectSmall()
    {
        if(appDelegate != null) {
            // The back sound plays on every call, but the screen is left only when the app status
            // is 2 and this screen is operable. Status -1000 stops drawing and touch here before
            // MainViewController switches back, and the bitmaps are freed after it.
            appDelegate.doSoundPoolPlay(2);
            if (appDelegate.getNowStatus() == 2 && nowStatus == 0 && mainViewController != null) {
                //View
                nowStatus = -1000;
                if(stageSelectSmallBackView != null) {
                    stageSelectSmallBackView.fadeFrontViewAlpha = 255;
                }
                if(mainViewController != null) {
                    mainViewController.backToStageSelectBigFromStageSelectSmall();
                }
                clearBitmap();
            }
        }
    }

    public void doLoop()
    {
        if(appDelegate != null && stageSelectSmallBackView != null) {
            // Fade-in at 25 per frame: from 255 it takes 11 frames to reach 0 and status 0.
            if(nowStatus == -1) {
                //ALPHA
                if(stageSelectSmallBackView.fadeFrontViewAlpha > 0)
                    stageSelectSmallBackView.fadeFrontViewAlpha -= 25;

                if(stageSelectSmallBackView.fadeFrontViewAlpha <= 0) {
                    stageSelectSmallBackView.fadeFrontViewAlpha = 0;
                    nowStatus = 0;
                }
            }
            else if(nowStatus == 0) {
                if(stageSelectSmallBackView.fadeFrontViewAlpha != 0)
                    stageSelectSmallBackView.fadeFrontViewAlpha = 0;
            }

            // Fade-out at 60 per frame from 0 reaches 360 after 6 frames; then goToMainGame runs,
            // and its status check makes it run only once.
            if(nowStatus == 1) {
                //ALPHA
                if(stageSelectSmallBackView.fadeFrontViewAlpha < 360)
                    stageSelectSmallBackView.fadeFrontViewAlpha += 60;
                //
                if(stageSelectSmallBackView.fadeFrontViewAlpha >= 360) {
                    stageSelectSmallBackView.fadeFrontViewAlpha = 360;
                    goToMainGame();
                }
            }
        }
    }

    public void readyGoToMainGameViewController(short _selecteIndex)
    {
        // Only an operable screen accepts a pick, so taps during a fade cannot change
        // selecteSmallIndex.
        if(nowStatus == 0) {
            appDelegate.doSoundPoolPlay(1);
            if(stageSelectSmallBackView != null) {
                stageSelectSmallBackView.fadeFrontViewAlpha = 0;
            }
            selecteSmallIndex = _selecteIndex;
            nowStatus = 1;
        }
    }

    public void goToMainGame()
    {
        // Only selecteSmallIndex is passed on. Status 100 then stops drawing and touch until
        // backToStageSelectSmallFromMainGame.
        if(mainViewController != null && nowStatus == 1) {
            //View
            if(stageSelectSmallBackView != null) {
                stageSelectSmallBackView.fadeFrontViewAlpha = 255;
            }
            if (mainViewController != null)
                mainViewController.goToMainGame(selecteSmallIndex);
            nowStatus = 100;
        }
    }


    //********************************************************
    //Bitmap Func
    //********************

    public void clearBitmap()
    {
        //Recovery Bitmap
        if(stageSelectSmallBackView != null)
            stageSelectSmallBackView.clearBitmap();
    }

    public void refreshBitmap()
    {
        //Refresh Bitmap
        if(stageSelectSmallBackView != null)
            stageSelectSmallBackView.refreshBitmap();
    }


    //********************************************************
    //Game Func
    //********************
    public boolean gameOnTouch(MotionEvent event)
    {
        boolean returnF = false;
        // Touch is forwarded only at status 0; otherwise it is reported as not handled.
        if(nowStatus == 0 && stageSelectSmallBackView != null)
            returnF = stageSelectSmallBackView.gameOnTouch(event);
        return returnF;
    }

    public void gameDraw(Canvas canvas)
    {
        // Drawn in statuses -1, 0 and 1 only, so nothing is painted before the first refresh or
        // after a handover.
        if(nowStatus >= -1 && nowStatus <= 1 && stageSelectSmallBackView != null)
            stageSelectSmallBackView.gameDraw(canvas);
    }


    //********************************************************
    //OnDestroy
    //********************
    public void onDestroy()
    {
        // Frees the bitmaps before destroying the view, then drops the references so the
        // null-guarded methods do nothing afterwards.
        clearBitmap();
        if(stageSelectSmallBackView != null) {
            stageSelectSmallBackView.onDestroy();
            stageSelectSmallBackView = null;
        }
        mainViewController = null;
        appDelegate = null;
    }
}
