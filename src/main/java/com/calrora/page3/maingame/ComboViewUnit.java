/*
 * Shows the running combo on the game screen: a floating +N or -N label, a flickering fire effect
 * whose image, opacity and speed grow with the combo level, and a grave image chosen by the points
 * collected in haka_count. setComboWithCombo applies each new combo value. It recomputes the
 * label, the combo level and the grave level, and picks bitmaps from the shared lists held by
 * AppDelegate. gameLoop must run once per frame to count down the label's display time, let the
 * label drift up and fade, and mirror the fire image back and forth. gameDraw then paints the
 * fire, the grave and the label in that order. All sizes arrive unscaled and are multiplied by
 * zoomRate in the constructor.
 */
package com.calrora.page3.maingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

public class ComboViewUnit {

    //********************************************************
    //Variable
    //********************
    private AppDelegate appDelegate = null; //AppDelegate
    private GameViewUnit gameViewUnit = null; //GameViewUnit

    public float finalWidth = 0; //表示Width
    public float finalHeight = 0; //表示Height
    public float zoomRate = 1; //画像縮小用

    /**
     * Area of the fire effect, already multiplied by zoomRate in the constructor.
     */
    public float offsetX = 0; //サイズ
    public float offsetY = 0; //サイズ
    public float width = 0; //サイズ
    public float height = 0; //サイズ
    public Boolean hidden = true; //非表示
    public float centerX = -999; //Fire起点
    public float centerY = -999; //Fire起点

    public short animeCount = 0; //基本IntervalSecond
    public int combo = 0; //今のCombo値
    public int combo_level = -1; //今のCombo_Level 0-9:0, 10以上:(combo / 20) + 1
    public int combo_continue_count = 0; //Combo数値を維持する時間
    public int high_combo = 0; //NewHighScore用
    public int haka_count = 0; //イベント狙ってた時のポイント保存場所(イベントした時)
    public short haka_level = -1; //イベント狙ってた時の最大の墓stage(0~3)
    public short animeIndex = 0; //Animeインタバルカウント用

    //イベント発生時のFire用
    public short fireEffectViewAnimeCountMax = -1; //次のアニメーションまでのインターバル
    public short fireEffectViewAnimeCount = 0; //アニメ動かす用のカウント

    private float fireEffectViewOffsetX = 0; //サイズ
    private float fireEffectViewOffsetY = 0; //サイズ
    /**
     * Despite the names, fireEffectViewWidth and fireEffectViewHeight hold the right and bottom
     * edges (offset plus size) of the drawing rectangle.
     */
    private float fireEffectViewWidth = 0; //サイズ
    private float fireEffectViewHeight = 0; //サイズ
    private float fireEffectViewAlpha = 255; //
    private short fireEffectViewRev = 1; //アニメ用、1は普通に描画、-1は左右反転して描画
    private float fireEffectViewCenterX = 0; //Rev用、反転軸

    private float hakaImageOffsetX = 0; //サイズ
    private float hakaImageOffsetY = 0; //サイズ
    private float hakaImageWidth = 0; //サイズ
    private float hakaImageHeight = 0; //サイズ
    private float hakaImageAlpha = 255; //

    /**
     * Text that gameDraw paints; empty when nothing is shown.
     */
    String comboLabelString = "";
    private float comboLabelFontSize = 24; //サイズ
    private int comboLabelColor0 = 0xFFFFFF00; //色
    private float comboLabelStroke1Width = 3.5F; //ストローク_1
    private int comboLabelColor1 = 0xFF000000; //ストローク1の色
    private float comboLabelStroke2Width = 6.0F; //ストローク_2
    private int comboLabelColor2 = 0xFFFFFFFF; //ストローク2の色
    /**
     * X start that centres the label on 292*zoomRate; recomputed whenever the text changes.
     */
    private float comboLabelOffsetX = -999; //表示始点
    private float comboLabelOffsetY = -999; //表示始点

    /**
     * Position actually drawn: comboLabelReSetCenter sets it back to the start, and gameLoop moves
     * it each frame.
     */
    public float comboLabelDrawOffsetX = -999; //表示始点(徐々に更新する)
    public float comboLabelDrawOffsetY = -999; //表示始点(徐々に更新する)

    Typeface comboLabelTypeface;
    private float comboLabelAlpha = 255; //
    /**
     * Per-frame vertical drift of the label; the constructor sets it to -zoomRate, so the label
     * rises.
     */
    private float comboLabelMoveY = -1; //

    /**
     * Both bitmaps are taken from AppDelegate's image lists; a null value simply skips that layer
     * in gameDraw.
     */
    public Bitmap fireEffectView_Bitmap = null;
    public Bitmap haka_Bitmap = null;
    private MyDraw myDraw = null; //描画用共通Class

    //********************************************************
    //Move Func
    //********************
    public ComboViewUnit(float _finalwidth, float _finalheight, float _zoomrate, float _offsetX, float _offsetY, float _width,float _height, GameViewUnit _gameViewUnit, AppDelegate _appDelegate)
    {
        //AppDelegate
        appDelegate = _appDelegate;
        gameViewUnit = _gameViewUnit;
        //Size
        finalWidth = _finalwidth;
        finalHeight = _finalheight;
        zoomRate = _zoomrate;
        //Param
        offsetX = zoomRate * _offsetX;
        offsetY = zoomRate * _offsetY;
        width = zoomRate * _width;
        height = zoomRate * _height;
        hidden = true;
        centerX = -999 * zoomRate;
        centerY = -999 * zoomRate;

        animeCount = 0; //インターバル用カウント
        combo = 0; //今のCombo値
        combo_level = -1; //今のCombo_Level 0-9:0, 10以上:(combo / 20) + 1
        combo_continue_count = 0; //0になったらリセットしてみる(0以外では伸ばすか、combo・Continueなどの文字表示にするか)
        high_combo = 0; //NewHighScore用
        haka_count = 0; //イベント狙ってた時のポイント保存場所
        haka_level = -1; //墓Level 0-1499:0, 1500-7499:1, 7500-19999:2, 20000以上:3
        animeIndex = 0; //Animeインタバルカウント用

        //イベント発生時のFire用
        fireEffectViewAnimeCountMax = -1; //次のアニメーションまでのインターバル
        fireEffectViewAnimeCount = 0; //アニメ動かす用のカウント

        fireEffectViewOffsetX = offsetX; //サイズ
        fireEffectViewOffsetY = offsetY; //サイズ
        // Right and bottom edges for the drawing Rect, e.g. offset 10 and width 100 give a right
        // edge of 110.
        fireEffectViewWidth = offsetX + width; //サイズ
        fireEffectViewHeight = offsetY + height; //サイズ
        fireEffectViewAlpha = 255; //
        fireEffectViewRev = 1; //アニメ用、1は普通に描画、-1は左右反転して描画
        fireEffectViewCenterX = offsetX + (width / 2); //Rev用、反転軸

        // At zoomRate 1 the grave occupies left 265, top -5, right 325 and bottom 55; the right
        // and bottom edges are kept in the Width and Height fields.
        hakaImageOffsetX = 265 * zoomRate; //サイズ
        hakaImageOffsetY = -5 * zoomRate; //サイズ
        hakaImageWidth = (hakaImageOffsetX + 60 * zoomRate); //サイズ
        hakaImageHeight = (hakaImageOffsetY + 60 * zoomRate); //サイズ
        hakaImageAlpha = 255; //

        //Label
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
        comboLabelString = "";
        comboLabelTypeface = appDelegate.typeface_FONTNAME_00;
        comboLabelFontSize = 24 * zoomRate; //サイズ
        comboLabelColor0 = 0xFFFFFF00; //色
        comboLabelStroke1Width = 3.5F * zoomRate; //ストローク_1
        comboLabelColor1 = 0xFF000000; //ストローク1の色
        comboLabelStroke2Width = 6.0F * zoomRate; //ストローク_2
        comboLabelColor2 = 0xFFFFFFFF; //ストローク2の色
        newPaint.setTypeface(comboLabelTypeface);
        newPaint.setTextSize(comboLabelFontSize);
        // Centres the text on x = 292*zoomRate by subtracting half its measured width; the text is
        // empty here, so the start is just 292*zoomRate.
        comboLabelOffsetX = (292 * zoomRate) - newPaint.measureText(comboLabelString) / 2.0f; //表示始点
        // Places the label below the grave: at zoomRate 1 this gives 55 + 25 - 12 = 68.
        comboLabelOffsetY = hakaImageHeight + (25 * zoomRate) - (comboLabelFontSize * 0.5f); //表示始点
        //最初の表示始点設置(徐々に更新する)
        comboLabelDrawOffsetX = comboLabelOffsetX;
        comboLabelDrawOffsetY = comboLabelOffsetY;
        //
        comboLabelAlpha = 255; //
        comboLabelMoveY = -1 * zoomRate; //

        //****************

        //Instance
        myDraw = new MyDraw();
    }

    public void setOriginCenterWithCenterX(float _centerX, float _centerY)
    {
        centerX = _centerX;
        centerY = _centerY;
    }


    //********************************************************
    //Reset Func
    //********************
    public void reset()
    {
        animeCount = 0; //インターバル用カウント
        combo = 0; //今のCombo値
        combo_level = -1; //今のCombo_Level 0-9:0, 10以上:(combo / 20) + 1
        combo_continue_count = 0; //0になったらリセットしてみる(0以外では伸ばすか、combo・Continueなどの文字表示にするか)
        high_combo = 0; //NewHighScore用
        haka_count = 0; //イベント狙ってた時のポイント保存場所
        haka_level = -1; //墓Level 0-1499:0, 1500-7499:1, 7500-19999:2, 20000以上:3
        animeIndex = 0; //Animeインタバルカウント用
        // Both levels are back at -1, so this call sees a level change. It reloads the level-0
        // grave image and clears the fire without the combo-drop sound, because 0 is not below -1.
        setComboWithCombo(0, (short)0);
    }

    //********************************************************
    //Combo Control Func
    //********************
    public void setComboWithCombo(int _combo, short _combo_continue_count)
    {
        // A negative value is a penalty. The combo restarts at 0, and the value is shown as is
        // (e.g. -300) in white with a red stroke for 20 frames. The value is also taken off
        // haka_count.
        if(_combo < 0) {
            combo = 0; //combo数値初期化
            combo_continue_count = 20; //表示維持カウント
            comboLabelString = "" + _combo; //アイテムマイナスポイントはそのまま表示
            comboLabelColor0 = 0xFFFFFFFF; //色
            comboLabelColor1 = 0xFFFF0000; //ストローク1の色
            comboLabelColor2 = 0xFF000000; //ストローク2の色
            haka_count += _combo; //墓カウント
        }
        else if(_combo == 0) {
            // Zero clears the combo and hides the label.
            combo = 0; //combo数値初期化
            combo_continue_count = 0; //表示維持カウント
            comboLabelString = ""; //表示クリア
            comboLabelColor0 = 0xFFFFFF00; //色
            comboLabelColor1 = 0xFF000000; //ストローク1の色
            comboLabelColor2 = 0xFFFFFFFF; //ストローク2の色
        }
        else {
            // A positive value becomes the combo and updates high_combo. It is shown as "+N" for
            // the given number of frames and N is added to haka_count.
            combo = _combo; //combo数値加算
            if(combo > high_combo)
                high_combo = combo; //ハイスコア保存
            combo_continue_count = _combo_continue_count; //表示維持カウント
            comboLabelString = "+" + _combo; //アイテムポイントはそのまま表示
            comboLabelColor0 = 0xFFFFFF00; //色
            comboLabelColor1 = 0xFF000000; //ストローク1の色
            comboLabelColor2 = 0xFFFFFFFF; //ストローク2の色
            haka_count += _combo;
        }

        // A negative display count hides the label in every branch, including the 20 frames set
        // for penalties.
        if(_combo_continue_count < 0) {
            combo_continue_count = 0; //表示維持カウント
            comboLabelString = ""; //表示クリア

        }

        //共通
        comboLabelAlpha = 255; //Alpha回復
        // Every call restores full label opacity and restarts the drift from the newly centred
        // position.
        comboLabelReSetCenter();

        //ComboLevel
        short next_combo_level = 0;
        // Level 0 below 10, otherwise combo/20 + 1: a combo of 9 gives 0, 10 to 19 give 1, and 45
        // gives 3.
        if(combo < 10)
            next_combo_level = 0;
        else
            next_combo_level = (short)((combo / 20) + 1);

        if(combo_level != next_combo_level) {
            // Sound 8 plays only when the level falls back to 0 from a positive level; the first
            // step from -1 to 0 is silent.
            if(next_combo_level <= 0 && next_combo_level < combo_level) {
                appDelegate.doSoundPoolPlay(8);
            }
            combo_level = next_combo_level;
            if(combo_level <= 0) {
                fireEffectViewAnimeCountMax = -1; //次のアニメーションまでのインターバル
                fireEffectViewAnimeCount = 0; //アニメ動かす用のカウント
            }
            else if(combo_level <= 15) {
                // Higher levels flip the fire more often: level 1 every 16 frames, level 3 every
                // 14, level 15 every 2, and above 15 every frame. The counter restarts at 0, so
                // the next gameLoop flips at once.
                fireEffectViewAnimeCountMax = (short)(17 - combo_level); //次のアニメーションまでのインターバル
                fireEffectViewAnimeCount = 0; //アニメ動かす用のカウント
            }
            else {
                fireEffectViewAnimeCountMax = 1; //次のアニメーションまでのインターバル
                fireEffectViewAnimeCount = 0; //アニメ動かす用のカウント
            }

            if(combo_level > 0) {
                // The image choice moves up every 6 levels, is capped at the third image and is
                // then made zero-based. Level 3 uses index 0, level 6 index 1, and level 12 or
                // more index 2.
                short fireEffectViewImageIndex = (short)((combo_level / 6) + 1);
                if(fireEffectViewImageIndex > 3)
                    fireEffectViewImageIndex = 3;
                //Alpha調整
                float newFireEffectViewAlpha = 120 + (125 * (combo_level / 10.0f)); //最大255
                if(newFireEffectViewAlpha > 255)
                    newFireEffectViewAlpha = 255;
                fireEffectViewAlpha = newFireEffectViewAlpha;
                //
                fireEffectViewImageIndex--;
                fireEffectView_Bitmap = null;
                // Without a matching entry in the shared list the bitmap stays null and the fire
                // is not drawn.
                if(appDelegate != null && appDelegate.fireEffectImageArrayList != null && fireEffectViewImageIndex >= 0 && fireEffectViewImageIndex < appDelegate.fireEffectImageArrayList.size())
                    fireEffectView_Bitmap = appDelegate.fireEffectImageArrayList.get(fireEffectViewImageIndex);
            }
            else {
                //Alpha調整
                fireEffectViewAlpha = 255;
                fireEffectView_Bitmap = null;
            }
        }

        //企みLevel
        if(haka_count <= 0)
            haka_count = 0;
        // haka_count has just been clamped at 0, so penalties never leave it negative.
        short next_haka_level = 0;
        // Grave level thresholds: under 1500 is 0, under 7500 is 1, under 20000 is 2, and anything
        // else is 3; e.g. 8000 gives 2.
        if(haka_count < 1500)
            next_haka_level = 0;
        else if(haka_count < 7500)
            next_haka_level = 1;
        else if(haka_count < 20000)
            next_haka_level = 2;
        else
            next_haka_level = 3;

        if(haka_level != next_haka_level) {
            // Sound 13 marks a rise to a positive grave level; drops and the first setting to 0
            // are silent.
            if(next_haka_level > 0 && next_haka_level > haka_level) {
                appDelegate.doSoundPoolPlay(13);
            }
            haka_level = next_haka_level;
            haka_Bitmap = null;
            // The grave image is looked up only on a level change and stays null if the list has
            // no such index.
            if(appDelegate != null && appDelegate.hakaImageArrayList != null && haka_level >= 0 && haka_level < appDelegate.hakaImageArrayList.size())
                haka_Bitmap = appDelegate.hakaImageArrayList.get(haka_level);
        }
    }

    public void setComboViewComboLevelAlpha(float _comboLevelAlpha)
    {
        // Overrides the label opacity until the next setComboWithCombo puts it back to 255.
        comboLabelAlpha = _comboLevelAlpha;
    }


    public void gameLoop()
    {
            //カウントDOWN
            combo_continue_count--;

            // When the display time runs out, the whole combo resets through setComboWithCombo(0,
            // 0), which also drops the combo level and the fire effect. So a combo lasts only as
            // long as its display count.
            if(combo_continue_count <= 0) {
                combo_continue_count = 0; //表示維持カウント
                setComboWithCombo(0, (short)0);
            }
            else {
                //MOVE
                comboLabelDrawOffsetY += comboLabelMoveY;

                //Alpha
                comboLabelAlpha -= (255.0f / 20.0f); //20減算式なので

                // Each frame the label rises by comboLabelMoveY and loses 255/20 = 12.75 opacity,
                // so it is transparent after 20 frames; the clamp stops the alpha from going
                // negative.
                if(comboLabelAlpha < 0)
                    comboLabelAlpha = 0;
            }

            // The fire mirrors every fireEffectViewAnimeCountMax frames; the value -1 used at
            // level 0 keeps it still.
            if(fireEffectViewAnimeCountMax > 0) {
                //数値が大きくアニメさせたい時
                fireEffectViewAnimeCount--;
                if(fireEffectViewAnimeCount <= 0) {
                    fireEffectViewRev *= -1;
                    fireEffectViewAnimeCount = fireEffectViewAnimeCountMax;
                }
            }
    }

    public void comboLabelReSetCenter()
    {
        // Measures the current text with the label's typeface and size so it stays centred on
        // 292*zoomRate; only X is recomputed, and Y goes back to its fixed start.
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
        newPaint.setTypeface(comboLabelTypeface);
        newPaint.setTextSize(comboLabelFontSize);
        comboLabelOffsetX = (292 * zoomRate) - newPaint.measureText(comboLabelString) / 2.0f; // 表示始点
        comboLabelDrawOffsetX = comboLabelOffsetX;
        comboLabelDrawOffsetY = comboLabelOffsetY;
    }

    //********************

    public void gameDraw(Canvas canvas)
    {
        Paint bitmapPaint = new Paint();

        //Background
        if(fireEffectView_Bitmap != null) {
            //Draw
            canvas.save();
            //アニメ用
            if(fireEffectViewRev == -1) {
                // Mirrors around the fire's centre column; save and restore keep the mirror from
                // affecting the grave and the label.
                canvas.scale(-1, 1, fireEffectViewCenterX, 0);
            }
            //Alpha設置
            bitmapPaint.setAlpha((int)fireEffectViewAlpha);
            //Draw
            canvas.drawBitmap(fireEffectView_Bitmap,
                    new Rect(0, 0, fireEffectView_Bitmap.getWidth(), fireEffectView_Bitmap.getHeight()),
                    new Rect((int) fireEffectViewOffsetX, (int) fireEffectViewOffsetY, (int) fireEffectViewWidth, (int) fireEffectViewHeight), bitmapPaint);
            //Restore
            canvas.restore();
        }
        // The same Paint is reused, so its alpha is set again for the grave.
        if(haka_Bitmap != null) {
            //Alpha設置
            bitmapPaint.setAlpha((int)hakaImageAlpha);
            //Draw
            canvas.drawBitmap(haka_Bitmap,
                    new Rect(0, 0, haka_Bitmap.getWidth(), haka_Bitmap.getHeight()),
                    new Rect((int) hakaImageOffsetX, (int) hakaImageOffsetY, (int) hakaImageWidth, (int) hakaImageHeight), bitmapPaint);
        }
        //Draw文字
        myDraw.drawStrokeTextWithAlpha(canvas, comboLabelDrawOffsetX, comboLabelDrawOffsetY, comboLabelTypeface, comboLabelString, comboLabelFontSize, comboLabelColor0, comboLabelStroke1Width, comboLabelColor1, comboLabelStroke2Width, comboLabelColor2, (short)comboLabelAlpha);
    }

    //********************************************************
    //OnDestroy
    //********************
    public void onDestroy()
    {
        // Only drops references; the bitmaps come from AppDelegate's lists and are not recycled
        // here.
        haka_Bitmap = null;
        fireEffectView_Bitmap = null;
        myDraw = null;
        gameViewUnit = null;
        appDelegate = null;
    }
}
