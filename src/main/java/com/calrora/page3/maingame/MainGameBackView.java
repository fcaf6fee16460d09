/*
 * Draws and drives the main game screen. It owns the board, the column buttons, the timer bar, the
 * result panel, the share buttons and two alerts. The constructor lays out every element from a
 * 320-unit-wide design grid multiplied by zoomRate, and picks between two vertical layouts using
 * appDelegate.isRetina4. The controller moves the screen between phases through the do… methods
 * and gameEnd; each phase resets the button statuses, the pressed-button index and which sub-units
 * are visible. While the controller's nowStatus is 0, gameLoop counts the time limit down and
 * calls the controller's gameEnd when it runs out. gameOnTouch hit-tests touches and defers
 * doClick by 100 ms, gameDraw paints the layers back to front, and saveScore sets the flags and
 * rank that doDisplayResult reads.
 */
package com.calrora.page3.maingame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.AlertUnitType0;
import com.calrora.custom.AlertUnitType0Delegate;
import com.calrora.custom.MyDraw;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements AlertUnitType0Delegate so the constructor can register this object as the delegate of
 * both alert units.
 */
public class MainGameBackView implements AlertUnitType0Delegate{
	/**
	 * Screen size in pixels. Every fill and overlay rectangle in gameDraw spans 0,0 to
	 * finalWidth,finalHeight, and refresh centers the title across finalWidth.
	 */
	public float finalWidth = 0.0f;
	public float finalHeight = 0.0f;
	/**
	 * Multiplier from design units to pixels. The constructor multiplies nearly every size and
	 * offset by it, so the unscaled field initializers below only hold until construction ends.
	 */
	public float zoomRate = 1.0f;
	
	/**
	 * Alpha of the black cover that gameDraw paints last, clamped to 255 there. Any value above 0
	 * also makes gameOnTouch ignore every touch, so phases that set 255 (doReady, backToMainMenu)
	 * block input until another phase sets 0.
	 */
	public int fadeFrontViewAlpha = 0;
	/**
	 * Rank returned by appDelegate.saveStageLeaderboardWithScore in saveScore. It stays -1 until
	 * then and is handed to the result panel in doDisplayResult.
	 */
	public short newRank = -1;
	/**
	 * Set by saveScore when this run's score first met the next stage's threshold. doDisplayResult
	 * reads it to schedule the unlock alert.
	 */
	public Boolean unlockNextStageF = false;
	/**
	 * Set by saveScore when the score is at least 100 and appDelegate reports a new stage tool. It
	 * is cleared once displayStageTool0GetAlert shows the alert, so the alert appears at most once
	 * per result.
	 */
	public Boolean unlockStageTool0F = false;
	
	/**
	 * Wall-clock time in milliseconds of the last gameLoop tick. The next tick subtracts it to get
	 * elapsed time; resetTime and doContinue restart it from now.
	 */
	private long preDateTimeLongInt = 0;
	/**
	 * Code of the button under the last accepted touch: 100 time-out, 101 back, 102 restart, 103
	 * continue, 104 next, or -1 for none. gameDraw darkens the matching button, and doClick
	 * dispatches on it and then clears it.
	 */
	private short touchButtonIndex = -1;
	
	/**
	 * Per-button status. At 0 the button is drawn and hit-tested; at -1 it is neither. Each phase
	 * method rewrites all five.
	 */
	private short timeOutButtonStatus = -1;
	private short backButtonStatus = -1;
	private short restartButtonStatus = -1;
	private short continueButtonStatus = -1;
	private short nextButtonStatus = -1;

	/**
	 * Top label text. refresh sets it to the 1-based stage number, and each gameLoop tick replaces
	 * it with the integer score.
	 */
	String titleLabelString = "";
	private float titleLabelFontSize = 26.0f;
	private int titleLabelColor0 = 0xFFFFFFFF;
	private float titleLabelStroke1Width =3.5f;
	private int titleLabelColor1 = 0xFFBE6405;
	private float titleLabelStroke2Width =0.0f;
	private int titleLabelColor2 = 0;
	
	private float titleLabelOffsetX = 0.0f;
	private float titleLabelOffsetY = 0.0f;
	
	/**
	 * Remaining time shown as two-digit minutes, a space and two-digit seconds.
	 * changeTimeLabelString rebuilds it from gameViewUnit.usedTime.
	 */
	String timeLabelString = "";
	private float timeLabelFontSize = 26.0f;
	private int timeLabelColor0 = 0xFFFFFFFF;
	private float timeLabelStroke1Width =3.5f;
	private int timeLabelColor1 = 0xFFBE6405;
	private float timeLabelStroke2Width =0.0f;
	private int timeLabelColor2 = 0;
	
	private float timeLabelOffsetX = 0.0f;
	private float timeLabelOffsetY = 0.0f;
	
	private float timeLabelDotOffsetX = 0.0f;
	private float timeLabelDotOffsetY = 0.0f;
	
	/**
	 * Unscaled defaults. The constructor overwrites this block with zoomRate-scaled values and
	 * different colors before anything is drawn.
	 */
	public float timeOutButtonWidth = 36.0f;
	public float timeOutButtonHeight = 36.0f;

	public float timeOutButtonOffsetX = 5.0f;
	public float timeOutButtonOffsetY = 10.0f;

	public int timeOutButtonColor0 = 0xFFFC8602;
	public float timeOutButtonStrokeWidth1 = 2.0f;
	public int timeOutButtonColor1 = 0xE5FFFFF0;
	public float timeOutButtonStrokeWidth2 = 2.0f;
	public int timeOutButtonColor2 = 0xFF8C644A;
	public float timeOutButtonStrokeWidth3 = 0.0f;
	public int timeOutButtonColor3 = 0;
	public float timeOutButtonRadius = 14.0f;
	
	public String timeOutButtonTitleLabelString = "";
	public float timeOutButtonTitleLabelFontSize = 14.0f;
	public int timeOutButtonTitleLabelColor0 = 0xFFFFFFFF;
	public float timeOutButtonTitleLabelStroke1Width = 1.0f;
	public int timeOutButtonTitleLabelColor1 = 0xFFFFFFFF;
	public float timeOutButtonTitleLabelStroke2Width = 5.0f;
	public int timeOutButtonTitleLabelColor2 = 0xFFCCCCCC;

	public float timeOutButtonTitleLabelOffsetX = 0.0f;
	public float timeOutButtonTitleLabelOffsetY = 0.0f;

	public float timeOutButtonShadowOpacity= 4.0f;
	public float timeOutButtonShadowOffsetX = 0.0f;
	public float timeOutButtonShadowOffsetY = 0.0f;
	public int timeOutButtonShadowColor = 0x99000000;
	
	public float restartButtonWidth = 56.0f;
	public float restartButtonHeight = 56.0f;
	public float restartButtonOffsetX = 132.0f;
	public float restartButtonOffsetY = 0.0f;
	public int restartButtonColor0 = 0xFFFC8602;
	public float restartButtonStrokeWidth1 = 2.0f;
	public int restartButtonColor1 = 0xE5FFFFF0;
	public float restartButtonStrokeWidth2 = 2.0f;
	public int restartButtonColor2 = 0xFF8C644A;
	public float restartButtonStrokeWidth3 = 0.0f;
	public int restartButtonColor3 = 0;
	public float restartButtonRadius = 28.0f;
	public float restartBitmapButtonWidth = 36.0f;
	public float restartBitmapButtonHeight = 36.0f;
	public float restartBitmapButtonOffsetX = 10.0f;
	public float restartBitmapButtonOffsetY = 10.0f;
	public float restartButtonShadowOpacity = 4.0f;
	public float restartButtonShadowOffsetX = 0.0f;
	public float restartButtonShadowOffsetY = 0.0f;
	public int restartButtonShadowColor = 0x99000000;

	public float backButtonWidth = 56.0f;
	public float backButtonHeight = 56.0f;
	public float backButtonOffsetX = 30.0f;
	/**
	 * Copies restartButtonOffsetY at field-initialization time, which is 0.0. The constructor
	 * later does the reverse and derives the restart row from backButtonOffsetY.
	 */
	public float backButtonOffsetY = restartButtonOffsetY;
	public int backButtonColor0 = 0xFFFC8602;
	public float backButtonStrokeWidth1 = 2.0f;
	public int backButtonColor1 = 0xE5FFFFF0;
	public float backButtonStrokeWidth2 = 2.0f;
	public int backButtonColor2 = 0xFF8C644A;
	public float backButtonStrokeWidth3 = 0.0f;
	public int backButtonColor3 = 0;
	public float backButtonRadius = 28.0f;
	public float backBitmapButtonWidth = 36.0f;
	public float backBitmapButtonHeight = 36.0f;
	public float backBitmapButtonOffsetX = 10.0f;
	public float backBitmapButtonOffsetY = 10.0f;
	public float backButtonShadowOpacity = 4.0f;
	public float backButtonShadowOffsetX = 0.0f;
	public float backButtonShadowOffsetY = 0.0f;
	public int backButtonShadowColor = 0x99000000;

	public float continueButtonWidth = 56.0f;
	public float continueButtonHeight = 56.0f;
	public float continueButtonOffsetX = 234.0f;
	public float continueButtonOffsetY = restartButtonOffsetY;
	public int continueButtonColor0 = 0xFFFC8602;
	public float continueButtonStrokeWidth1 = 2.0f;
	public int continueButtonColor1 = 0xE5FFFFF0;
	public float continueButtonStrokeWidth2 = 2.0f;
	public int continueButtonColor2 = 0xFF8C644A;
	public float continueButtonStrokeWidth3 = 0.0f;
	public int continueButtonColor3 = 0;
	public float continueButtonRadius = 28.0f;

	public String continueButtonTitleLabelString = "";
	public float continueButtonTitleLabelFontSize = 40.0f;
	public int continueButtonTitleLabelColor0 = 0xFFFFFFFF;
	public float continueButtonTitleLabelStroke1Width = 1.0f;
	public int continueButtonTitleLabelColor1 = 0xFFFFFFFF;
	public float continueButtonTitleLabelStroke2Width = 6.0f;
	public int continueButtonTitleLabelColor2 = 0xFF000000;

	public float continueButtonTitleLabelOffsetX = 0.0f;
	public float continueButtonTitleLabelOffsetY = 0.0f;

	public float continueButtonShadowOpacity = 4.0f;
	public float continueButtonShadowOffsetX = 0.0f;
	public float continueButtonShadowOffsetY = 0.0f;
	public int continueButtonShadowColor = 0x99000000;

	public float nextButtonWidth = 56.0f;
	public float nextButtonHeight = 56.0f;
	public float nextButtonOffsetX = 234.0f;
	public float nextButtonOffsetY = restartButtonOffsetY;
	public int nextButtonColor0 = 0xFFFC8602;
	public float nextButtonStrokeWidth1 = 2.0f;
	public int nextButtonColor1 = 0xE5FFFFF0;
	public float nextButtonStrokeWidth2 = 2.0f;
	public int nextButtonColor2 = 0xFF8C644A;
	public float nextButtonStrokeWidth3 = 0.0f;
	public int nextButtonColor3 = 0;
	public float nextButtonRadius = 28.0f;

	public String nextButtonTitleLabelString = "";
	public float nextButtonTitleLabelFontSize = 40.0f;
	public int nextButtonTitleLabelColor0 = 0xFFFFFFFF;
	public float nextButtonTitleLabelStroke1Width = 1.0f;
	public int nextButtonTitleLabelColor1 = 0xFFFFFFFF;
	public float nextButtonTitleLabelStroke2Width = 6.0f;
	public int nextButtonTitleLabelColor2 = 0xFF000000;

	public float nextButtonTitleLabelOffsetX = 0.0f;
	public float nextButtonTitleLabelOffsetY = 0.0f;

	public float nextButtonShadowOpacity = 4.0f;
	public float nextButtonShadowOffsetX = 0.0f;
	public float nextButtonShadowOffsetY = 0.0f;
	public int nextButtonShadowColor = 0x99000000;
	
	/**
	 * The constructor and the label methods assign every one of these typefaces from
	 * appDelegate.typeface_FONTNAME_00.
	 */
	Typeface titleLabelTypeface;
	Typeface timeLabelTypeface;
	Typeface timeOutButtonTitleLabelTypeface;
	Typeface frontMessageLabelTypeface;
	Typeface continueButtonTitleLabelTypeface;
	Typeface nextButtonTitleLabelTypeface;
			
	/**
	 * When false, gameDraw dims the whole screen and paints the message panel and its label.
	 * changeFrontMessageLabelString clears the flag; doContinue, doStart and doDisplayResult set
	 * it again.
	 */
	private Boolean frontMessageHiddenF = true;

	/**
	 * After the constructor runs, "Width" and "Height" hold the panel's right and bottom edges
	 * rather than its size, because gameDraw passes them straight to drawRect as right and bottom.
	 */
	private float frontMessageBackViewWidth = 320.0f;
	private float frontMessageBackViewHeight = 80.0f;
	private float frontMessageBackViewOffsetX = 0.0f;
	private float frontMessageBackViewOffsetY = 224.0f;

	String frontMessageLabelString = "";
	private float frontMessageLabelFontSize = 48.0f;
	private int frontMessageLabelColor0 = 0xFFFFFFFF;
	private float frontMessageLabelStroke1Width =5.0f;
	private int frontMessageLabelColor1 = 0xFF000000;
	private float frontMessageLabelStroke2Width =10.0f;
	private int frontMessageLabelColor2 = 0;
	
	private float frontMessageLabelOffsetX = 0.0f;
	private float frontMessageLabelOffsetY = 0.0f;
	
	/**
	 * Bitmaps owned by this view. Each has a clear method that recycles it if it is not already
	 * recycled and then nulls the field; onDestroy calls all three clear methods.
	 */
	public Bitmap unlock_back_Bitmap = null;
	public Bitmap stageToolGetAlertBitmap = null;
    public Bitmap list_logo_Bitmap = null;
    public Bitmap restart_logo_Bitmap = null;

	/**
	 * Stroke-text and rounded-rectangle painter used throughout gameDraw, which calls it without a
	 * null check. It must therefore exist whenever gameDraw runs.
	 */
	private MyDraw myDraw = null;
	private AppDelegate appDelegate;
	
	/**
	 * Source of nowStatus, which gates gameLoop, touch handling, button drawing and the unlock
	 * alert. Status 0 enables the time-out button; status 1 shows back, restart and continue;
	 * status 3 shows back, restart and next.
	 */
	public MainGameViewController mainGameViewController;
	
	public GameButtonsViewUnit gameButtonsViewUnit;
	public GameViewUnit gameViewUnit;
	public TimeDisplayViewUnit timeDisplayViewUnit;
	public GameResultViewUnit gameResultViewUnit;
	
	
	/**
	 * The tool alert is a smaller panel; alertUnitType0 is full-screen and carries the
	 * stage-unlock message. gameOnTouch and the share methods look at alertUnitType0.hidden to
	 * decide what is on screen.
	 */
	private AlertUnitType0 stageToolGetAlert;
	private AlertUnitType0 alertUnitType0;

	
	private ShareButtonsViewUnit shareButtonsViewUnit;

	/**
	 * Stores the collaborators and builds every sub-unit and alert with positions in design units.
	 * It then precomputes all label and button geometry by measuring strings with one shared
	 * Paint. It loads no logo bitmaps; refreshBitmap must be called before the back and restart
	 * icons can appear.
	 */
	public MainGameBackView( float _finalwidth, float _finalheight, float _zoomrate, MainGameViewController _mainGameViewController, AppDelegate _appDelegate ){
		
		appDelegate = _appDelegate;
		mainGameViewController = _mainGameViewController;
		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;

		// Starts fully covered by the black fade, so touches are ignored until a phase method
		// lowers the alpha.
		fadeFrontViewAlpha = 255;
		newRank = -1;
		unlockNextStageF = false;
		unlockStageTool0F = false;
		
		preDateTimeLongInt = 0;
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		
		
		// isRetina4 selects the taller layout. For example, the column buttons sit at y 420 there
		// and at y 332 otherwise, both then scaled by zoomRate.
		if( appDelegate.isRetina4 == false )gameButtonsViewUnit = new GameButtonsViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 332.0f, 320.0f, 100.0f, this, appDelegate);
		else gameButtonsViewUnit = new GameButtonsViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 420.0f, 320.0f, 100.0f, this, appDelegate);

		// The board is always 568 units tall. The shorter layout moves it up by 88 units (64 - 152
		// = -88), while the taller one places it at 0 (64 - 64).
		if( appDelegate.isRetina4 == false )gameViewUnit = new GameViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 64.0f - 152.0f, 320.0f, 568.0f, this, appDelegate);
		else gameViewUnit = new GameViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 64.0f - 64.0f, 320.0f, 568.0f, this, appDelegate);
		
		if( appDelegate.isRetina4 == false )timeDisplayViewUnit = new TimeDisplayViewUnit(finalWidth, finalHeight, zoomRate, 55.0f, 22.0f, 210.0f, 12.0f, this, appDelegate);
		else timeDisplayViewUnit = new TimeDisplayViewUnit(finalWidth, finalHeight, zoomRate, 55.0f, 22.0f, 210.0f, 12.0f, this, appDelegate);
		
		if( appDelegate.isRetina4 == false )gameResultViewUnit = new GameResultViewUnit(finalWidth, finalHeight, zoomRate, 10.0f, 79.0f, 300.0f, 185.0f, this, appDelegate);
		else gameResultViewUnit = new GameResultViewUnit(finalWidth, finalHeight, zoomRate, 10.0f, 145.0f, 300.0f, 185.0f, this, appDelegate);

		// Used only to measure text widths. Each measurement must set the matching typeface and
		// text size first, because the Paint keeps whatever the previous block set.
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG );
		
		titleLabelString = "";
		titleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		titleLabelFontSize = 26.0f * zoomRate;
		titleLabelColor0 = 0xFFFFFFFF;
		titleLabelStroke1Width = 3.5f * zoomRate;
		titleLabelColor1 = 0xFFBE6405;
		titleLabelStroke2Width = 0.0f * zoomRate;
		titleLabelColor2 = 0;
		newPaint.setTypeface(titleLabelTypeface);
		newPaint.setTextSize(titleLabelFontSize);
		titleLabelOffsetX = 0.0f;
		// Baseline derived from the font size. At zoomRate 2 it is 72 - 52 * 0.18 = 62.64 px, and
		// the shorter layout then moves it up a further 12 px to 50.64.
		titleLabelOffsetY = 36.0f * zoomRate - titleLabelFontSize * 0.18f;
		if( appDelegate.isRetina4 == false )titleLabelOffsetY -= 6.0f * zoomRate;

		timeOutButtonWidth = 36.0f * zoomRate;
		timeOutButtonHeight = 36.0f * zoomRate;
		timeOutButtonOffsetX = 5.0f * zoomRate;
		timeOutButtonOffsetY = 10.0f * zoomRate;
		
		timeOutButtonColor0 = 0xFF9C7ABC;
		timeOutButtonStrokeWidth1 = 2.0f * zoomRate;
		timeOutButtonColor1 = 0xFF000000;
		timeOutButtonStrokeWidth2 = 2.0f * zoomRate;
		timeOutButtonColor2 = 0xFFCCCCCC;
		timeOutButtonStrokeWidth3 = 0.0f * zoomRate;
		timeOutButtonColor3 = 0;
		timeOutButtonRadius = 18.0f * zoomRate;
		
		timeOutButtonTitleLabelString = "l l";
		timeOutButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		timeOutButtonTitleLabelFontSize = 16.0f * zoomRate;
		timeOutButtonTitleLabelColor0 = 0xFFFFFFFF;
		timeOutButtonTitleLabelStroke1Width = 2.0f * zoomRate;
		timeOutButtonTitleLabelColor1 = 0xFFFFFFFF;
		timeOutButtonTitleLabelStroke2Width = 6.0f * zoomRate;
		timeOutButtonTitleLabelColor2 = 0xFF000000;

		newPaint.setTypeface(timeOutButtonTitleLabelTypeface);
		newPaint.setTextSize(timeOutButtonTitleLabelFontSize);
		// Centers the title inside the button. At zoomRate 1, a title w px wide starts at 5 + (36
		// - w) / 2.
		timeOutButtonTitleLabelOffsetX = timeOutButtonOffsetX + (timeOutButtonWidth - newPaint.measureText(timeOutButtonTitleLabelString))/2.0f ;
		// Baseline placed from the bottom of the button. At zoomRate 1 it is 10 + 36 - 16 * 0.8 =
		// 33.2.
		timeOutButtonTitleLabelOffsetY = timeOutButtonOffsetY + timeOutButtonHeight - timeOutButtonTitleLabelFontSize * 0.8f;

		timeOutButtonShadowOpacity= 2.0f * zoomRate;
		timeOutButtonShadowOffsetX = 0.0f * zoomRate;
		timeOutButtonShadowOffsetY = 1.0f * zoomRate;
		timeOutButtonShadowColor = 0x99000000;
		
		
		
		frontMessageHiddenF = true;

		frontMessageBackViewOffsetX = 0.0f * zoomRate;
		// The message panel sits 158 units down in the shorter layout and 224 in the taller one.
		if( appDelegate.isRetina4 == false )frontMessageBackViewOffsetY = 158.0f * zoomRate;
		else frontMessageBackViewOffsetY = 224.0f * zoomRate;
		// Stored as right and bottom edges. At zoomRate 1 in the taller layout, the panel spans x
		// 0 to 320 and y 224 to 304.
		frontMessageBackViewWidth = frontMessageBackViewOffsetX + 320.0f * zoomRate;
		frontMessageBackViewHeight = frontMessageBackViewOffsetY + 80.0f * zoomRate;

		frontMessageLabelString = "";
		frontMessageLabelTypeface = appDelegate.typeface_FONTNAME_00;
		frontMessageLabelFontSize = 52.0f * zoomRate;
		frontMessageLabelColor0 = 0xFFFFFA00;
		frontMessageLabelStroke1Width =5.0f * zoomRate;
		frontMessageLabelColor1 = 0xFF000000;
		frontMessageLabelStroke2Width =9.0f * zoomRate;
		frontMessageLabelColor2 = 0xFFCCCCCC;

		newPaint.setTypeface(frontMessageLabelTypeface);
		newPaint.setTextSize(frontMessageLabelFontSize);
		frontMessageLabelOffsetX = 0.0f;
		// Baseline inside the panel. At zoomRate 1 in the taller layout it is 224 + 85 - 52 * 0.5
		// = 283.
		frontMessageLabelOffsetY = frontMessageBackViewOffsetY + 85.0f * zoomRate - frontMessageLabelFontSize * 0.5f;
		
		backButtonWidth = 56.0f * zoomRate;
		backButtonHeight = 56.0f * zoomRate;
		backButtonOffsetX = 50.0f * zoomRate;
		// The end-of-game button row sits 36 units below the panel's bottom edge. At zoomRate 1
		// that is 304 + 36 = 340 in the taller layout and 158 + 80 + 36 = 274 in the shorter one.
		// Both branches compute the same expression.
		if( appDelegate.isRetina4 == false )backButtonOffsetY = frontMessageBackViewHeight + 36.0f * zoomRate - 0.0f * zoomRate;
		else backButtonOffsetY = frontMessageBackViewHeight + 36.0f * zoomRate;
		backButtonColor0 = 0xFF9C7ABC;
		backButtonStrokeWidth1 = 2.0f * zoomRate;
		backButtonColor1 = 0xFF000000;
		backButtonStrokeWidth2 = 2.0f * zoomRate;
		backButtonColor2 = 0xFFCCCCCC;
		backButtonStrokeWidth3 = 0.0f * zoomRate;
		backButtonColor3 = 0;
		backButtonRadius = 28.0f * zoomRate;
		backBitmapButtonWidth = 36.0f * zoomRate;
		backBitmapButtonHeight = 36.0f * zoomRate;
		// The 36-unit icon is inset 10 units on each side of the 56-unit button, which centers it
		// (10 + 36 + 10 = 56).
		backBitmapButtonOffsetX = backButtonOffsetX + 10.0f * zoomRate;
		backBitmapButtonOffsetY = backButtonOffsetY + 10.0f * zoomRate;
		backButtonShadowOpacity = 2.0f * zoomRate;
		backButtonShadowOffsetX = 0.0f * zoomRate;
		backButtonShadowOffsetY = 1.0f * zoomRate;
		backButtonShadowColor = 0x99000000;
		
		restartButtonWidth = 56.0f * zoomRate;
		restartButtonHeight = 56.0f * zoomRate;
		restartButtonOffsetX = 132.0f * zoomRate;
		// The restart button shares the back button's row; only the x offset differs, 132 against
		// 50.
		restartButtonOffsetY = backButtonOffsetY;
		restartButtonColor0 = 0xFF9C7ABC;
		restartButtonStrokeWidth1 = 2.0f * zoomRate;
		restartButtonColor1 = 0xFF000000;
		restartButtonStrokeWidth2 = 2.0f * zoomRate;
		restartButtonColor2 = 0xFFCCCCCC;
		restartButtonStrokeWidth3 = 0.0f * zoomRate;
		restartButtonColor3 = 0;
		restartButtonRadius = 28.0f * zoomRate;
		restartBitmapButtonWidth = 36.0f * zoomRate;
		restartBitmapButtonHeight = 36.0f * zoomRate;
		restartBitmapButtonOffsetX = restartButtonOffsetX + 10.0f * zoomRate;
		restartBitmapButtonOffsetY = restartButtonOffsetY + 10.0f * zoomRate;
		restartButtonShadowOpacity = 2.0f * zoomRate;
		restartButtonShadowOffsetX = 0.0f * zoomRate;
		restartButtonShadowOffsetY = 1.0f * zoomRate;
		restartButtonShadowColor = 0x99000000;
		
		continueButtonWidth = 56.0f * zoomRate;
		continueButtonHeight = 56.0f * zoomRate;
		// Continue and next use the same spot at x 214. gameDraw shows continue only in status 1
		// and next only in status 3, so they never overlap on screen.
		continueButtonOffsetX = 214.0f * zoomRate;
		continueButtonOffsetY = backButtonOffsetY;
		continueButtonColor0 = 0xFF9C7ABC;
		continueButtonStrokeWidth1 = 2.0f * zoomRate;
		continueButtonColor1 = 0xFF000000;
		continueButtonStrokeWidth2 = 2.0f * zoomRate;
		continueButtonColor2 = 0xFFCCCCCC;
		continueButtonStrokeWidth3 = 0.0f * zoomRate;
		continueButtonColor3 = 0;
		continueButtonRadius = 28.0f * zoomRate;
		
		continueButtonTitleLabelString = ">";
		continueButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		continueButtonTitleLabelFontSize = 40.0f * zoomRate;
		continueButtonTitleLabelColor0 = 0xFFFFFFFF;
		continueButtonTitleLabelStroke1Width = 1.0f * zoomRate;
		continueButtonTitleLabelColor1 = 0xFFFFFFFF;
		continueButtonTitleLabelStroke2Width = 6.0f * zoomRate;
		continueButtonTitleLabelColor2 = 0xFF333333;

		newPaint.setTypeface(continueButtonTitleLabelTypeface);
		newPaint.setTextSize(continueButtonTitleLabelFontSize);
		// Centers the glyph in the button and then nudges it 2 units right.
		continueButtonTitleLabelOffsetX = continueButtonOffsetX + 2.0f * zoomRate + (continueButtonWidth - newPaint.measureText(continueButtonTitleLabelString))/2.0f ;
		// Baseline. At zoomRate 1 in the taller layout it is 340 + 56 - 40 * 0.34 = 382.4.
		continueButtonTitleLabelOffsetY = continueButtonOffsetY + continueButtonHeight - continueButtonTitleLabelFontSize * 0.34f;

		continueButtonShadowOpacity= 2.0f * zoomRate;
		continueButtonShadowOffsetX = 0.0f * zoomRate;
		continueButtonShadowOffsetY = 1.0f * zoomRate;
		continueButtonShadowColor = 0x99000000;

		
		nextButtonWidth = 56.0f * zoomRate;
		nextButtonHeight = 56.0f * zoomRate;
		nextButtonOffsetX = 214.0f * zoomRate;
		nextButtonOffsetY = backButtonOffsetY;
		nextButtonColor0 = 0xFF9C7ABC;
		nextButtonStrokeWidth1 = 2.0f * zoomRate;
		nextButtonColor1 = 0xFF000000;
		nextButtonStrokeWidth2 = 2.0f * zoomRate;
		nextButtonColor2 = 0xFFCCCCCC;
		nextButtonStrokeWidth3 = 0.0f * zoomRate;
		nextButtonColor3 = 0;
		nextButtonRadius = 28.0f * zoomRate;
		
		nextButtonTitleLabelString = ">>";
		nextButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		nextButtonTitleLabelFontSize = 40.0f * zoomRate;
		nextButtonTitleLabelColor0 = 0xFFFFFFFF;
		nextButtonTitleLabelStroke1Width = 1.0f * zoomRate;
		nextButtonTitleLabelColor1 = 0xFFFFFFFF;
		nextButtonTitleLabelStroke2Width = 6.0f * zoomRate;
		nextButtonTitleLabelColor2 = 0xFF333333;

		newPaint.setTypeface(nextButtonTitleLabelTypeface);
		newPaint.setTextSize(nextButtonTitleLabelFontSize);
		nextButtonTitleLabelOffsetX = nextButtonOffsetX + 2.0f * zoomRate + (nextButtonWidth - newPaint.measureText(nextButtonTitleLabelString))/2.0f ;
		nextButtonTitleLabelOffsetY = nextButtonOffsetY + nextButtonHeight - nextButtonTitleLabelFontSize * 0.34f;

		nextButtonShadowOpacity= 2.0f * zoomRate;
		nextButtonShadowOffsetX = 0.0f * zoomRate;
		nextButtonShadowOffsetY = 1.0f * zoomRate;
		nextButtonShadowColor = 0x99000000;
		
		stageToolGetAlert = new AlertUnitType0( finalWidth, finalHeight, zoomRate, appDelegate );
		// The back-view parameters are passed in design units. The panel's top is at 145 or 189
		// depending on the layout.
		if( appDelegate.isRetina4 == false )stageToolGetAlert.setBackViewParams(0.0f, 145.0f, 320.0f, 190.0f, 0xFF222222, 2.0f, 0xFFCCCCCC, 3.0f, 0xFF9C7ABC, 2.0f, 0xFF000000, 20.0f);
		else stageToolGetAlert.setBackViewParams(0.0f, 189.0f, 320.0f, 190.0f, 0xFF222222, 2.0f, 0xFFCCCCCC, 3.0f, 0xFF9C7ABC, 2.0f, 0xFF000000, 20.0f);
		
		// Reads backViewOffsetX and backViewOffsetY, so this must run after setBackViewParams.
		// Width and Height are set to offset plus 50 scaled units, so they hold far edges rather
		// than sizes.
		stageToolGetAlert.smallImage0OffsetX = stageToolGetAlert.backViewOffsetX + 135.0f * zoomRate;
		stageToolGetAlert.smallImage0OffsetY = stageToolGetAlert.backViewOffsetY + 10.0f * zoomRate;
		stageToolGetAlert.smallImage0Width = stageToolGetAlert.smallImage0OffsetX + 50.0f * zoomRate;
		stageToolGetAlert.smallImage0Height = stageToolGetAlert.smallImage0OffsetY + 50.0f * zoomRate;
		
		// Registers this object for the tool alert's callbacks.
		stageToolGetAlert.delegate = this;

		
		alertUnitType0 = new AlertUnitType0( finalWidth, finalHeight, zoomRate, appDelegate );
		// The full-screen alert starts at -66 in the shorter layout and at 0 in the taller one.
		// That 66-unit difference reappears in the screenshot regions of shareToFacebook and
		// getScreenShot.
		if( appDelegate.isRetina4 == false )alertUnitType0.setBackViewParams(0.0f, -66.0f, 320.0f, 568.0f, 0, 0.0f, 0, 0.0f, 0, 0.0f, 0, 0.0f);
		else alertUnitType0.setBackViewParams(0.0f, 0.0f, 320.0f, 568.0f, 0, 0.0f, 0, 0.0f, 0, 0.0f, 0, 0.0f);
		alertUnitType0.backImageOffsetX = alertUnitType0.backViewOffsetX + 0.0f * zoomRate;
		alertUnitType0.backImageOffsetY = alertUnitType0.backViewOffsetY + 0.0f * zoomRate;
		// The back image covers the whole 320 by 568 design area. As with the tool alert, its
		// Width and Height hold far edges.
		alertUnitType0.backImageWidth = alertUnitType0.backImageOffsetX + 320.0f * zoomRate;
		alertUnitType0.backImageHeight = alertUnitType0.backImageOffsetY + 568.0f * zoomRate;
		// Assigned as a raw value with no zoomRate factor, unlike the neighbouring geometry.
		alertUnitType0.buttonOffsetMoveY = -127.0f;

		alertUnitType0.delegate = this;
		
		
		// The share row sits at y 374 or 440 depending on the layout.
		if( appDelegate.isRetina4 == false )shareButtonsViewUnit = new ShareButtonsViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 374.0f, 320.0f, 50.0f, this, appDelegate);
		else shareButtonsViewUnit = new ShareButtonsViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 440.0f, 320.0f, 50.0f, this, appDelegate);
	
		myDraw = new MyDraw();
		
	}
	
	
	/**
	 * Prepares a new stage: resets both alerts and the board and button units, then shows the
	 * 1-based stage number centered across the screen. For example, stageIndex 0 shows "1".
	 */
	public void refresh( short _stageIndex ){
		hiddenAllAlert();
		if( gameViewUnit != null )gameViewUnit.resetWithStageIndex( _stageIndex );
		if( gameButtonsViewUnit != null )gameButtonsViewUnit.resetWithStageIndex( _stageIndex );
		
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG );

		titleLabelString = ""+ (_stageIndex + 1);
		
		
		newPaint.setTypeface(titleLabelTypeface);
		newPaint.setTextSize(titleLabelFontSize);
		// Measures with the title typeface and size so the text is centered across finalWidth.
		titleLabelOffsetX = (finalWidth - newPaint.measureText(titleLabelString))/2.0f;
		
		
	}
	
	/**
	 * Resumes play after a time-out. Only the time-out button is enabled, the play units are
	 * shown, the result and share units are hidden, and the paused music resumes.
	 */
	public void doContinue(){
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		Date nowDate = new Date();
		// Restarts the tick clock from now, so the first gameLoop tick after resuming measures
		// from this moment rather than from before the pause.
		preDateTimeLongInt = nowDate.getTime();
		touchButtonIndex = -1;
		timeOutButtonStatus = 0;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = false;
		gameButtonsViewUnit.hidden = false;

		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
		frontMessageHiddenF = true;
		
		if( appDelegate != null )appDelegate.doBGMContinue();

	}
	
	
	/**
	 * Sets the stage's time limit in milliseconds and refills the remaining time to it. Stages 0
	 * to 3 get 20 000, 30 000, 40 000 and 45 000 ms; any other index gets 10 000.
	 */
	public void resetTime(){
		Date nowDate = new Date();
		preDateTimeLongInt = nowDate.getTime();
		
		gameViewUnit.timeLimit = 10000;
		if( gameViewUnit.stageIndex == 0 )	gameViewUnit.timeLimit = 20000;
		else if( gameViewUnit.stageIndex == 1 )	gameViewUnit.timeLimit = 30000;
		else if( gameViewUnit.stageIndex == 2 ) gameViewUnit.timeLimit = 40000;
		else if( gameViewUnit.stageIndex == 3 ) gameViewUnit.timeLimit = 45000;
		
		// usedTime counts down from the limit. For stage 2 the label starts at "00 40".
		gameViewUnit.usedTime = gameViewUnit.timeLimit;
		timeDisplayViewUnit.hidden = true;
		if( timeDisplayViewUnit != null )timeDisplayViewUnit.setTimeWithUsedTime( gameViewUnit.usedTime, gameViewUnit.timeLimit );
		// Refreshes the label immediately, so it shows the full limit before the first tick.
		changeTimeLabelString();
	}
	
	/**
	 * Puts the screen into its covered ready state: black fade at 255, a full clock, every button
	 * disabled and the play units hidden. It restarts music track 1.
	 */
	public void doReady(){
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 255;
		resetTime();
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;

		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
		if( appDelegate != null ){
			appDelegate.doBGMStop();
			appDelegate.doBGMPlay( 1 );
		}
		
		if( appDelegate != null ){
			appDelegate.fullAdViewDisplayF = false;
			
			// Decrements the full-screen ad count only while it is above 1. A count of 3 becomes
			// 2, while a count of 1 stays 1.
			if( appDelegate.fullAdViewDisplayCount > 1 )appDelegate.changeFullAdViewDisplayCount( (short)-1 );
		}
		
	}

	/**
	 * Clears the fade and hides the play units, disabled buttons and front message, without
	 * touching the clock.
	 */
	public void doStart(){
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;

		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
		frontMessageHiddenF = true;
		
	}
	
	/**
	 * Same reset as doStart, except the front message's visibility is left as it was.
	 */
	public void doFadeInToGame(){
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;

		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
	}
	
	
	/**
	 * Starts a round. It sets a 20 ms draw sleep, plays sound 5, refills the clock, enables only
	 * the time-out button and shows the timer and column buttons.
	 */
	public void doGameStart(){
		appDelegate.drawSleepMillis = 20;
		appDelegate.doSoundPoolPlay(5);
		
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		
		resetTime();
		touchButtonIndex = -1;
		timeOutButtonStatus = 0;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = false;
		// The board refreshes before the column buttons are shown.
		if( gameViewUnit != null )gameViewUnit.refresh();
		gameButtonsViewUnit.hidden = false;

		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
	}
	
	/**
	 * Pauses play. It hides the play units, enables back, restart and continue, shows the
	 * localized time-out message and pauses the music.
	 */
	public void doTimeOut(){
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = 0;
		restartButtonStatus = 0;
		continueButtonStatus = 0;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;

		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
		changeFrontMessageLabelString( appDelegate.getResources().getString(R.string.TimeOut));
		if( appDelegate != null )appDelegate.doBGMPause();
		
		// gameLoop runs its body only while nowStatus is 0, so this call advances the clock and
		// score label one more step only if the controller has not yet changed status.
		this.gameLoop();
		
	}
	
	/**
	 * Persists the finished round and derives newRank, unlockStageTool0F and unlockNextStageF for
	 * doDisplayResult. It does nothing when appDelegate is null or the preferences cannot be
	 * obtained, which leaves the two flags and newRank at their earlier values.
	 */
	public void saveScore(){
		
		if( appDelegate != null ){
			
			// Opens the "default" preferences file only once and caches it on appDelegate.
			if( appDelegate.defaultSharedPreferences == null )appDelegate.defaultSharedPreferences = appDelegate.getSharedPreferences("default", Context.MODE_PRIVATE);
			
			if( appDelegate.defaultSharedPreferences != null ){
				// Cleared before any save, so a round that unlocks nothing never shows an old
				// unlock alert.
				unlockNextStageF = false;

				appDelegate.saveStageHighScoreWithScore( gameViewUnit.score, gameViewUnit.stageIndex );
				
				// The score is cast to int before it reaches the leaderboard, so the fractional
				// part is dropped.
				newRank = appDelegate.saveStageLeaderboardWithScore( (int)gameViewUnit.score, gameViewUnit.stageIndex );
				appDelegate.saveStageHighComboWithCombo( gameViewUnit.comboViewUnit.high_combo, gameViewUnit.stageIndex );
				appDelegate.saveStageHighHitCountWithHitCount( gameViewUnit.hit_count, gameViewUnit.stageIndex );
				appDelegate.saveStageHakaLevelWithHakaLevel( gameViewUnit.comboViewUnit.haka_level, gameViewUnit.stageIndex );
				

				unlockStageTool0F = false;
				// Only scores of at least 100 count a play toward the stage tool. The tool flag
				// rises only when that call returns true.
				if( (int)gameViewUnit.score >= 100 ){
					if( appDelegate.addStagePlayTimesWithStageIndex((short)(gameViewUnit.stageIndex) ) == true )unlockStageTool0F = true;
				}

				

				// 一つ次のStageがロックされているかどうか調べる
				if( gameViewUnit.stageIndex >= 0 && gameViewUnit.stageIndex < 3 ){
					// A stage counts as locked while its "stage_N_high_score" key is missing,
					// which the -1 default reveals. Unlocking writes 0.0 under that key. For
					// example, stage 1 ending with 12 000 points and no stored stage_2 score
					// writes stage_2_high_score = 0.0 and sets the flag.
					float _savedStageScore = -1;
					
					_savedStageScore = appDelegate.defaultSharedPreferences.getFloat( "stage_"+ (gameViewUnit.stageIndex+ 1) +"_high_score", -1);
					if( _savedStageScore < 0.0f ){
						if( gameViewUnit.stageIndex == 0 ){
							// Each stage has its own unlock threshold: 5 000 points to open stage
							// 1, 10 000 for stage 2 and 15 000 for stage 3. Stage 3 has no next
							// stage, so the range check above skips it.
							if( (int)gameViewUnit.score >= 5000 ){
								
								SharedPreferences.Editor editor = appDelegate.defaultSharedPreferences.edit();
								editor.putFloat( "stage_"+ (gameViewUnit.stageIndex + 1) +"_high_score", 0.0f );
								// commit writes synchronously, so the unlock is stored before the
								// result screen can read it.
								editor.commit();
								
								unlockNextStageF = true;
							}
						}
						else if( gameViewUnit.stageIndex == 1){
							if( (int)gameViewUnit.score >= 10000 ){
								
								SharedPreferences.Editor editor = appDelegate.defaultSharedPreferences.edit();
								editor.putFloat( "stage_"+ (gameViewUnit.stageIndex + 1) +"_high_score", 0.0f );
								editor.commit();
								
								unlockNextStageF = true;
							}
						}
						else if( gameViewUnit.stageIndex == 2 ){
							if( (int)gameViewUnit.score >= 15000 ){
								
								SharedPreferences.Editor editor = appDelegate.defaultSharedPreferences.edit();
								editor.putFloat( "stage_"+ (gameViewUnit.stageIndex + 1) +"_high_score", 0.0f );
								editor.commit();
								
								unlockNextStageF = true;
							}
						}
					}
					
					
					
				}
				

				
				
				
			}
			
		}
		
	}
	
	/**
	 * Ends a round. It saves first, then resets the alerts and disables every button, hides the
	 * play units, ends the board and shows the localized times-up message over the board.
	 */
	public void gameEnd(){
		appDelegate.drawSleepMillis = 20;
		appDelegate.doSoundPoolPlay(5);
		
		// Must run before doDisplayResult, which reads newRank and both unlock flags.
		saveScore();
		
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;
		if( gameViewUnit != null ) gameViewUnit.gameEnd();
		
		gameResultViewUnit.hidden = true;
		shareButtonsViewUnit.hidden = true;
		
		changeFrontMessageLabelString( appDelegate.getResources().getString(R.string.TimesUp_));
		
		if( appDelegate != null )appDelegate.doBGMStop();
		
		if( appDelegate != null ){
			// Marks a full-screen ad as due and decrements the ad count unconditionally, unlike
			// doReady, which keeps the count at 1 or above.
			appDelegate.fullAdViewDisplayF = true;
			appDelegate.changeFullAdViewDisplayCount( (short)-1 );
		}
		
	}
	
	/**
	 * Shows the result panel with back and restart enabled and continue disabled. The extra alerts
	 * are scheduled on timers.
	 */
	public void doDisplayResult(){
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 0;
		
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = 0;
		restartButtonStatus = 0;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;

		// Passes the int score, the round's best combo and the rank that saveScore obtained.
		gameResultViewUnit.setWithStageIndex( gameViewUnit.stageIndex, (int)gameViewUnit.score, gameViewUnit.comboViewUnit.high_combo, newRank );
		gameResultViewUnit.hidden = false;
		shareButtonsViewUnit.open();
		
		frontMessageHiddenF = true;
		
		
		// GetStageTool0Alertを表示
		if( unlockStageTool0F == true ){
			// After 1 s, shows the tool alert. displayStageTool0GetAlert checks the flag again and
			// clears it, so the alert is not shown twice. The runnable reads
			// gameViewUnit.stageIndex when it fires, not when it is posted.
			final Handler h = new Handler();
			h.postDelayed( new Runnable(){
				@Override
				public void run(){
					displayStageTool0GetAlert( gameViewUnit.stageIndex, (short)0 );
				}
			}, 1000 );
		}
		
		
		// UnlockFinishAlertを表示
		if( unlockNextStageF == true ){
			// After 2 s, shows the unlock alert for the next stage index. displayUnlockFinishAlert
			// shows nothing unless nowStatus is 3 at that moment, so leaving the result screen
			// first cancels it.
			final Handler h = new Handler();
			h.postDelayed( new Runnable(){
				@Override
				public void run(){
					displayUnlockFinishAlert( (short)(gameViewUnit.stageIndex + 1) );
					
				}
			}, 2000 );
		}
		
	}
	
	/**
	 * Returns to the menu look. It sets a 5 ms draw sleep, applies the full black fade (which also
	 * blocks touches), disables every button and hides the play and share units.
	 */
	public void backToMainMenu(){
		
		appDelegate.drawSleepMillis = 5;
		
		
		
		hiddenAllAlert();
		
		fadeFrontViewAlpha = 255;
		
		touchButtonIndex = -1;
		timeOutButtonStatus = -1;
		backButtonStatus = -1;
		restartButtonStatus = -1;
		continueButtonStatus = -1;
		nextButtonStatus = -1;
		timeDisplayViewUnit.hidden = true;
		gameButtonsViewUnit.hidden = true;

		shareButtonsViewUnit.hidden = true;
	}
	
	/**
	 * Converts milliseconds to seconds and floors negatives at zero. For example, 75 500 gives
	 * 75.5 and -250 gives 0.0.
	 */
	public float getUsedTimeFloat( long _usedTimeLongInt ){
		float usedTimeFloat = _usedTimeLongInt / 1000.0f;
		if( usedTimeFloat < 0.0f )usedTimeFloat = 0.0f;
		return usedTimeFloat;
	}
	
	/**
	 * Formats the remaining time and right-aligns it 5 units from the screen's right edge. For
	 * example, usedTime 75 500 gives 1 minute and 15 seconds, so the label is "01 15".
	 */
	public void changeTimeLabelString(){
		
		timeLabelString = "";
		
		float usedTimeFloat = getUsedTimeFloat( gameViewUnit.usedTime );
		
		// The cast truncates the seconds before the division and the modulo, so 59.9 s shows as
		// "00 59".
		int usedTimeMinInt = (int)usedTimeFloat / 60;
		
		if( usedTimeMinInt < 10 )timeLabelString += "0";
		timeLabelString += ""+ usedTimeMinInt + " ";
		int usedTimeSecInt = (int)usedTimeFloat % 60;
		
		if( usedTimeSecInt < 10 )timeLabelString += "0";
		timeLabelString += ""+ usedTimeSecInt;
		
		
		// The style fields are reassigned on every call, so changes to these fields elsewhere do
		// not survive the next tick.
		timeLabelTypeface = appDelegate.typeface_FONTNAME_00;
		timeLabelFontSize = 26.0f * zoomRate;
		timeLabelColor0 = 0xFFFFFFFF;
		timeLabelStroke1Width = 3.5f * zoomRate;
		timeLabelColor1 = 0xFF000000;
		timeLabelStroke2Width = 0.0f * zoomRate;
		timeLabelColor2 = 0;
		
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG );
		newPaint.setTypeface(timeLabelTypeface);
		newPaint.setTextSize(timeLabelFontSize);
		// The measured width makes the text end 5 units from the right edge, whatever its length.
		timeLabelOffsetX = finalWidth - newPaint.measureText(timeLabelString) - 5.0f * zoomRate;

	}
	
	/**
	 * Sets the overlay message and centers it across the 320-unit design width rather than
	 * finalWidth. It also unhides the message, so a single call both changes and shows it.
	 */
	public void changeFrontMessageLabelString( String _frontMessageLabelString ){
		
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.DEV_KERN_TEXT_FLAG );

		frontMessageLabelString = _frontMessageLabelString;
		
		frontMessageLabelTypeface = appDelegate.typeface_FONTNAME_00;
		
		newPaint.setTypeface(frontMessageLabelTypeface);
		newPaint.setTextSize(frontMessageLabelFontSize);
		frontMessageLabelOffsetX = (320.0f*zoomRate - newPaint.measureText(frontMessageLabelString))/2.0f;
		
		frontMessageHiddenF = false;
		
		
		
	}
	
	/**
	 * One frame of play. It runs only while both collaborators exist and nowStatus is 0, so
	 * pausing or ending the round freezes the clock and score.
	 */
	public void gameLoop(){
		
		if( appDelegate == null || mainGameViewController == null )return;
		if( mainGameViewController.nowStatus != 0)return;
		
		// The board and button units advance before the time is charged for this frame.
		if( gameViewUnit != null )gameViewUnit.gameLoop();
		if( gameButtonsViewUnit != null ) gameButtonsViewUnit.gameLoop();
		
		Date nowDate = new Date();
		long nowDateTimeLongInt = nowDate.getTime();
		// Elapsed wall-clock time since the previous tick. Because preDateTimeLongInt is updated
		// on every tick, each interval is charged once.
		long subDateTimeLongInt = nowDateTimeLongInt - preDateTimeLongInt;
		// Clamp the elapsed time between two loops
		if( subDateTimeLongInt < 0 )subDateTimeLongInt = 50;
		else if( subDateTimeLongInt > 100 ) subDateTimeLongInt = 100;
		preDateTimeLongInt = nowDateTimeLongInt;
		
		
		// For example, a 30 ms interval takes usedTime from 20 000 to 19 970, and a 250 ms
		// interval is charged as only 100.
		gameViewUnit.usedTime -= subDateTimeLongInt;
		changeTimeLabelString();
		
		// With 20 ms left and a 30 ms interval, usedTime reaches -10; it is pinned to 0 and the
		// controller ends the game. The lines below still run for this tick.
		if( gameViewUnit.usedTime < 0 ){
			gameViewUnit.usedTime = 0;
			mainGameViewController.gameEnd();
		}

		// During play the top label shows the integer score instead of the stage number.
		titleLabelString = ""+ (int)gameViewUnit.score;
		
		
		if( timeDisplayViewUnit != null )timeDisplayViewUnit.setTimeWithUsedTime( gameViewUnit.usedTime, gameViewUnit.timeLimit );
		
	}
	

	/**
	 * Recycles the bitmap unless it is already recycled and drops the reference. A second call
	 * finds null and does nothing.
	 */
	public void clear_unlock_back_Bitmap(){
		if( unlock_back_Bitmap != null ){
			if( unlock_back_Bitmap.isRecycled() == false )unlock_back_Bitmap.recycle();
			unlock_back_Bitmap = null;
		}
	}
	
	public void clearStageToolGetAlertBitmap(){
		if( stageToolGetAlertBitmap != null ){
			if( stageToolGetAlertBitmap.isRecycled() == false )stageToolGetAlertBitmap.recycle();
			stageToolGetAlertBitmap = null;
		}
	}

	
	// バック画像をセット
	public void change_unlock_back_Bitmap( short _index ){
		
		// Releases the previous background before loading, so a failed load leaves the field null
		// rather than pointing at a stale image.
		clear_unlock_back_Bitmap();

		if( appDelegate == null )return;
		
		AssetManager asm = appDelegate.getAssets();
		BitmapFactory.Options opt = new BitmapFactory.Options( );
		// opt reads only the image bounds; opt2 decodes the pixels.
		opt.inJustDecodeBounds = true;

        
        BitmapFactory.Options opt2 = new BitmapFactory.Options( );
       	opt2.inJustDecodeBounds = false;
       	opt2.inPurgeable = true;
       	opt2.inInputShareable = true;
       	

       	try {
       		InputStream in = asm.open( "png/effect/unlock_image_"+ _index +"_0.jpg" );
            BufferedInputStream buf = new BufferedInputStream( in );
            // The first pass only fills opt.outWidth, and getBitmapScale then turns that width and
            // finalWidth into the sample size.
            BitmapFactory.decodeStream( buf, null, opt );
                    
            int scale = appDelegate.getBitmapScale( opt.outWidth, finalWidth );
            opt2.inSampleSize = scale;
            in.close();
            in = asm.open("png/effect/unlock_image_"+ _index +"_0.jpg");
            unlock_back_Bitmap = BitmapFactory.decodeStream( in, null, opt2 );
            // A missing or unreadable asset is swallowed and leaves unlock_back_Bitmap null.
            // displayUnlockFinishAlert checks for null before using it.
            in.close();
        } catch (IOException e) {
        }
         
	}
	
	/**
	 * Releases both button logos, the same way clear_unlock_back_Bitmap does.
	 */
	public void clearBitmap(){
		if( list_logo_Bitmap != null ){
			if( list_logo_Bitmap.isRecycled() == false )list_logo_Bitmap.recycle();
			list_logo_Bitmap = null;
		}
		if( restart_logo_Bitmap != null ){
			if( restart_logo_Bitmap.isRecycled() == false )restart_logo_Bitmap.recycle();
			restart_logo_Bitmap = null;
		}
	}
	
	/**
	 * Loads the back and restart logos that gameDraw places inside those buttons. It drops the old
	 * ones first, so it can be called again to reload.
	 */
	public void refreshBitmap(){
		clearBitmap();

		if( appDelegate == null )return;
		
		AssetManager asm = appDelegate.getAssets();
		BitmapFactory.Options opt = new BitmapFactory.Options( );
		opt.inJustDecodeBounds = true;
        
		BitmapFactory.Options opt2 = new BitmapFactory.Options( );
       	opt2.inJustDecodeBounds = false;
       	opt2.inPurgeable = true;
       	opt2.inInputShareable = true;

        InputStream in;

        int scale;

        // Each logo has its own try block, so failing to load one does not prevent loading the
        // other. A failed logo stays null and gameDraw simply skips it.
        try {
        	in = asm.open("png/Button/list_logo.png");
            BufferedInputStream buf = new BufferedInputStream(in);
            BitmapFactory.decodeStream(buf, null, opt);
            scale = appDelegate.getBitmapScale(opt.outWidth, finalWidth);
            opt2.inSampleSize = scale;
            in.close();
            in = asm.open("png/Button/list_logo.png");
            list_logo_Bitmap = BitmapFactory.decodeStream(in, null, opt2);
            in.close();
        } catch (IOException e) {
        }
        try {
        	in = asm.open("png/Button/restart_logo.png");
            BufferedInputStream buf = new BufferedInputStream(in);
            // opt is shared with the first image and still has inJustDecodeBounds set, so this
            // pass again reads only the restart logo's bounds.
            BitmapFactory.decodeStream(buf, null, opt);
            scale = appDelegate.getBitmapScale(opt.outWidth, finalWidth);
            opt2.inSampleSize = scale;
            in.close();
            in = asm.open("png/Button/restart_logo.png");
            restart_logo_Bitmap = BitmapFactory.decodeStream(in, null, opt2);
            in.close();
        } catch (IOException e) {
        }
		
	}
	
	
	/**
	 * Callback from the column buttons; forwards the pressed column index to the board.
	 */
	public void gameButtonsViewClicked( short _buttonIndex ){
		if( gameViewUnit != null )gameViewUnit.clickWithColumn( _buttonIndex );
	}
	
	/**
	 * Shows the tool alert only while unlockStageTool0F is set, then clears the flag so repeated
	 * calls show nothing.
	 */
	public void displayStageTool0GetAlert( short _stageIndex, short _toolIndex ){
		if( unlockStageTool0F == true ){
			displayStageToolGetAlertWithStageIndex( _stageIndex, _toolIndex );
			unlockStageTool0F = false;
		}
	}

	
	/**
	 * Builds and shows the localized tool-unlock alert. It sets the tool name, expiry date,
	 * content lines, OK button and the tool's image, then calls pop() last, after everything is
	 * configured.
	 */
	public void displayStageToolGetAlertWithStageIndex( short _stageIndex, short _toolIndex ){
		if( stageToolGetAlert != null ){
			stageToolGetAlert.reset();
			String languageString = appDelegate.getLocaleLanguage();
			
			String titleLabelString = "";
			String contentLabelString0 = "";
			String contentLabelString1 = "";
			String contentLabelString2 = "";
			String contentLabelString3 = "";
			String contentLabelString4 = "";
			
			float contentLabelLanguageOffsetY = 0.0f;
			
			
			String toolNameString = "";
			
			// Only stages 2 and 3 have a tool name. Other indices leave the name empty.
			if( _stageIndex == 2 )toolNameString = appDelegate.getResources().getString(R.string.Flame);
			else if( _stageIndex == 3 )toolNameString = appDelegate.getResources().getString(R.string.Cotton);
			
			String stageToolDateString = "";
			// The stored expiry string is parsed as "yyyy/MM/dd HH:mm:ss" and reformatted per
			// language without seconds. An empty or unparsable string leaves stageToolDateString
			// empty.
			String stageToolOriginDateString = appDelegate.getStageToolDateWithStageIndex( _stageIndex, _toolIndex );
			if( stageToolOriginDateString.length() > 0 ){
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
				Date stageToolOriginDate = null;
				try {
					stageToolOriginDate = sdf.parse( stageToolOriginDateString );
				} catch (ParseException e) {
				}
				SimpleDateFormat sdf0;
				if( stageToolOriginDate != null ){
					// Language codes from appDelegate.getLocaleLanguage select the date pattern.
					// Traditional and simplified Chinese differ only in the hour character; any
					// other code gets the numeric slash format.
					if( languageString.equals("ja-JP") ){
						sdf0 = new SimpleDateFormat( "yyyy年MM月dd日 HH時mm分" );
						stageToolDateString += sdf0.format( stageToolOriginDate );
					}
					else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
						sdf0 = new SimpleDateFormat( "yyyy年MM月dd日 HH時mm分" );
						stageToolDateString += sdf0.format( stageToolOriginDate );
					}
					else if( languageString.equals("zh-CN") ) {
						sdf0 = new SimpleDateFormat( "yyyy年MM月dd日 HH时mm分" );
						stageToolDateString += sdf0.format( stageToolOriginDate );
					}
					else{
						sdf0 = new SimpleDateFormat( "yyyy/MM/dd HH:mm" );
						stageToolDateString += sdf0.format( stageToolOriginDate );
					}
					
				}
				
			}
			
			
			if( languageString.equals("ja-JP") ){
				contentLabelLanguageOffsetY = 0.0f;
				contentLabelString0 = "";
				contentLabelString1 = "『"+ toolNameString +"』のロックを解除します!";
				contentLabelString2 = "";
				contentLabelString3 = "（"+ stageToolDateString +" まで）";
				contentLabelString4 = "";
			}
			else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				contentLabelLanguageOffsetY = 0.0f;
				contentLabelString0 = "";
				contentLabelString1 = "開啟了『"+ toolNameString +"』!";
				contentLabelString2 = "";
				contentLabelString3 = "（期限至 "+ stageToolDateString +"）";
				contentLabelString4 = "";
			}
			else if( languageString.equals("zh-CN") ) {
				contentLabelLanguageOffsetY = 0.0f;
				contentLabelString0 = "";
				contentLabelString1 = "开啟了『"+ toolNameString +"』!";
				contentLabelString2 = "";
				contentLabelString3 = "（期限至 "+ stageToolDateString +"）";
				contentLabelString4 = "";
			}
			else {
				contentLabelLanguageOffsetY = 0.0f;
				contentLabelString0 = "";
				contentLabelString1 = "\""+ toolNameString +"\" is unlocked.";
				contentLabelString2 = "";
				contentLabelString3 = "（Until "+ stageToolDateString +"）";
				contentLabelString4 = "";
			}
			
			// This local titleLabelString shadows the field and stays empty, so the alert title is
			// blank.
			stageToolGetAlert.setTitleLabelParams( titleLabelString, appDelegate.typeface_FONTNAME_00,
					0.0f, 13.0f, 28.0f, 0xFFFFFF00, 5.0f, 0xFF000000, 7.5f, 0xFFCCCCCC );
			stageToolGetAlert.setContentLabelParams( contentLabelString0, contentLabelString1, contentLabelString2, contentLabelString3, contentLabelString4,
					Typeface.DEFAULT_BOLD, 0.0f, 48.0f + contentLabelLanguageOffsetY, 20.0f, 14.0f, 0xFFFFFFFF, 3.0f, 0xFF000000, 4.5f, 0x44FFFF00 );
			// These numbers are passed in design units.
			stageToolGetAlert.setType( (short)1, "",
					appDelegate.getResources().getString( R.string.OK_ ), appDelegate.typeface_FONTNAME_00, 20.0f,
					0xFFFFFFFF, 5.0f, 0xFF000000, 0.0f, 0, 0xFF9C7ABC, 2.0f, 0xFF000000, 2.0f, 0xFFCCCCCC, 0.0f, 0, 10.0f,
					2, 2, true );
			
			// Releases the previous tool image before loading a new one.
			clearStageToolGetAlertBitmap();
			
			AssetManager asm = appDelegate.getAssets();
			BitmapFactory.Options opt = new BitmapFactory.Options( );
			opt.inJustDecodeBounds = true;
	        
			BitmapFactory.Options opt2 = new BitmapFactory.Options( );
	       	opt2.inJustDecodeBounds = false;
	       	opt2.inPurgeable = true;
	       	opt2.inInputShareable = true;

	        InputStream in;

	        int scale;

	       	try {
	       		in = asm.open( "png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
	            BufferedInputStream buf = new BufferedInputStream(in);
	            BitmapFactory.decodeStream(buf, null, opt);
	            scale = appDelegate.getBitmapScale(opt.outWidth, finalWidth);
	            opt2.inSampleSize = scale;
	            in.close();
	            in = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
	            stageToolGetAlertBitmap = BitmapFactory.decodeStream(in, null, opt2);
	            in.close();
	        } catch (IOException e) {
	        }
		         
			// The bitmap is handed over even when loading failed and left it null.
			if( stageToolGetAlert != null ){
		        stageToolGetAlert.changeDrawableBitmap0(stageToolGetAlertBitmap, 0xFF);
			}


			// tag 10 and subTag -1 identify this alert in the delegate callback.
			stageToolGetAlert.tag = 10;
			stageToolGetAlert.subTag = -1;
			
			stageToolGetAlert.pop();
			
			// Sound 4 plays after the alert has been popped.
			appDelegate.doSoundPoolPlay(4);
		}
	}
	
	
	

	
	/**
	 * Builds and shows the full-screen stage-unlock alert with a per-stage background and
	 * character image.
	 */
	public void displayUnlockFinishAlert( short _stageIndex ){
		// The reset happens before the guards, so an early return still leaves the alert reset.
		alertUnitType0.reset();
	
		if( _stageIndex < 0 )return;
		if( appDelegate == null )return;
		// Shows the alert only in status 3. This is what cancels the delayed call from
		// doDisplayResult once the result screen is gone.
		if( mainGameViewController.nowStatus != 3 )return;
		
		String languageString = appDelegate.getLocaleLanguage();
		
		String titleLabelString = "";
		String contentLabelString0 = "";
		String contentLabelString1 = "";
		String contentLabelString2 = "";
		String contentLabelString3 = "";
		String contentLabelString4 = "";
		String unlockStageNameString = "";

		// The stage title comes from appDelegate using the variant selected by the second
		// argument, 1.
		unlockStageNameString = appDelegate.getStageTitleWithStageIndex( _stageIndex, (short)1);
		
		// Pushes the content down to 48 + 275 = 323 design units inside the full-screen alert.
		float contentLabelLanguageOffsetY = 275.0f;

		if( languageString.equals("ja-JP") ){
			titleLabelString = "ロック解除";
			contentLabelString0 = "";
			contentLabelString1 = "";

			contentLabelString2 = "『"+ unlockStageNameString +"』のロックが解除されます!";
			contentLabelString3 = "";
			contentLabelString4 = "";
			
		}
		else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
			titleLabelString = "新章節開啟";
			contentLabelString0 = "";
			contentLabelString1 = "";

			contentLabelString2 = "開啟了『"+ unlockStageNameString +"』!";
			contentLabelString3 = "";
			contentLabelString4 = "";
		}
		else if( languageString.equals("zh-CN") ){
			titleLabelString = "新章節開啟";
			contentLabelString0 = "";
			contentLabelString1 = "";

			contentLabelString2 = "开啟了『"+ unlockStageNameString +"』!";
			contentLabelString3 = "";
			contentLabelString4 = "";
		}
		else {
			titleLabelString = "Stage Unlocked";
			contentLabelString0 = "";
			contentLabelString1 = "";

			contentLabelString2 = "\""+ unlockStageNameString +"\" stage is unlocked!";
			contentLabelString3 = "";
			contentLabelString4 = "";
		}
		
		alertUnitType0.setTitleLabelParams( titleLabelString, appDelegate.typeface_FONTNAME_00,
				0.0f, 70.0f, 28.0f, 0xFFFFFF00, 5.0f, 0xFF000000, 7.5f, 0xFFCCCCCC );
		alertUnitType0.setContentLabelParams( contentLabelString0, contentLabelString1, contentLabelString2, contentLabelString3, contentLabelString4,
				Typeface.DEFAULT_BOLD, 0.0f, 48.0f + contentLabelLanguageOffsetY, 20.0f, 14.0f, 0xFFFFFFFF, 3.0f, 0xFF000000, 5.0f, 0xAAFFFFDD );
		alertUnitType0.setType( (short)1, "",
				appDelegate.getResources().getString( R.string.OK_ ), appDelegate.typeface_FONTNAME_00, 22.0f,
				0xFFFFFFFF, 5.0f, 0xFF000000, 0.0f, 0, 0xFFFFFF00, 2.0f, 0xFF000000, 2.0f, 0xFFCCCCCC, 0.0f, 0, 12.0f,
				0xFFFFFFFF, 1, true );
		
		
		// Loads unlock_image_<stage>_0 as the background. If it fails, the existing back bitmap of
		// the alert is left unchanged.
		change_unlock_back_Bitmap( _stageIndex );
		
	    if( unlock_back_Bitmap != null)alertUnitType0.changeDrawableBackBitmap(unlock_back_Bitmap, 0xFF );
		
		// Places a 160-unit square for the character: at zoomRate 1, x runs from 80 to 240 and y
		// from 140 to 300, relative to the alert's back view.
		alertUnitType0.smallImage0OffsetX = alertUnitType0.backViewOffsetX + 80.0f * zoomRate;
		alertUnitType0.smallImage0OffsetY = alertUnitType0.backViewOffsetY + 140.0f * zoomRate;
		alertUnitType0.smallImage0Width = alertUnitType0.smallImage0OffsetX + 160.0f * zoomRate;
		alertUnitType0.smallImage0Height = alertUnitType0.smallImage0OffsetY + 160.0f * zoomRate;
		// Bounds-checks the index, so a stage with no entry in characterImageArrayList shows no
		// character.
		if( appDelegate.characterImageArrayList != null )if( _stageIndex >= 0 && _stageIndex < appDelegate.characterImageArrayList.size() )alertUnitType0.changeDrawableBitmap0( appDelegate.characterImageArrayList.get( _stageIndex ), 0xFF );
		
		// tag 100 marks this as the unlock alert in delegate callbacks.
		alertUnitType0.tag = 100;
		
		alertUnitType0.pop();
		appDelegate.doSoundPoolPlay(12);
	}
	
	

	
	/**
	 * Every phase method calls this first. It dereferences both alerts without a null check, so it
	 * requires a constructed, not yet destroyed view.
	 */
	public void hiddenAllAlert(){
		alertUnitType0.reset();
		stageToolGetAlert.reset();
	}
	
	@Override
	public void buttonClick( short _tag, short _subtag, short _buttonIndex ){
		
	}
	
	
	/**
	 * Routes a touch and returns true when something consumed it. Order of precedence: the fade
	 * blocks everything, then the share buttons, then a visible alert (which takes every touch),
	 * then the buttons for the current status. Only ACTION_DOWN presses buttons.
	 */
	public boolean gameOnTouch( MotionEvent event) {
		if( mainGameViewController == null )return false;
		if( fadeFrontViewAlpha > 0 )return false;
		
		// Share buttons are tested first, but only a touch they report as consumed stops here. Any
		// other touch falls through to the alerts.
		if( shareButtonsViewUnit != null )if( shareButtonsViewUnit.hidden == false )if( shareButtonsViewUnit.gameOnTouch( event ) == true )return true;
		// A visible alert receives the event and consumes it whatever it returns, so the buttons
		// underneath cannot be pressed.
		if( alertUnitType0 != null && alertUnitType0.hidden == false ){
			alertUnitType0.gameOnTouch( event );
			return true;
		}
		else if( stageToolGetAlert != null && stageToolGetAlert.hidden == false ){
			stageToolGetAlert.gameOnTouch( event );
			return true;
		}
		else{
			if( mainGameViewController.nowStatus == 0 ){
				if( event.getAction() == MotionEvent.ACTION_DOWN ){
					// Column buttons get the touch before the time-out button is hit-tested.
					if( gameButtonsViewUnit != null && gameButtonsViewUnit.hidden == false )if( gameButtonsViewUnit.gameOnTouch(event) == true )return true;
					
					if( timeOutButtonStatus == 0 ){
						// The hit test uses strict inequalities, so a touch exactly on a button
						// edge misses.
						if( event.getY() > timeOutButtonOffsetY && event.getY() < timeOutButtonOffsetY + timeOutButtonHeight &&
							event.getX() > timeOutButtonOffsetX && event.getX() < timeOutButtonOffsetX + timeOutButtonWidth ){
							// The button is marked pressed now and its action runs 100 ms later.
							// This gives gameDraw time to show the darkened pressed state.
							touchButtonIndex = 100;
							
							final Handler h = new Handler();
							h.postDelayed( new Runnable(){
								@Override
								public void run(){
									doClick();
								}
							}, 100 );
							
							
							return true;
						}
					}
					
				}
			}
			else if( mainGameViewController.nowStatus == 1 || mainGameViewController.nowStatus == 3 ){
				if( event.getAction() == MotionEvent.ACTION_DOWN ){
					// Clears any earlier pressed index before testing this touch.
					unclickAllButton();
					
					if( backButtonStatus == 0 ){
						if( event.getY() > backButtonOffsetY && event.getY() < backButtonOffsetY + backButtonHeight &&
								event.getX() > backButtonOffsetX && event.getX() < backButtonOffsetX + backButtonWidth ){
							touchButtonIndex = 101;
							
							final Handler h = new Handler();
							h.postDelayed( new Runnable(){
								@Override
								public void run(){
									doClick();
								}
							}, 100 );
							
							return true;
						}
					}
					
					if( restartButtonStatus == 0 ){
						if( event.getY() > restartButtonOffsetY && event.getY() < restartButtonOffsetY + restartButtonHeight &&
								event.getX() > restartButtonOffsetX && event.getX() < restartButtonOffsetX + restartButtonWidth ){
							touchButtonIndex = 102;
							
							final Handler h = new Handler();
							h.postDelayed( new Runnable(){
								@Override
								public void run(){
									doClick();
								}
							}, 100 );
							
							return true;
						}
					}

					// Continue is hit-testable only in status 1. The next button has no hit test
					// here.
					if( mainGameViewController.nowStatus == 1 ){
						if( continueButtonStatus == 0 ){
							if( event.getY() > continueButtonOffsetY && event.getY() < continueButtonOffsetY + continueButtonHeight &&
									event.getX() > continueButtonOffsetX && event.getX() < continueButtonOffsetX + continueButtonWidth ){
								touchButtonIndex = 103;
								
								final Handler h = new Handler();
								h.postDelayed( new Runnable(){
									@Override
									public void run(){
										doClick();
									}
								}, 100 );
								
								return true;
							}
						}
					}

				}
			}
		}
		
		return false;
	}
	
	
	
	
	public void unclickAllButton(){
		touchButtonIndex = -1;
		
	}
	
	/**
	 * Runs the action for the pressed button, then clears the index. It does nothing when
	 * appDelegate is null, for example after onDestroy.
	 */
	public void doClick(){
		if( appDelegate == null )return;
		// Snapshot of the index taken before dispatching. The restart branch tests this copy
		// because it clears touchButtonIndex before calling the controller.
		short doTouchButtonIndex = touchButtonIndex;
		
	
		if( touchButtonIndex == 100 ){
			if( mainGameViewController != null )mainGameViewController.doTimeOut();
		}
		else if( touchButtonIndex == 101 ){
			if( mainGameViewController != null )mainGameViewController.backToMainMenuFromMainGame();
		}
		else if( doTouchButtonIndex == 102 ){
			unclickAllButton();
			if( mainGameViewController != null )mainGameViewController.doRestart();
		}
		else if( touchButtonIndex == 103 ){
			if( mainGameViewController != null )mainGameViewController.doContinue();
		}
		else if( touchButtonIndex == 104 ){
		}
		// Always cleared after dispatch, so one press triggers at most one action.
		unclickAllButton();
		
	}
	

	/**
	 * Callback from the share row: index 0, 1 and 2 each play sound 1 and start the matching
	 * share. Any other index is ignored.
	 */
	public void shareButtonsViewUnit( short _selectedButtonIndex ){
		
		if( appDelegate == null )return;
		
		if( _selectedButtonIndex == 0 ){
			// facebook
			appDelegate.doSoundPoolPlay(1);
			
			shareToFacebook();
		}
		else if( _selectedButtonIndex == 1 ){
			// line
			appDelegate.doSoundPoolPlay(1);
			shareToLine();
		}
		else if( _selectedButtonIndex == 2 ){
			// mail
			appDelegate.doSoundPoolPlay(1);
			shareToMail();
		}
		
	}
	
	/**
	 * Shares a screenshot region together with the share text, after checking for a connection
	 * first. Without one it shows the no-connection dialog instead.
	 */
	public void shareToFacebook(){
		if( appDelegate == null )return;
		if( appDelegate.checkInterNet() == true ){
			
			float getScreenShotOffsetX = 0.0f;
			float getScreenShotOffsetY = 0.0f;
			float getScreenShotWidth = 320.0f * zoomRate;
			float getScreenShotHeight = 325.0f * zoomRate;
			String shareString = getShareString();
			
			
			// With the unlock alert open, a fixed 320 by 325 area is captured. It starts 66 units
			// lower in the taller layout, matching the alert's -66 versus 0 back-view offset.
			if( alertUnitType0.hidden == false ){
				if( appDelegate.isRetina4 == false ){
					getScreenShotOffsetX = 0.0f * zoomRate;
					getScreenShotOffsetY = 0.0f * zoomRate;
					getScreenShotWidth = 320.0f * zoomRate;
					getScreenShotHeight = 325.0f * zoomRate;
					
					appDelegate.readyDoShareImage( (short)1, shareString, getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight );
					
				}
				else {
					
					getScreenShotOffsetX = 0.0f * zoomRate;
					getScreenShotOffsetY = 66.0f * zoomRate;
					getScreenShotWidth = 320.0f * zoomRate;
					getScreenShotHeight = 325.0f * zoomRate;
					
					appDelegate.readyDoShareImage( (short)1, shareString, getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight );
					
				}
				
			}
			else {
				// Otherwise the region is exactly the result panel's bounds. Both layout branches
				// pass the same values.
				if( appDelegate.isRetina4 == false ){
					getScreenShotOffsetX = gameResultViewUnit.backViewOffsetX;
					getScreenShotOffsetY = gameResultViewUnit.backViewOffsetY;
					getScreenShotWidth = gameResultViewUnit.backViewWidth;
					getScreenShotHeight = gameResultViewUnit.backViewHeight;
					
					appDelegate.readyDoShareImage( (short)1, shareString, getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight );
				}
				else {
					getScreenShotOffsetX = gameResultViewUnit.backViewOffsetX;
					getScreenShotOffsetY = gameResultViewUnit.backViewOffsetY;
					getScreenShotWidth = gameResultViewUnit.backViewWidth;
					getScreenShotHeight = gameResultViewUnit.backViewHeight;
					
					appDelegate.readyDoShareImage( (short)1, shareString, getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight );
				}
			}
			
		}
		else {
			appDelegate.showNoInternetAlertDialog();
		}
		
	}
	
	/**
	 * Sends only the share text, with no image.
	 */
	public void shareToLine(){
		if( appDelegate == null )return;
		
		String sendText = getShareString();
		appDelegate.shareToLineWithText( sendText );
	}
	
	/**
	 * The screenshot must be saved before the mail is built, because sendPhotoMail attaches the
	 * file that getScreenShot writes. If saving fails, no mail is sent.
	 */
	public void shareToMail(){
		if( getScreenShot() == true )sendPhotoMail();
	}
	
	/**
	 * Attaches character_pic.png from the app's files directory, the same path that getScreenShot
	 * saves to.
	 */
	public void sendPhotoMail(){
		String intentTitle = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage);
		String emailTitleString = getEmailTitleString();
		String emailBodyString = getShareString();
		
		String filePath = appDelegate.getFilesDir().getPath();
		String fileName = "character_pic.png";
		
		File file = new File( filePath + File.separator + fileName );
		
		appDelegate.shareMailWithUriImage( intentTitle, emailTitleString, emailBodyString, Uri.fromFile( file ) );
	}
	
	public String getEmailTitleString(){
		String languageString = appDelegate.getLocaleLanguage();
		String emailTitleString = "";
		String unlockStageNameString = "";

		// With the unlock alert open, the stage name is the one after the current stage index.
		if( alertUnitType0.hidden == false ){
			// Stage indices 0 to 2 map to the names of stages 1 to 3. For stage 3 the name stays
			// empty.
			if( gameViewUnit.stageIndex == 0 )unlockStageNameString = appDelegate.getResources().getString(R.string.Phantom_);
			else if( gameViewUnit.stageIndex == 1 )unlockStageNameString = appDelegate.getResources().getString(R.string.WillotheWisp_);
			else if( gameViewUnit.stageIndex == 2 )unlockStageNameString = appDelegate.getResources().getString(R.string.IttanMomen_);
			
			if( languageString.equals("ja-JP") ){
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "『"+ unlockStageNameString +"』のロックが解除されます!";
			}
			else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "『"+ unlockStageNameString +"』開啟了!";
			}
			else if( languageString.equals("zh-CN") ) {
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "『"+ unlockStageNameString +"』开啟了!";
			}
			else {
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + " \""+ unlockStageNameString +"\" stage is unlocked!";
			}
		
		}
		else {
			
			// Without the unlock alert, the subject carries the player name, the result panel's
			// title and the int score.
			if( languageString.equals("ja-JP") ){
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "("+ appDelegate.getPlayerName() +"の『"+ gameResultViewUnit.titleLabelString +"』の得点："+ (int)gameViewUnit.score +"点)";
			}
			else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "("+ appDelegate.getPlayerName() +"的『"+ gameResultViewUnit.titleLabelString +"』得分："+ (int)gameViewUnit.score +"分)";
			}
			else if( languageString.equals("zh-CN") ) {
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "("+ appDelegate.getPlayerName() +"的『"+ gameResultViewUnit.titleLabelString +"』得分："+ (int)gameViewUnit.score +"分)";
			}
			else {
				emailTitleString += appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) + "("+ appDelegate.getPlayerName() +"'s \""+ gameResultViewUnit.titleLabelString +"\" Score: "+ (int)gameViewUnit.score +"pt)";
			}

		}
		
		return emailTitleString;
		
	}
	
	
	/**
	 * Builds the localized share body. With the unlock alert open it announces the next stage
	 * unlocked, using the same index mapping as getEmailTitleString; otherwise it lists the name,
	 * stage and score. Both forms end with the app title and two fixed platform lines.
	 */
	public String getShareString(){
		
		String languageString = appDelegate.getLocaleLanguage();
		
		String shareString = "";
		String unlockStageNameString = "";

		if( alertUnitType0.hidden == false ){
			if( gameViewUnit.stageIndex == 0 )unlockStageNameString = appDelegate.getResources().getString(R.string.Phantom_);
			else if( gameViewUnit.stageIndex == 1 )unlockStageNameString = appDelegate.getResources().getString(R.string.WillotheWisp_);
			else if( gameViewUnit.stageIndex == 2 )unlockStageNameString = appDelegate.getResources().getString(R.string.IttanMomen_);
			
			if( languageString.equals("ja-JP") ){
				shareString = appDelegate.getPlayerName() + "は『"+ unlockStageNameString +"』のロックを解除します!" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				shareString = appDelegate.getPlayerName() + "開啟了『"+ unlockStageNameString +"』!" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			else if( languageString.equals("zh-CN") ) {
				shareString = appDelegate.getPlayerName() + "开啟了『"+ unlockStageNameString +"』!" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			else {
				shareString = appDelegate.getPlayerName() + " unlocked \""+ unlockStageNameString +"\" stage!" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			
		}
		else {
			
			if( languageString.equals("ja-JP") ){
				shareString = "名前：　　　"+ appDelegate.getPlayerName() + "\n"+
						"ステージ：　"+ gameResultViewUnit.titleLabelString + "\n"+
						"得点：　　　"+ (int)gameViewUnit.score +"点" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			else if( languageString.equals("zh-TW") || languageString.equals("zh-HK") ){
				shareString = "玩家：　"+ appDelegate.getPlayerName() + "\n"+
						"關卡：　"+ gameResultViewUnit.titleLabelString + "\n"+
						"得分：　"+ (int)gameViewUnit.score +"分" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			else if( languageString.equals("zh-CN") ) {
				shareString = "玩家：　"+ appDelegate.getPlayerName() + "\n"+
						"关卡：　"+ gameResultViewUnit.titleLabelString + "\n"+
						"得分：　"+ (int)gameViewUnit.score +"分" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}
			else {
				shareString = "Name:　　"+ appDelegate.getPlayerName() + "\n"+
						"Stage:　　"+ gameResultViewUnit.titleLabelString + "\n"+
						"Score:　　"+ (int)gameViewUnit.score +"pt" + "\n\n" +
						appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\n"+
						"iOS: http://www.studio.example/apps/chickkitchen_mv_ap0.html\n"+
						"\nAndroid: http://www.studio.example/apps/chickkitchen_mv_gp0.html\n";
			}

		}	
		
		
		return shareString;
		
	}
	
	/**
	 * Captures the same region that shareToFacebook uses and saves it as character_pic.png in the
	 * files directory. Returns savePic's result, or false when the capture returned null.
	 */
	public boolean getScreenShot(){
		
		Bitmap shareBitmap;
		
		
		if( alertUnitType0.hidden == false ){
			if( appDelegate.isRetina4 == false ){
				float getScreenShotOffsetX = 0.0f * zoomRate;
				float getScreenShotOffsetY = 0.0f * zoomRate;
				float getScreenShotWidth = 320.0f * zoomRate;
				float getScreenShotHeight = 325.0f * zoomRate;
				
				shareBitmap = appDelegate.takeScreenShot( getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight );
			}
			else {
				float getScreenShotOffsetX = 0.0f * zoomRate;
				float getScreenShotOffsetY = 66.0f * zoomRate;
				float getScreenShotWidth = 320.0f * zoomRate;
				float getScreenShotHeight = 325.0f * zoomRate;
				
				shareBitmap = appDelegate.takeScreenShot( getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight );
			}
			
		}
		else {
			if( appDelegate.isRetina4 == false ){
				shareBitmap = appDelegate.takeScreenShot( gameResultViewUnit.backViewOffsetX, gameResultViewUnit.backViewOffsetY, gameResultViewUnit.backViewWidth, gameResultViewUnit.backViewHeight );
			}
			else {
				shareBitmap = appDelegate.takeScreenShot( gameResultViewUnit.backViewOffsetX, gameResultViewUnit.backViewOffsetY, gameResultViewUnit.backViewWidth, gameResultViewUnit.backViewHeight );
			}
			
		}
		
		if( shareBitmap != null ){
			String filePath = appDelegate.getFilesDir().getPath();
			String fileName = "character_pic.png";
			
			return appDelegate.savePic(shareBitmap, filePath, fileName );
			
		}
		return false;
	}
	
	
	/**
	 * Paints one frame back to front. The order is the black base, board, timer, title, column
	 * buttons, time-out button, dimmed message overlay, result panel, end buttons, tool alert,
	 * unlock alert, share row and finally the fade cover.
	 */
	public void gameDraw( Canvas canvas ){
		if( appDelegate == null || mainGameViewController == null )return;
		Paint bitmapPaint;
		
		// Clears the canvas, then fills it opaque black, so no earlier frame shows through the
		// areas the board leaves empty.
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		
		bitmapPaint = new Paint();
		bitmapPaint.setColor(0xff000000);
		bitmapPaint.setAlpha(0xff);



		canvas.drawRect(0, 0, finalWidth, finalHeight, bitmapPaint);
		
		if( gameViewUnit != null )gameViewUnit.gameDraw( canvas );
		
		if( timeDisplayViewUnit != null && timeDisplayViewUnit.hidden == false )timeDisplayViewUnit.gameDraw( canvas );
		// The title is drawn in every phase. Before refresh it is an empty string.
		myDraw.drawStrokeText( canvas, titleLabelOffsetX, titleLabelOffsetY,
				titleLabelTypeface, titleLabelString,
				titleLabelFontSize, titleLabelColor0,
				titleLabelStroke1Width, titleLabelColor1,
				titleLabelStroke2Width, titleLabelColor2 );
		if( gameButtonsViewUnit != null && gameButtonsViewUnit.hidden == false )gameButtonsViewUnit.gameDraw( canvas );

		// The time-out button appears only during play (status 0) while its status is 0.
		if( mainGameViewController.nowStatus == 0 ){
			if( timeOutButtonStatus == 0 ){
				myDraw.drawStrokeRectWithShadow( canvas, timeOutButtonOffsetX, timeOutButtonOffsetY, timeOutButtonWidth, timeOutButtonHeight,
						timeOutButtonColor0, timeOutButtonStrokeWidth1, timeOutButtonColor1, timeOutButtonStrokeWidth2,
						timeOutButtonColor2, timeOutButtonStrokeWidth3, timeOutButtonColor3, timeOutButtonRadius, timeOutButtonShadowOpacity, timeOutButtonShadowOffsetX, timeOutButtonShadowOffsetY, timeOutButtonShadowColor );
				myDraw.drawStrokeText( canvas, timeOutButtonTitleLabelOffsetX, timeOutButtonTitleLabelOffsetY,
						timeOutButtonTitleLabelTypeface, timeOutButtonTitleLabelString,
						timeOutButtonTitleLabelFontSize, timeOutButtonTitleLabelColor0,
						timeOutButtonTitleLabelStroke1Width, timeOutButtonTitleLabelColor1,
						timeOutButtonTitleLabelStroke2Width, timeOutButtonTitleLabelColor2 );
				// The pressed state is a translucent black rounded rectangle drawn over the button
				// with the same radius.
				if( touchButtonIndex == 100 )myDraw.drawStrokeRect( canvas, timeOutButtonOffsetX, timeOutButtonOffsetY, timeOutButtonWidth, timeOutButtonHeight, 0x55000000, 0.0f, 0, 0.0f, 0, 0.0f, 0, timeOutButtonRadius );
			}
		}
		
		// A light black wash over the whole screen, then a darker band for the message panel.
		if( frontMessageHiddenF == false ){
			bitmapPaint.setColor(0xff000000);
			bitmapPaint.setAlpha(0x26);
			
			canvas.drawRect(0, 0, finalWidth, finalHeight, bitmapPaint);

			bitmapPaint.setColor(0xff000000);
			bitmapPaint.setAlpha(0x4C);
			bitmapPaint.setStyle(Paint.Style.FILL);
			
			// Passes the stored right and bottom edges as drawRect's right and bottom.
			canvas.drawRect( frontMessageBackViewOffsetX, frontMessageBackViewOffsetY, frontMessageBackViewWidth, frontMessageBackViewHeight, bitmapPaint);

			myDraw.drawStrokeText( canvas, frontMessageLabelOffsetX, frontMessageLabelOffsetY,
					frontMessageLabelTypeface, frontMessageLabelString,
					frontMessageLabelFontSize, frontMessageLabelColor0,
					frontMessageLabelStroke1Width, frontMessageLabelColor1,
					frontMessageLabelStroke2Width, frontMessageLabelColor2 );
			
		}
		
		if( gameResultViewUnit != null && gameResultViewUnit.hidden == false )gameResultViewUnit.gameDraw( canvas );

		if( mainGameViewController.nowStatus == 1 || mainGameViewController.nowStatus == 3 ){
			if( backButtonStatus == 0 ){
				myDraw.drawStrokeRectWithShadow( canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight,
						backButtonColor0, backButtonStrokeWidth1, backButtonColor1, backButtonStrokeWidth2,
						backButtonColor2, backButtonStrokeWidth3, backButtonColor3, backButtonRadius, backButtonShadowOpacity, backButtonShadowOffsetX, backButtonShadowOffsetY, backButtonShadowColor );
				
				
				// Reset to full opacity, because the message overlay above may have left the Paint
				// translucent. The icon is scaled into the 36-unit inset.
				if( list_logo_Bitmap != null ){
					bitmapPaint.setAlpha(0xff);
					canvas.drawBitmap(list_logo_Bitmap, new Rect( 0, 0, list_logo_Bitmap.getWidth(), list_logo_Bitmap.getHeight() ),
							new Rect((int)(backBitmapButtonOffsetX), (int)(backBitmapButtonOffsetY), (int)(backBitmapButtonOffsetX+backBitmapButtonWidth), (int)(backBitmapButtonOffsetY+backBitmapButtonHeight)), bitmapPaint);
				}
				
				if( touchButtonIndex == 101 )myDraw.drawStrokeRect( canvas, backButtonOffsetX, backButtonOffsetY, backButtonWidth, backButtonHeight, 0x55000000, 0.0f, 0, 0.0f, 0, 0.0f, 0, backButtonRadius );
			}
			if( restartButtonStatus == 0 ){
				myDraw.drawStrokeRectWithShadow( canvas, restartButtonOffsetX, restartButtonOffsetY, restartButtonWidth, restartButtonHeight,
						restartButtonColor0, restartButtonStrokeWidth1, restartButtonColor1, restartButtonStrokeWidth2,
						restartButtonColor2, restartButtonStrokeWidth3, restartButtonColor3, restartButtonRadius, restartButtonShadowOpacity, restartButtonShadowOffsetX, restartButtonShadowOffsetY, restartButtonShadowColor );
				
				
				if( restart_logo_Bitmap != null ){
					bitmapPaint.setAlpha(0xff);
					canvas.drawBitmap(restart_logo_Bitmap, new Rect( 0, 0, restart_logo_Bitmap.getWidth(), restart_logo_Bitmap.getHeight() ),
							new Rect((int)(restartBitmapButtonOffsetX), (int)(restartBitmapButtonOffsetY), (int)(restartBitmapButtonOffsetX+restartBitmapButtonWidth), (int)(restartBitmapButtonOffsetY+restartBitmapButtonHeight)), bitmapPaint);
				}
				
				if( touchButtonIndex == 102 )myDraw.drawStrokeRect( canvas, restartButtonOffsetX, restartButtonOffsetY, restartButtonWidth, restartButtonHeight, 0x55000000, 0.0f, 0, 0.0f, 0, 0.0f, 0, restartButtonRadius );
			}
			
			// Continue is drawn only in status 1 and next only in status 3, in the same spot.
			if( mainGameViewController.nowStatus == 1 ){
				if( continueButtonStatus == 0 ){
					myDraw.drawStrokeRectWithShadow( canvas, continueButtonOffsetX, continueButtonOffsetY, continueButtonWidth, continueButtonHeight,
							continueButtonColor0, continueButtonStrokeWidth1, continueButtonColor1, continueButtonStrokeWidth2,
							continueButtonColor2, continueButtonStrokeWidth3, continueButtonColor3, continueButtonRadius, continueButtonShadowOpacity, continueButtonShadowOffsetX, continueButtonShadowOffsetY, continueButtonShadowColor );
					
					myDraw.drawStrokeText( canvas, continueButtonTitleLabelOffsetX, continueButtonTitleLabelOffsetY,
							continueButtonTitleLabelTypeface, continueButtonTitleLabelString,
							continueButtonTitleLabelFontSize, continueButtonTitleLabelColor0,
							continueButtonTitleLabelStroke1Width, continueButtonTitleLabelColor1,
							continueButtonTitleLabelStroke2Width, continueButtonTitleLabelColor2 );
					
					if( touchButtonIndex == 103 )myDraw.drawStrokeRect( canvas, continueButtonOffsetX, continueButtonOffsetY, continueButtonWidth, continueButtonHeight, 0x55000000, 0.0f, 0, 0.0f, 0, 0.0f, 0, continueButtonRadius );
					
				}
				
			}
			
			if( mainGameViewController.nowStatus == 3 ){
				if( nextButtonStatus == 0 ){
					myDraw.drawStrokeRectWithShadow( canvas, nextButtonOffsetX, nextButtonOffsetY, nextButtonWidth, nextButtonHeight,
							nextButtonColor0, nextButtonStrokeWidth1, nextButtonColor1, nextButtonStrokeWidth2,
							nextButtonColor2, nextButtonStrokeWidth3, nextButtonColor3, nextButtonRadius, nextButtonShadowOpacity, nextButtonShadowOffsetX, nextButtonShadowOffsetY, nextButtonShadowColor );
					
					myDraw.drawStrokeText( canvas, nextButtonTitleLabelOffsetX, nextButtonTitleLabelOffsetY,
							nextButtonTitleLabelTypeface, nextButtonTitleLabelString,
							nextButtonTitleLabelFontSize, nextButtonTitleLabelColor0,
							nextButtonTitleLabelStroke1Width, nextButtonTitleLabelColor1,
							nextButtonTitleLabelStroke2Width, nextButtonTitleLabelColor2 );
					
					if( touchButtonIndex == 104 )myDraw.drawStrokeRect( canvas, nextButtonOffsetX, nextButtonOffsetY, nextButtonWidth, nextButtonHeight, 0x55000000, 0.0f, 0, 0.0f, 0, 0.0f, 0, nextButtonRadius );
					
				}
			}
			
		}
		
		
		// The unlock alert is drawn after the tool alert, so it covers it when both are visible.
		if( stageToolGetAlert != null && stageToolGetAlert.hidden == false )stageToolGetAlert.gameDraw( canvas );
		if( alertUnitType0 != null && alertUnitType0.hidden == false )alertUnitType0.gameDraw( canvas );
		
		if( shareButtonsViewUnit != null && shareButtonsViewUnit.hidden == false )shareButtonsViewUnit.gameDraw( canvas );
		
		// Drawn last so it covers everything, including the alerts. Values above 0xff are clamped.
		if( fadeFrontViewAlpha > 0 ){
			bitmapPaint.setColor(0xff000000);
			bitmapPaint.setStyle(Paint.Style.FILL);
			if( fadeFrontViewAlpha > 0xff )bitmapPaint.setAlpha(0xff);
			else bitmapPaint.setAlpha(fadeFrontViewAlpha);
			
			canvas.drawRect(0, 0, finalWidth, finalHeight, bitmapPaint);
		}
		
	}
	

	/**
	 * Releases all three bitmaps, destroys every owned sub-unit and alert, and drops the
	 * collaborators. Afterwards gameLoop, gameDraw and doClick return at their null checks; the
	 * phase methods dereference the sub-units directly, so they must not be called.
	 */
	public void onDestroy() {
		clearBitmap();
		clearStageToolGetAlertBitmap();
		clear_unlock_back_Bitmap();
		myDraw = null;
		if( shareButtonsViewUnit != null ){
			shareButtonsViewUnit.onDestroy();
			shareButtonsViewUnit = null;
		}
		if( stageToolGetAlert != null ){
			stageToolGetAlert.onDestroy();
			stageToolGetAlert = null;
		}
		if( alertUnitType0 != null ){
			alertUnitType0.onDestroy();
			alertUnitType0 = null;
		}
		if( gameResultViewUnit != null ){
			gameResultViewUnit.onDestroy();
			gameResultViewUnit = null;
		}
		if( gameButtonsViewUnit != null ){
			gameButtonsViewUnit.onDestroy();
			gameButtonsViewUnit = null;
		}
		if( gameViewUnit != null ){
			gameViewUnit.onDestroy();
			gameViewUnit = null;
		}
		if( timeDisplayViewUnit != null ){
			timeDisplayViewUnit.onDestroy();
			timeDisplayViewUnit = null;
		}
		mainGameViewController = null;
		appDelegate = null;
	}
	

}
