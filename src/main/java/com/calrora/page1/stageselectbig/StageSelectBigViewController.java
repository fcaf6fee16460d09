/*
 * Runs the big-stage select screen as a small state machine held in nowStatus, which doLoop
 * advances once per frame. goToStageSelectBig goes through refresh, which unlocks the next stage
 * in the save data, loads the view's bitmaps and starts a fade-in. doLoop then lowers the view's
 * fadeFrontViewAlpha until the screen becomes operable at status 0. Touches and stage picks are
 * accepted only at status 0. readyGoToStageSelectSmallViewController starts a fade-out, and doLoop
 * ends it by handing the chosen index to MainViewController. The back view is created and
 * destroyed here, and gameDraw and gameOnTouch pass through to it only while the status allows.
 */
package com.calrora.page1.stageselectbig;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.MainViewController;
import com.calrora.ckmonstervillageunit.BigStageDictionary;

public class StageSelectBigViewController {

    //********************************************************
    //Variable
    //********************
    private AppDelegate appDelegate = null; //AppDelegate
    private MainViewController mainViewController = null; //MainViewController
    private StageSelectBigBackView stageSelectBigBackView = null; //StageSelectBigBackView

    private float finalWidth = 0; //表示Width
    private float finalHeight = 0; //表示Height
    private float zoomRate = 1; //画像縮小用

    //********************
    //status -1000:未初期化,-1:フェードイン中,0:操作可能,1:SmallViewCtrl遷移中,100:SmallViewCtrl遷移完了
    public short nowStatus = -1000; //進行程度
    /**
     * Chosen big-stage index, set by readyGoToStageSelectSmallViewController and passed on in
     * goToStageSelectSmall; refresh clears it to -1.
     */
    public short selecteIndex = -1; //選択中のIndex


    //********************************************************
    //Move Func
    //********************
    public StageSelectBigViewController(float _finalwidth, float _finalheight, float _zoomrate, MainViewController _mainViewController, AppDelegate _appDelegate)
    {
        //AppDelegate
        appDelegate = _appDelegate;
        mainViewController = _mainViewController;
        //Size
        finalWidth = _finalwidth;
        finalHeight = _finalheight;
        zoomRate = _zoomrate;
        //View
        stageSelectBigBackView = new StageSelectBigBackView(finalWidth, finalHeight, zoomRate, this, appDelegate);
        //Param
        nowStatus = -1000;
        selecteIndex = -1;
    }

    //********************
    public void refresh()
    {
        if(appDelegate != null) {
            //Save check
            if(appDelegate.savesDictionary != null && appDelegate.savesDictionary.scoreHistorysArrayList != null) {
                // At most one stage is unlocked per call: the first entry with a negative clear
                // rate gets 0, but only if the entry before it has a clear rate of exactly 1.
                // preClearRate starts at 1, so the first entry can always be unlocked. E.g. rates
                // [1, 1, -1, -1] become [1, 1, 0, -1], while [1, 0.5, -1] stays as it is. Null
                // entries are skipped and leave preClearRate unchanged.
                boolean saveF = false;
                float preClearRate = 1;
                for (int i = 0; i < appDelegate.savesDictionary.scoreHistorysArrayList.size(); i++) {
                    BigStageDictionary bigStageDictionary = appDelegate.savesDictionary.scoreHistorysArrayList.get(i);
                    if (bigStageDictionary != null) {
                        if (bigStageDictionary.getClearRate() < 0 && preClearRate == 1) {
                            bigStageDictionary.setClearRate(0);
                            saveF = true;
                            //現状1つづつ開放設定
                            break;
                        }
                        //check用
                        preClearRate = bigStageDictionary.getClearRate();
                    }
                }
                // The save is written only when an entry was actually changed.
                if (saveF == true) {
                    appDelegate.doSaveSavesDictionaryOperation();
                }
            }
            //Bitmap
            refreshBitmap();
            //View
            if(stageSelectBigBackView != null)
                stageSelectBigBackView.fadeFrontViewAlpha = 255;
            // The cover starts opaque at 255 with status -1, so doLoop fades the screen in and
            // touch stays blocked until then; the previous selection is dropped.
            nowStatus = -1;
            selecteIndex = -1;
        }
    }

    public void backToStageSelectBigFromStageSelectSmall()
    {
        // Returning from the small screen skips refresh, so there is no bitmap reload and no
        // unlock check; only the fade-in restarts.
        if(stageSelectBigBackView != null)
            stageSelectBigBackView.fadeFrontViewAlpha = 255;
        nowStatus = -1;
    }

    public void goToStageSelectBig()
    {
        if(appDelegate != null) {
            refresh();
        }
    }

    public void backToMainMenuFromStageSelectBig()
    {
        if(appDelegate != null) {
            // The back sound plays on every call, even when the transition below is refused.
            appDelegate.doSoundPoolPlay(2);
            // Leaves only when the app status is 1 and this screen is operable, so taps during a
            // fade or repeated taps do nothing. Status -1000 is set first so gameDraw and
            // gameOnTouch stop here, and the bitmaps are released only after MainViewController
            // has switched screens.
            if(appDelegate.getNowStatus() == 1 && nowStatus == 0 && mainViewController != null) {
                //View
                nowStatus = -1000;
                if(stageSelectBigBackView != null)
                    stageSelectBigBackView.fadeFrontViewAlpha = 255;
                if (mainViewController != null)
                    mainViewController.backToMainMenuFromStageSelectBig();
                clearBitmap();
            }
        }
    }

    public void doLoop()
    {
        if(appDelegate != null && stageSelectBigBackView != null) {
            // Fade-in at 25 per frame from 255 takes 11 frames (…, 30, 5, then -20 clamped to 0)
            // before status 0.
            if(nowStatus == -1) {
                //ALPHA
                if(stageSelectBigBackView.fadeFrontViewAlpha > 0)
                    stageSelectBigBackView.fadeFrontViewAlpha -= 25;

                if(stageSelectBigBackView.fadeFrontViewAlpha <= 0) {
                    stageSelectBigBackView.fadeFrontViewAlpha = 0;
                    nowStatus = 0;
                }
            }
            else if(nowStatus == 0) {
                // Keeps the cover fully transparent while the screen is operable.
                if(stageSelectBigBackView.fadeFrontViewAlpha != 0)
                    stageSelectBigBackView.fadeFrontViewAlpha = 0;
            }

            // Fade-out at 60 per frame from 0 reaches 360 after 6 frames, then the handover runs;
            // its own status check makes it run only once.
            if(nowStatus == 1) {
                //ALPHA
                if(stageSelectBigBackView.fadeFrontViewAlpha < 360)
                    stageSelectBigBackView.fadeFrontViewAlpha += 60;

                if(stageSelectBigBackView.fadeFrontViewAlpha >= 360) {
                    stageSelectBigBackView.fadeFrontViewAlpha = 360;
                    goToStageSelectSmall();
                }
            }
        }
    }

    public void readyGoToStageSelectSmallViewController(short _selecteIndex)
    {
        // Ignored unless operable, so a second pick during the fade-out cannot replace the index;
        // the cover restarts at 0 for the fade-out.
        if(nowStatus == 0) {
            appDelegate.doSoundPoolPlay(1);
            if(stageSelectBigBackView != null)
                stageSelectBigBackView.fadeFrontViewAlpha = 0;
            selecteIndex = _selecteIndex;
            nowStatus = 1;
        }
    }

    public void goToStageSelectSmall()
    {
        // Afterwards status 100 stops drawing and touch until
        // backToStageSelectBigFromStageSelectSmall sets -1 again; the cover is made opaque ready
        // for that return.
        if(mainViewController != null && nowStatus == 1) {
            //View
            if(stageSelectBigBackView != null)
                stageSelectBigBackView.fadeFrontViewAlpha = 255;
            if (mainViewController != null)
                mainViewController.goToStageSelectSmall(selecteIndex);
            nowStatus = 100;
        }
    }


    //********************************************************
    //Bitmap Func
    //********************
    public void clearBitmap()
    {
        //Recovery Bitmap
        if(stageSelectBigBackView != null)
            stageSelectBigBackView.clearBitmap();
    }

    public void refreshBitmap()
    {
        //Refresh Bitmap
        if(stageSelectBigBackView != null)
            stageSelectBigBackView.refreshBitmap();
    }


    //********************************************************
    //Game Func
    //********************
    public boolean gameOnTouch(MotionEvent event)
    {
        boolean returnF = false;
        // Touch reaches the view only at status 0; otherwise it is reported as not handled.
        if(nowStatus == 0 && stageSelectBigBackView != null)
            returnF = stageSelectBigBackView.gameOnTouch(event);
        return returnF;
    }

    public void gameDraw(Canvas canvas)
    {
        // Draws during fade-in (-1), while operable (0) and during fade-out (1); draws nothing at
        // -1000 or 100.
        if(nowStatus >= -1 && nowStatus <= 1 && stageSelectBigBackView != null)
            stageSelectBigBackView.gameDraw(canvas);
    }


    //********************************************************
    //OnDestroy
    //********************
    public void onDestroy()
    {
        // Bitmaps are released before the view is destroyed, and then the references are dropped.
        // After that the null guards in refresh, doLoop, gameOnTouch and gameDraw turn later calls
        // into no-ops.
        clearBitmap();
        if(stageSelectBigBackView != null) {
            stageSelectBigBackView.onDestroy();
            stageSelectBigBackView = null;
        }
        mainViewController = null;
        appDelegate = null;
    }
}
