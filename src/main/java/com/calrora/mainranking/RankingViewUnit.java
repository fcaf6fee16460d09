/*
 * Draws and runs a modal ranking panel over the main menu. The panel has a dimmed backdrop, a
 * player-name bar, a stage title with left and right arrows, one of two leaderboard lists, two
 * tabs to switch lists, a back button and three share buttons. The constructor lays out every
 * rectangle once from a zoom rate. open() resets to the local list for stage 0 and shows the
 * panel, and the host then feeds frames to gameDraw and touches to gameOnTouch. A press stores
 * touchButtonIndex, which gameDraw uses to darken that button, and a doClick posted 100 ms later
 * performs the action and clears the index. Sharing builds localized text from stored rank or
 * high-score data and, for the facebook and mail paths, can capture the panel region as an image.
 */
package com.calrora.mainranking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;
import com.calrora.page0.mainmenu.MainMenuViewController;

import java.io.File;

/**
 * Keeps layout, style and state for the panel in fields, most of them public. The constructor
 * reassigns most of the initial values below with zoomRate applied, so layout changes belong
 * there. The status shorts share one convention: 0 means drawn and touchable, and -1 means ignored
 * by touch (and, for the arrows, not drawn). The two tab buttons also use 1, which gameDraw still
 * draws because it tests >= 0, but which gameOnTouch ignores because it tests == 0.
 */
public class RankingViewUnit {
	
	/**
	 * Shared app object used for fonts, resource strings, stored scores, preferences, sound,
	 * screenshots and share actions. Only onDestroy sets it to null.
	 */
	private AppDelegate appDelegate;
	private MainMenuViewController mainMenuViewController;
	
	/**
	 * These two are kept unscaled. They are only used to cover the whole canvas with the dim
	 * overlay and to pass on to the two list units.
	 */
	public float finalWidth = 0; 
    public float finalHeight = 0;
	/**
	 * Multiplies every design-unit length in the constructor. For example, with zoomRate 2 the
	 * 320-unit panel width becomes 640 pixels, and a 42-unit button height becomes 84.
	 */
	public float zoomRate = 1;
	/**
	 * The panel's top-left corner after scaling. Every other position in the constructor is an
	 * offset from offsetX/offsetY, so moving the panel only needs these two changed.
	 */
	public float offsetX = 0;
	public float offsetY = 0;
	public float width = 0;
	public float height = 0;
	
	/**
	 * open() sets it to false and close() sets it to true. Inside this class it only gates
	 * getLeaderboardTopReceived; the host decides whether to draw or route touches based on it.
	 */
	public Boolean hidden = true;
	
	/**
	 * Written as a side effect of getShareString and getEmailTitleString. It becomes true only
	 * when they found a positive score for the current stage and list. shareToFacebook and
	 * sendPhotoMail read it right after calling them, to choose between the captured image and the
	 * plain icon.
	 */
	public Boolean haveScoreF;
	/**
	 * Stays -1 until the first selectLeaderboardType. The value 1 selects the top list and its
	 * colour scheme, and any other value selects the local list.
	 */
	public short leaderboardType;
	/**
	 * selectLeaderboardType keeps this in 0..3. It feeds the preference keys, the stage title, the
	 * stage high-score lookups and the character bitmap index.
	 */
	public short stageIndex;
	
	/**
	 * Codes for the pressed button: 0 player name, 1 back, 2 local tab, 3 top tab, 4 left arrow, 5
	 * right arrow, 10 facebook, 11 line, 12 mail, and -1 for none. ACTION_DOWN sets it, gameDraw
	 * reads it for the press overlay, and doClick acts on it and resets it.
	 */
	private short touchButtonIndex = -1;
    private short buttonClickCnt = -1;
	public short playerNameButtonStatus = 0;
	public short closeButtonStatus = 0;
	public short localLeaderboardButtonStatus = 0;
	public short topLeaderboardButtonStatus = 0;
	/**
	 * Both arrows start at -1 (not drawn, not touchable) until selectLeaderboardType works out
	 * which neighbours of the current stage are reachable.
	 */
	public short leftButtonStatus = -1;
	public short rightButtonStatus = -1;
	/**
	 * Only the line button's status changes at runtime. checkLineButtonStatuse switches it between
	 * 0 and -1, while facebook and mail stay at 0.
	 */
	private short facebookButtonStatus = 0;
	private short lineButtonStatus = 0;
	private short mailButtonStatus = 0;
	
    /**
     * One drop shadow shared by the arrows, the back button and the three share buttons. The
     * constructor rescales it by zoomRate.
     */
    public float buttonShadowOpacity = 2;
    public float buttonShadowOffsetX = 0;
    public float buttonShadowOffsetY = 1;
    public int buttonShadowColor = 0x99000000;
    
    public float playerNameButtonOffsetX = 0;
    public float playerNameButtonOffsetY = 5;
    public float playerNameButtonWidth = 320;
    public float playerNameButtonHeight = 42;
    public float playerNameButtonRadius = 10;
    public int playerNameButtonColor0 = 0xFF9C7ABC;  //fill
    public float playerNameButtonStrokeWidth1 = 2;
    public int playerNameButtonColor1 = 0xFF000000;  //inside
    public float playerNameButtonStrokeWidth2 = 2;
    public int playerNameButtonColor2 = 0xFFCCCCCC;  //middle
    public float playerNameButtonStrokeWidth3 = 0;
    public int playerNameButtonColor3 = 0x00000000;  //outside
    public float playerNameButtonShadow2Opacity = 7;
    public float playerNameButtonShadow2OffsetX = 0;
    public float playerNameButtonShadow2OffsetY = 0;
    public int playerNameButtonShadow2Color = 0xFFFFE739;
    public String playerNameButtonTitleLabelString = "";
    Typeface playerNameButtonTitleLabelTypeface;
    public float playerNameButtonTitleLabelFontSize = 22;
    public int playerNameButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
    public float playerNameButtonTitleLabelStroke1Width = 5;
    public int playerNameButtonTitleLabelColor1 = 0xFF000000;  //outside
    public float playerNameButtonTitleLabelStroke2Width = 0;
    public int playerNameButtonTitleLabelColor2 = 0x00000000;  //inside
    public float playerNameButtonTitleLabelOffsetX = 0;
    public float playerNameButtonTitleLabelOffsetY = 0;
    
    /**
     * In the left and right image fields, the ones named Width and Height actually hold the right
     * and bottom edge coordinates, because gameDraw passes them straight to Rect as right and
     * bottom. CenterX is the vertical axis used to mirror the image in place.
     */
    private float leftImageViewOffsetX = 0;
    private float leftImageViewOffsetY = 0;
    private float leftImageViewWidth = 0;
    private float leftImageViewHeight = 0;
    private float leftImageViewCenterX = 0;
    
    private float rightImageViewOffsetX = 0;
    private float rightImageViewOffsetY = 0;
    private float rightImageViewWidth = 0;
    private float rightImageViewHeight = 0;
    private float rightImageViewCenterX = 0;
    
    public float leaderboardBackViewOffsetX = 0;
    public float leaderboardBackViewOffsetY = 0;
    public float leaderboardBackViewWidth = 0;
    public float leaderboardBackViewHeight = 0;
    public int leaderboardBackViewColor0 = 0xFF000000;
    public float leaderboardBackViewStrokeWidth1 = 0;
    public int leaderboardBackViewColor1 = 0xFF000000;
    public float leaderboardBackViewStrokeWidth2 = 0;
    public int leaderboardBackViewColor2 = 0xFF000000;
    public float leaderboardBackViewStrokeWidth3 = 0;
    public int leaderboardBackViewColor3 = 0xFF000000;
    public float leaderboardBackViewRadius = 20;
    
    public float leaderboardScrollViewOffsetX = 0;
    public float leaderboardScrollViewOffsetY = 0;
    public float leaderboardScrollViewWidth = 0;
    public float leaderboardScrollViewHeight = 0;
    public int leaderboardScrollViewColor0 = 0xFF000000;
    public float leaderboardScrollViewStrokeWidth1 = 0;
    public int leaderboardScrollViewColor1 = 0xFF000000;
    public float leaderboardScrollViewStrokeWidth2 = 0;
    public int leaderboardScrollViewColor2 = 0xFF000000;
    public float leaderboardScrollViewStrokeWidth3 = 0;
    public int leaderboardScrollViewColor3 = 0xFF000000;
    public float leaderboardScrollViewRadius = 20;
    
    /**
     * Two list units that cover the same rectangle. displayLeaderboardWithType makes exactly one
     * of them visible whenever the preferences object is available, and gameDraw and gameOnTouch
     * skip the hidden one.
     */
    LeaderboardScrollViewUnit localLeaderboardScrollViewUnit;
    LeaderboardScrollViewUnit topLeaderboardScrollViewUnit;
    
    public String titleLabelString = "";
    Typeface titleLabelTypeface;
    public float titleLabelFontSize = 26;
    public int titleLabelColor0 = 0xFFFFFF00;  //fill
    public float titleLabelStroke1Width = 5;
    public int titleLabelColor1 = 0xFF000000;  //outside
    public float titleLabelStroke2Width = 7.5f;
    public int titleLabelColor2 = 0xFFCCCCCC;  //inside
    public float titleLabelOffsetX = 0;
    public float titleLabelOffsetY = 8;
    
    public float leftButtonWidth = 36;
    public float leftButtonHeight = 36;
    public float leftButtonRadius = 18;
    public float leftButtonOffsetX = 42;
    public float leftButtonOffsetY = 62;
    public int leftButtonColor0 = 0xFFFFDF9C;  //fill
    public float leftButtonStrokeWidth1 = 1;
    public int leftButtonColor1 = 0xFFA58242;  //inside
    public float leftButtonStrokeWidth2 = 2;
    public int leftButtonColor2 = 0xFFFFE739;  //middle
    public float leftButtonStrokeWidth3 = 2;
    public int leftButtonColor3 = 0xFFFFFFFF; //outside
    public float leftButtonShadow2Opacity = 7;
    public float leftButtonShadow2OffsetX = 0;
    public float leftButtonShadow2OffsetY = 0;
    public int leftButtonShadow2Color = 0xFFFFE739;
    public String leftButtonTitleLabelString = "";
    Typeface leftButtonTitleLabelTypeface;
    public float leftButtonTitleLabelFontSize = 24;
    public int leftButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
    public float leftButtonTitleLabelStroke1Width = 4;
    public int leftButtonTitleLabelColor1 = 0xFF000000;  //outside
    public float leftButtonTitleLabelStroke2Width = 0;
    public int leftButtonTitleLabelColor2 = 0x00000000;  //inside
    public float leftButtonTitleLabelOffsetX = 0;
    public float leftButtonTitleLabelOffsetY = 0;
    
    public float rightButtonWidth = 36;
    public float rightButtonHeight = 36;
    public float rightButtonRadius = 18;
    public float rightButtonOffsetX = 242;
    public float rightButtonOffsetY = 62;
    public int rightButtonColor0 = 0xFFFFDF9C;  //fill
    public float rightButtonStrokeWidth1 = 1;
    public int rightButtonColor1 = 0xFFA58242;  //inside
    public float rightButtonStrokeWidth2 = 2;
    public int rightButtonColor2 = 0xFFFFE739;  //middle
    public float rightButtonStrokeWidth3 = 2;
    public int rightButtonColor3 = 0xFFFFFFFF; //outside
    public float rightButtonShadow2Opacity = 7;
    public float rightButtonShadow2OffsetX = 0;
    public float rightButtonShadow2OffsetY = 0;
    public int rightButtonShadow2Color = 0xFFFFE739;
    public String rightButtonTitleLabelString = "";
    Typeface rightButtonTitleLabelTypeface;
    public float rightButtonTitleLabelFontSize = 24;
    public int rightButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
    public float rightButtonTitleLabelStroke1Width = 4;
    public int rightButtonTitleLabelColor1 = 0xFF000000;  //outside
    public float rightButtonTitleLabelStroke2Width = 0;
    public int rightButtonTitleLabelColor2 = 0x00000000;  //inside
    public float rightButtonTitleLabelOffsetX = 0;
    public float rightButtonTitleLabelOffsetY = 0;
    
    public float closeButtonOffsetX = 100;
    public float closeButtonOffsetY = 100;
    public float closeButtonWidth = 120;
    public float closeButtonHeight = 42;
    public float closeButtonRadius = 15;
    public int closeButtonColor0 = 0xFF9C7ABC;  //fill
    public float closeButtonStrokeWidth1 = 2;
    public int closeButtonColor1 = 0xFF000000;  //inside
    public float closeButtonStrokeWidth2 = 2;
    public int closeButtonColor2 = 0xFFCCCCCC;  //middle
    public float closeButtonStrokeWidth3 = 0;
    public int closeButtonColor3 = 0x00000000;  //outside
    public float closeButtonShadow2Opacity = 7;
    public float closeButtonShadow2OffsetX = 0;
    public float closeButtonShadow2OffsetY = 0;
    public int closeButtonShadow2Color = 0xFFFFE739;
    public String closeButtonTitleLabelString = "";
    Typeface closeButtonTitleLabelTypeface;
    public float closeButtonTitleLabelFontSize = 22;
    public int closeButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
    public float closeButtonTitleLabelStroke1Width = 5;
    public int closeButtonTitleLabelColor1 = 0xFF000000;  //outside
    public float closeButtonTitleLabelStroke2Width = 0;
    public int closeButtonTitleLabelColor2 = 0x00000000;  //inside
    public float closeButtonTitleLabelOffsetX = 0;
    public float closeButtonTitleLabelOffsetY = 0;

    public float localLeaderboardButtonOffsetX = 100;
    public float localLeaderboardButtonOffsetY = 100;
    public float localLeaderboardButtonWidth = 120;
    public float localLeaderboardButtonHeight = 42;
    public float localLeaderboardButtonRadius = 15;
    public int localLeaderboardButtonColor0 = 0xFF9C7ABC;  //fill
    public float localLeaderboardButtonStrokeWidth1 = 2;
    public int localLeaderboardButtonColor1 = 0xFF000000;  //inside
    public float localLeaderboardButtonStrokeWidth2 = 2;
    public int localLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
    public float localLeaderboardButtonStrokeWidth3 = 0;
    public int localLeaderboardButtonColor3 = 0x00000000;  //outside
    public float localLeaderboardButtonShadow2Opacity = 7;
    public float localLeaderboardButtonShadow2OffsetX = 0;
    public float localLeaderboardButtonShadow2OffsetY = 0;
    public int localLeaderboardButtonShadow2Color = 0xFFFFE739;
    public String localLeaderboardButtonTitleLabelString = "";
    Typeface localLeaderboardButtonTitleLabelTypeface;
    public float localLeaderboardButtonTitleLabelFontSize = 22;
    public int localLeaderboardButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
    public float localLeaderboardButtonTitleLabelStroke1Width = 5;
    public int localLeaderboardButtonTitleLabelColor1 = 0xFF000000;  //outside
    public float localLeaderboardButtonTitleLabelStroke2Width = 0;
    public int localLeaderboardButtonTitleLabelColor2 = 0x00000000;  //inside
    public float localLeaderboardButtonTitleLabelOffsetX = 0;
    public float localLeaderboardButtonTitleLabelOffsetY = 0;

    public float topLeaderboardButtonOffsetX = 100;
    public float topLeaderboardButtonOffsetY = 100;
    public float topLeaderboardButtonWidth = 120;
    public float topLeaderboardButtonHeight = 42;
    public float topLeaderboardButtonRadius = 15;
    public int topLeaderboardButtonColor0 = 0xFF9C7ABC;  //fill
    public float topLeaderboardButtonStrokeWidth1 = 2;
    public int topLeaderboardButtonColor1 = 0xFF000000;  //inside
    public float topLeaderboardButtonStrokeWidth2 = 2;
    public int topLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
    public float topLeaderboardButtonStrokeWidth3 = 0;
    public int topLeaderboardButtonColor3 = 0x00000000;  //outside
    public float topLeaderboardButtonShadow2Opacity = 7;
    public float topLeaderboardButtonShadow2OffsetX = 0;
    public float topLeaderboardButtonShadow2OffsetY = 0;
    public int topLeaderboardButtonShadow2Color = 0xFFFFE739;
    public String topLeaderboardButtonTitleLabelString = "";
    Typeface topLeaderboardButtonTitleLabelTypeface;
    public float topLeaderboardButtonTitleLabelFontSize = 22;
    public int topLeaderboardButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
    public float topLeaderboardButtonTitleLabelStroke1Width = 5;
    public int topLeaderboardButtonTitleLabelColor1 = 0xFF000000;  //outside
    public float topLeaderboardButtonTitleLabelStroke2Width = 0;
    public int topLeaderboardButtonTitleLabelColor2 = 0x00000000;  //inside
    public float topLeaderboardButtonTitleLabelOffsetX = 0;
    public float topLeaderboardButtonTitleLabelOffsetY = 0;
    
    public float facebookButtonWidth = 42;
    public float facebookButtonHeight = 42;
    public float facebookButtonOffsetX = 105;
    public float facebookButtonOffsetY = 150;
    public float facebookButtonRadius = 7;
    
    public float lineButtonWidth = 42;
    public float lineButtonHeight = 42;
    public float lineButtonOffsetX = 105;
    public float lineButtonOffsetY = 150;
    public float lineButtonRadius = 7;
    
    public float mailButtonWidth = 42;
    public float mailButtonHeight = 42;
    public float mailButtonOffsetX = 105;
    public float mailButtonOffsetY = 150;
    public float mailButtonRadius = 7;
    
    /**
     * Per-stage image taken from appDelegate.characterImageArrayList and drawn twice beside the
     * name bar. It is null when the list has no entry for the current stage, and then no character
     * images are drawn.
     */
    public Bitmap character_Bitmap = null;
    
    private MyDraw myDraw = null;
    
    /**
     * Converts design-unit sizes into pixels and derives each element's rectangle from the panel
     * origin in a fixed order. The name bar comes first, the back panel hangs from it, and the
     * list, title, arrows, tabs, back button and share row all hang from the back panel.
     * Reordering these blocks would read fields that are not yet computed.
     */
    public RankingViewUnit(float _finalwidth, float _finalheight, float _zoomrate, float _offsetX, float _offsetY,
    		float _width, float _height, MainMenuViewController _mainMenuViewController, AppDelegate _appDelegate){
    	
    	appDelegate = _appDelegate;
    	mainMenuViewController = _mainMenuViewController;
    	
    	finalWidth = _finalwidth;
    	finalHeight = _finalheight;
    	zoomRate = _zoomrate;
    	// Offsets and sizes arrive in design units and are scaled here. For example, _offsetX 10
    	// with zoomRate 1.5 gives offsetX 15.
    	offsetX = _offsetX * zoomRate;
		offsetY = _offsetY * zoomRate;
		width = _width * zoomRate;
		height = _height * zoomRate;
		
		hidden = true;
		
		haveScoreF = false;
		leaderboardType = -1;
    	stageIndex = 0;
    	
    	touchButtonIndex = -1;
        buttonClickCnt = -1;
        playerNameButtonStatus = 0;
        closeButtonStatus = 0;
        localLeaderboardButtonStatus = 0;
        topLeaderboardButtonStatus = 0;
        leftButtonStatus = -1;
    	rightButtonStatus = -1;
    	facebookButtonStatus = 0;
    	// The line button starts disabled here; open() recomputes it through
    	// checkLineButtonStatuse before the panel is shown.
    	lineButtonStatus = -1;
    	mailButtonStatus = 0;
    	
    	buttonShadowOpacity = 2 * zoomRate;
        buttonShadowOffsetX = 0 * zoomRate;
        buttonShadowOffsetY = 1 * zoomRate;
        buttonShadowColor = 0x99000000;
    	
    	// One Paint is reused only for measuring text. Before each measureText call it has to be
    	// set to that label's typeface and size, because the measured width depends on both.
    	Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    	
    	playerNameButtonOffsetX = offsetX + 0 * zoomRate;
        playerNameButtonOffsetY = offsetY + 5 * zoomRate;
        playerNameButtonWidth = 320 * zoomRate;
        playerNameButtonHeight = 42 * zoomRate;
        playerNameButtonRadius = 15 * zoomRate;
        playerNameButtonColor0 = 0xFF222222;  //fill
        playerNameButtonStrokeWidth1 = 2 * zoomRate;
        playerNameButtonColor1 = 0xFFCCCCCC;  //inside
        playerNameButtonStrokeWidth2 = 3 * zoomRate;
        playerNameButtonColor2 = 0xFF9C7ABC;  //middle
        playerNameButtonStrokeWidth3 = 2 * zoomRate;
        playerNameButtonColor3 = 0xFF000000;  //outside
        playerNameButtonShadow2Opacity = 0 * zoomRate;
        playerNameButtonShadow2OffsetX = 0 * zoomRate;
        playerNameButtonShadow2OffsetY = 0 * zoomRate;
        playerNameButtonShadow2Color = 0x00000000;
        playerNameButtonTitleLabelString = "";
        playerNameButtonTitleLabelTypeface = Typeface.DEFAULT_BOLD;
        playerNameButtonTitleLabelFontSize = 22 * zoomRate;
        playerNameButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
        playerNameButtonTitleLabelStroke1Width = 5 * zoomRate;
        playerNameButtonTitleLabelColor1 = 0xFF000000;  //outside
        playerNameButtonTitleLabelStroke2Width = 0 * zoomRate;
        playerNameButtonTitleLabelColor2 = 0x00000000;  //inside
        newPaint.setTypeface(playerNameButtonTitleLabelTypeface);
        newPaint.setTextSize(playerNameButtonTitleLabelFontSize);
        // Centres the label in the bar: the bar's left edge plus half of the spare width. At
        // zoomRate 1, a 320-pixel bar and 100-pixel text give 110. Here the string is still empty,
        // so the value is the bar centre until checkPlayerName measures the real name.
        playerNameButtonTitleLabelOffsetX = playerNameButtonOffsetX + (playerNameButtonWidth - newPaint.measureText(playerNameButtonTitleLabelString))/2;
        // The text baseline sits 0.6 × font size above the bar bottom. At zoomRate 1 that is 42 −
        // 13.2, which is 28.8 pixels below the bar top.
        playerNameButtonTitleLabelOffsetY = playerNameButtonOffsetY + playerNameButtonHeight - playerNameButtonTitleLabelFontSize*0.6f;
        
        // The character image is a 60-unit square anchored 3 units left of and 17 units above the
        // name bar, so it overhangs the bar's corner.
        leftImageViewOffsetX = playerNameButtonOffsetX - 3 * zoomRate;
        leftImageViewOffsetY = playerNameButtonOffsetY - 17 * zoomRate;
        leftImageViewWidth = leftImageViewOffsetX + 60 * zoomRate;
        leftImageViewHeight = leftImageViewOffsetY + 60 * zoomRate;
        leftImageViewCenterX = leftImageViewOffsetX + 30 * zoomRate;
        
        // The right image starts 263 units along, so it ends at 323, which is 3 units past the
        // 320-unit bar. This mirrors the left image's 3-unit overhang.
        rightImageViewOffsetX = playerNameButtonOffsetX + 263 * zoomRate;
        rightImageViewOffsetY = playerNameButtonOffsetY - 17 * zoomRate;
        rightImageViewWidth = rightImageViewOffsetX + 60 * zoomRate;
        rightImageViewHeight = rightImageViewOffsetY + 60 * zoomRate;
        rightImageViewCenterX = rightImageViewOffsetX + 30 * zoomRate;
        
        leaderboardBackViewOffsetX = offsetX;
        // The back panel starts 2 units above the name bar's bottom, so the two shapes overlap by
        // 2 units. The screenshot height subtracts the same 2 to cover the pair without counting
        // the overlap twice.
        leaderboardBackViewOffsetY = playerNameButtonOffsetY + playerNameButtonHeight - 2 * zoomRate;
        leaderboardBackViewWidth = 320 * zoomRate;
        // isRetina4 picks the taller layout, 410 units instead of 322. The list height (300 vs
        // 212) and the tab row (363 vs 275) switch on the same flag, so the tabs stay below the
        // list and inside the panel. Shorter layout: 58+212=270 fits under 275, and 275+42=317
        // fits under 322. Taller layout: 58+300=358 fits under 363, and 363+42=405 fits under 410.
        if(!appDelegate.isRetina4){
            leaderboardBackViewHeight = 322 * zoomRate;
        }
        else{
        	leaderboardBackViewHeight = 410 * zoomRate;
        }
        leaderboardBackViewColor0 = 0xFF222222;
        leaderboardBackViewStrokeWidth1 = 2 * zoomRate;
        leaderboardBackViewColor1 = 0xFFCCCCCC;  //inside
        leaderboardBackViewStrokeWidth2 = 3 * zoomRate;
        leaderboardBackViewColor2 = 0xFF9C7ABC;  //middle
        leaderboardBackViewStrokeWidth3 = 2 * zoomRate;
        leaderboardBackViewColor3 = 0xFF000000;  //outside
        leaderboardBackViewRadius = 20 * zoomRate;
        
        // Insets the list 12 units on each side (12+296+12=320) and 58 units below the panel top,
        // which leaves room for the title and arrows above it.
        leaderboardScrollViewOffsetX = leaderboardBackViewOffsetX + 12 * zoomRate;
        leaderboardScrollViewOffsetY = leaderboardBackViewOffsetY + 58 * zoomRate;
        leaderboardScrollViewWidth = 296 * zoomRate;
        leaderboardScrollViewHeight = 300 * zoomRate;
        if(!appDelegate.isRetina4){
            leaderboardScrollViewHeight = 212 * zoomRate;
        }
        else{
        	leaderboardScrollViewHeight = 300 * zoomRate;
        }
        leaderboardScrollViewColor0 = 0xFFFFFFFF;
        leaderboardScrollViewStrokeWidth1 = 0 * zoomRate;
        leaderboardScrollViewColor1 = 0x00000000;  //inside
        leaderboardScrollViewStrokeWidth2 = 0 * zoomRate;
        leaderboardScrollViewColor2 = 0x00000000;  //middle
        leaderboardScrollViewStrokeWidth3 = 0 * zoomRate;
        leaderboardScrollViewColor3 = 0x00000000;  //outside
        leaderboardScrollViewRadius = 5 * zoomRate;
        
        // Both units get identical geometry; only the first argument, 0 or 1, tells them apart.
        // Whichever unit is visible fills the same white area that gameDraw paints underneath.
        localLeaderboardScrollViewUnit = new LeaderboardScrollViewUnit((short)0, finalWidth, finalHeight, zoomRate, leaderboardScrollViewOffsetX, leaderboardScrollViewOffsetY, leaderboardScrollViewWidth, leaderboardScrollViewHeight, this, appDelegate);
        topLeaderboardScrollViewUnit = new LeaderboardScrollViewUnit((short)1, finalWidth, finalHeight, zoomRate, leaderboardScrollViewOffsetX, leaderboardScrollViewOffsetY, leaderboardScrollViewWidth, leaderboardScrollViewHeight, this, appDelegate);
        
        titleLabelString = "";
        titleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        titleLabelFontSize = 26 * zoomRate;
        titleLabelColor0 = 0xFFFFFF00;  //fill
        titleLabelStroke1Width = 5 * zoomRate;
        titleLabelColor1 = 0xFF000000;  //outside
        titleLabelStroke2Width = 7.5f * zoomRate;
        titleLabelColor2 = 0xFFCCCCCC;  //inside
        newPaint.setTypeface(titleLabelTypeface);
        newPaint.setTextSize(titleLabelFontSize);
        // Centres the title across the 320-unit panel. At this point the string is empty;
        // selectLeaderboardType repeats this measurement once the stage title is known.
        titleLabelOffsetX = leaderboardBackViewOffsetX + (320 * zoomRate - newPaint.measureText(titleLabelString))/2;
        // Baseline example: at zoomRate 1 with size 26, it lands 56 − 13 = 43 units below the
        // panel top, inside the 58-unit band above the list.
        titleLabelOffsetY = leaderboardBackViewOffsetY + 56 * zoomRate - titleLabelFontSize * 0.5f;
        
        // The left arrow sits 12 units in from the panel edge and the right arrow at 272
        // (272+36=308=320−12), both 15 units below the panel top. This places them symmetrically
        // on either side of the title.
        leftButtonOffsetX = leaderboardBackViewOffsetX + 12 * zoomRate;
        leftButtonOffsetY = leaderboardBackViewOffsetY + 15 * zoomRate;
        leftButtonWidth = 36 * zoomRate;
        leftButtonHeight = 36 * zoomRate;
        leftButtonRadius = 18 * zoomRate;
        leftButtonColor0 = 0xFF9C7ABC;  //fill
        leftButtonStrokeWidth1 = 2 * zoomRate;
        leftButtonColor1 = 0xFF000000;  //inside
        leftButtonStrokeWidth2 = 2 * zoomRate;
        leftButtonColor2 = 0xFFCCCCCC;  //middle
        leftButtonStrokeWidth3 = 0 * zoomRate;
        leftButtonColor3 = 0xFF000000; //outside
        leftButtonShadow2Opacity = 0 * zoomRate;
        leftButtonShadow2OffsetX = 0 * zoomRate;
        leftButtonShadow2OffsetY = 0 * zoomRate;
        leftButtonShadow2Color = 0x00000000;
        leftButtonTitleLabelString = "<";
        leftButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        leftButtonTitleLabelFontSize = 16 * zoomRate;
        leftButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
        leftButtonTitleLabelStroke1Width = 2 * zoomRate;
        leftButtonTitleLabelColor1 = 0xFFFFFFFF;  //outside
        leftButtonTitleLabelStroke2Width = 6 * zoomRate;
        leftButtonTitleLabelColor2 = 0xFF000000;  //inside
        newPaint.setTypeface(leftButtonTitleLabelTypeface);
        newPaint.setTextSize(leftButtonTitleLabelFontSize);
        leftButtonTitleLabelOffsetX = leftButtonOffsetX + (leftButtonWidth - newPaint.measureText(leftButtonTitleLabelString))/2;
        // The glyph baseline is 0.75 × 16 = 12 units above the arrow bottom, that is 24 units
        // below the arrow top at zoomRate 1.
        leftButtonTitleLabelOffsetY = leftButtonOffsetY + leftButtonHeight - leftButtonTitleLabelFontSize * 0.75f;
        
        rightButtonOffsetX = leaderboardBackViewOffsetX + 272 * zoomRate;
        rightButtonOffsetY = leaderboardBackViewOffsetY + 15 * zoomRate;
        rightButtonWidth = 36 * zoomRate;
        rightButtonHeight = 36 * zoomRate;
        rightButtonRadius = 18 * zoomRate;
        rightButtonColor0 = 0xFF9C7ABC;  //fill
        rightButtonStrokeWidth1 = 2 * zoomRate;
        rightButtonColor1 = 0xFF000000;  //inside
        rightButtonStrokeWidth2 = 2 * zoomRate;
        rightButtonColor2 = 0xFFCCCCCC;  //middle
        rightButtonStrokeWidth3 = 0 * zoomRate;
        rightButtonColor3 = 0xFF000000; //outside
        rightButtonShadow2Opacity = 0 * zoomRate;
        rightButtonShadow2OffsetX = 0 * zoomRate;
        rightButtonShadow2OffsetY = 0 * zoomRate;
        rightButtonShadow2Color = 0x00000000;
        rightButtonTitleLabelString = ">";
        rightButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        rightButtonTitleLabelFontSize = 16 * zoomRate;
        rightButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
        rightButtonTitleLabelStroke1Width = 2 * zoomRate;
        rightButtonTitleLabelColor1 = 0xFFFFFFFF;  //outside
        rightButtonTitleLabelStroke2Width = 6 * zoomRate;
        rightButtonTitleLabelColor2 = 0xFF000000;  //inside
        newPaint.setTypeface(rightButtonTitleLabelTypeface);
        newPaint.setTextSize(rightButtonTitleLabelFontSize);
        rightButtonTitleLabelOffsetX = rightButtonOffsetX + (rightButtonWidth - newPaint.measureText(rightButtonTitleLabelString))/2;
        rightButtonTitleLabelOffsetY = rightButtonOffsetY + rightButtonHeight - rightButtonTitleLabelFontSize * 0.75f;
        
        // The local tab spans 5..161 and the top tab spans 159..315, so they share a 2-unit strip.
        // gameOnTouch tests the local tab first, but only the tab with status 0 accepts touches,
        // so at any time only one of them can take a press there.
        localLeaderboardButtonOffsetX = leaderboardBackViewOffsetX + 5 * zoomRate;
        localLeaderboardButtonOffsetY = leaderboardBackViewOffsetY + 363 * zoomRate;
        if(!appDelegate.isRetina4){
            localLeaderboardButtonOffsetY = leaderboardBackViewOffsetY + 275 * zoomRate;
        }
        else{
        	localLeaderboardButtonOffsetY = leaderboardBackViewOffsetY + 363 * zoomRate;
        }
        localLeaderboardButtonWidth = 156 * zoomRate;
        localLeaderboardButtonHeight = 42 * zoomRate;
        localLeaderboardButtonRadius = 15 * zoomRate;
        localLeaderboardButtonColor0 = 0xFF9C7ABC;  //fill
        localLeaderboardButtonStrokeWidth1 = 2 * zoomRate;
        localLeaderboardButtonColor1 = 0xFF222222;  //inside
        localLeaderboardButtonStrokeWidth2 = 2 * zoomRate;
        localLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
        localLeaderboardButtonStrokeWidth3 = 0 * zoomRate;
        localLeaderboardButtonColor3 = 0x00000000;  //outside
        localLeaderboardButtonShadow2Opacity = 0 * zoomRate;
        localLeaderboardButtonShadow2OffsetX = 0 * zoomRate;
        localLeaderboardButtonShadow2OffsetY = 0 * zoomRate;
        localLeaderboardButtonShadow2Color = 0x00000000;
        // The tab, back-button and stage-title texts come from resources or appDelegate. Their
        // pixel widths, and so their centred x positions, depend on the active locale and the
        // loaded font.
        localLeaderboardButtonTitleLabelString = appDelegate.getResources().getString(R.string.Record);
        localLeaderboardButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        localLeaderboardButtonTitleLabelFontSize = 26 * zoomRate;
        localLeaderboardButtonTitleLabelColor0 = 0xFFFFFF00;  //fill
        localLeaderboardButtonTitleLabelStroke1Width = 5 * zoomRate;
        localLeaderboardButtonTitleLabelColor1 = 0xFF000000;  //outside
        localLeaderboardButtonTitleLabelStroke2Width = 0 * zoomRate;
        localLeaderboardButtonTitleLabelColor2 = 0x00000000;  //inside
        newPaint.setTypeface(localLeaderboardButtonTitleLabelTypeface);
        newPaint.setTextSize(localLeaderboardButtonTitleLabelFontSize);
        localLeaderboardButtonTitleLabelOffsetX = localLeaderboardButtonOffsetX + (localLeaderboardButtonWidth - newPaint.measureText(localLeaderboardButtonTitleLabelString))/2;
        // The tab baselines use a factor of 0.43. With size 26 at zoomRate 1 that is about 11.2
        // units above the tab bottom.
        localLeaderboardButtonTitleLabelOffsetY = localLeaderboardButtonOffsetY + localLeaderboardButtonHeight - localLeaderboardButtonTitleLabelFontSize * 0.43f;
        
        topLeaderboardButtonOffsetX = leaderboardBackViewOffsetX + 159 * zoomRate;
        topLeaderboardButtonOffsetY = leaderboardBackViewOffsetY + 363 * zoomRate;
        if(!appDelegate.isRetina4){
            topLeaderboardButtonOffsetY = leaderboardBackViewOffsetY + 275 * zoomRate;
        }
        else{
        	topLeaderboardButtonOffsetY = leaderboardBackViewOffsetY + 363 * zoomRate;
        }
        topLeaderboardButtonWidth = 156 * zoomRate;
        topLeaderboardButtonHeight = 42 * zoomRate;
        topLeaderboardButtonRadius = 15 * zoomRate;
        topLeaderboardButtonColor0 = 0xFFE7AB6D;  //fill
        topLeaderboardButtonStrokeWidth1 = 2 * zoomRate;
        topLeaderboardButtonColor1 = 0xFF222222;  //inside
        topLeaderboardButtonStrokeWidth2 = 2 * zoomRate;
        topLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
        topLeaderboardButtonStrokeWidth3 = 0 * zoomRate;
        topLeaderboardButtonColor3 = 0x00000000;  //outside
        topLeaderboardButtonShadow2Opacity = 0 * zoomRate;
        topLeaderboardButtonShadow2OffsetX = 0 * zoomRate;
        topLeaderboardButtonShadow2OffsetY = 0 * zoomRate;
        topLeaderboardButtonShadow2Color = 0x00000000;
        topLeaderboardButtonTitleLabelString = appDelegate.getResources().getString(R.string.WorldTop);
        topLeaderboardButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        topLeaderboardButtonTitleLabelFontSize = 26 * zoomRate;
        topLeaderboardButtonTitleLabelColor0 = 0xFFFFFF00;  //fill
        topLeaderboardButtonTitleLabelStroke1Width = 5 * zoomRate;
        topLeaderboardButtonTitleLabelColor1 = 0xFF000000;  //outside
        topLeaderboardButtonTitleLabelStroke2Width = 0 * zoomRate;
        topLeaderboardButtonTitleLabelColor2 = 0x00000000;  //inside
        newPaint.setTypeface(topLeaderboardButtonTitleLabelTypeface);
        newPaint.setTextSize(topLeaderboardButtonTitleLabelFontSize);
        topLeaderboardButtonTitleLabelOffsetX = topLeaderboardButtonOffsetX + (topLeaderboardButtonWidth - newPaint.measureText(topLeaderboardButtonTitleLabelString))/2;
        topLeaderboardButtonTitleLabelOffsetY = topLeaderboardButtonOffsetY + topLeaderboardButtonHeight - topLeaderboardButtonTitleLabelFontSize * 0.43f;
        
        // The back button is centred: 100 + 120 + 100 = 320. It sits 8 units below the panel
        // bottom, so its y already reflects the isRetina4 height choice.
        closeButtonOffsetX = offsetX + 100 * zoomRate;
        closeButtonOffsetY = leaderboardBackViewOffsetY + leaderboardBackViewHeight + 8 * zoomRate;
        closeButtonWidth = 120 * zoomRate;
        closeButtonHeight = 42 * zoomRate;
        closeButtonRadius = 15 * zoomRate;
        closeButtonColor0 = 0xFF222222;  //fill
        closeButtonStrokeWidth1 = 2 * zoomRate;
        closeButtonColor1 = 0xFFCCCCCC;  //inside
        closeButtonStrokeWidth2 = 3 * zoomRate;
        closeButtonColor2 = 0xFF9C7ABC;  //middle
        closeButtonStrokeWidth3 = 2 * zoomRate;
        closeButtonColor3 = 0xFF000000;  //outside
        closeButtonShadow2Opacity = 0 * zoomRate;
        closeButtonShadow2OffsetX = 0 * zoomRate;
        closeButtonShadow2OffsetY = 0 * zoomRate;
        closeButtonShadow2Color = 0x00000000;
        closeButtonTitleLabelString = appDelegate.getResources().getString(R.string.Back);
        closeButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
        closeButtonTitleLabelFontSize = 26 * zoomRate;
        closeButtonTitleLabelColor0 = 0xFFFFFFFF;  //fill
        closeButtonTitleLabelStroke1Width = 5 * zoomRate;
        closeButtonTitleLabelColor1 = 0xFF000000;  //outside
        closeButtonTitleLabelStroke2Width = 0 * zoomRate;
        closeButtonTitleLabelColor2 = 0x00000000;  //inside
        newPaint.setTypeface(closeButtonTitleLabelTypeface);
        newPaint.setTextSize(closeButtonTitleLabelFontSize);
        closeButtonTitleLabelOffsetX = closeButtonOffsetX + (closeButtonWidth - newPaint.measureText(closeButtonTitleLabelString))/2;
        closeButtonTitleLabelOffsetY = closeButtonOffsetY + closeButtonHeight - closeButtonTitleLabelFontSize * 0.41f;
        
        // The share row uses the back button's y. Facebook at 7..49, line at 53..95 and mail at
        // 271..313 do not overlap the back button's 100..220, so their hit rectangles never
        // compete with it.
        facebookButtonOffsetX = offsetX + 7 * zoomRate;
        facebookButtonOffsetY = leaderboardBackViewOffsetY + leaderboardBackViewHeight + 8 * zoomRate;
        facebookButtonWidth = 42 * zoomRate;
        facebookButtonHeight = 42 * zoomRate;
        facebookButtonRadius = 8 * zoomRate;
        
        lineButtonOffsetX = offsetX + 53 * zoomRate;
        lineButtonOffsetY = facebookButtonOffsetY;
        lineButtonWidth = 42 * zoomRate;
        lineButtonHeight = 42 * zoomRate;
        lineButtonRadius = 7 * zoomRate;
        
        mailButtonOffsetX = offsetX + 271 * zoomRate;
        mailButtonOffsetY = facebookButtonOffsetY;
        mailButtonWidth = 42 * zoomRate;
        mailButtonHeight = 42 * zoomRate;
        mailButtonRadius = 8 * zoomRate;
        
        // Every shape in gameDraw goes through myDraw, so it has to exist before the first frame.
        myDraw = new MyDraw();
    }
    
    /**
     * Recentres the name label horizontally using the current player name. The baseline is not
     * recomputed, because the font size stays the same.
     */
    public void checkPlayerName(){
    	Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        playerNameButtonTitleLabelString = appDelegate.getPlayerName();
        newPaint.setTypeface(playerNameButtonTitleLabelTypeface);
        newPaint.setTextSize(playerNameButtonTitleLabelFontSize);
        playerNameButtonTitleLabelOffsetX = playerNameButtonOffsetX + (playerNameButtonWidth - newPaint.measureText(playerNameButtonTitleLabelString))/2;
    }
    
    /**
     * Always resets the view to the local list and stage 0, so reopening does not keep the
     * previous stage or list. Only after that does it refresh the name and line state, show the
     * panel, and ask appDelegate to post the score and update the ad display count.
     */
    public void open(){
    	selectLeaderboardType((short)0, (short)0);
    	checkPlayerName();
    	checkLineButtonStatuse();
        hidden = false;
        
        appDelegate.doPostScore();
        
        if(appDelegate != null){
        	appDelegate.changeFullAdViewDisplayCount((short)0);
        }
    }
    
    /**
     * Enables the line button and returns true only when checkPackageInstalled reports the named
     * package. If it is missing, the button is greyed out. If appDelegate is null, the status is
     * left as it was and false is returned.
     */
    public boolean checkLineButtonStatuse(){
    	boolean okF = false;
    	if(appDelegate != null){
			if(appDelegate.checkPackageInstalled("jp.naver.line.android")){
				lineButtonStatus = 0;
				okF = true;
			}
			else{
				lineButtonStatus = -1;
			}
		}
    	return okF;
    }
    
    /**
     * Only flips hidden. The list units keep their own hidden flags, which does not matter because
     * open() selects a list again.
     */
    public void close(){
        hidden = true;
    }
    
    /**
     * Meant to run when new top-list data has been stored. Re-selecting with the current type and
     * stage reloads the preferences into the top unit and refreshes the arrows and title. If the
     * panel is hidden or the local list is showing, it does nothing, and the data is read the next
     * time the top list is selected.
     */
    public void getLeaderboardTopReceived(){
    	if(!hidden && leaderboardType == 1){
    		selectLeaderboardType(leaderboardType, stageIndex);
    	}
    }
    
    /**
     * Applies a list type and stage in a fixed order: colour scheme and tab states, stage clamp,
     * arrow states, title, character image, then list contents. The title, the high-score lookups
     * and displayLeaderboardWithType all read the stageIndex field, so the clamp must happen
     * before them.
     */
    public void selectLeaderboardType(short _leaderboardType, short _stageIndex){
    	leaderboardType = _leaderboardType;

    	// The active tab gets status 1, which keeps it drawn but not touchable, and the other tab
    	// gets 0. Pressing the list that is already showing therefore does nothing. The panel
    	// border, arrows, name bar and back button switch to the matching accent colour.
    	if(leaderboardType == 1){
    		leaderboardBackViewColor2 = 0xFFE7AB6D;  //middle
    		leftButtonColor0 = 0xFFE7AB6D;  //fill
    		rightButtonColor0 = 0xFFE7AB6D;  //fill
    		
    		localLeaderboardButtonColor0 = 0xFF666666;  //fill
    		localLeaderboardButtonStrokeWidth1 = 2 * zoomRate;
    		localLeaderboardButtonColor1 = 0xFF000000;  //inside
    		localLeaderboardButtonStrokeWidth2 = 2 * zoomRate;
    		localLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
    		localLeaderboardButtonTitleLabelColor0 = 0xFFCCCCCC;  //fill
    		localLeaderboardButtonStatus = 0;
    		
    		topLeaderboardButtonColor0 = 0xFFE7AB6D;  //fill
    		topLeaderboardButtonStrokeWidth1 = 2 * zoomRate;
    		topLeaderboardButtonColor1 = 0xFF222222;  //inside
    		topLeaderboardButtonStrokeWidth2 = 2 * zoomRate;
    		topLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
    		topLeaderboardButtonTitleLabelColor0 = 0xFFFFFF00;  //fill
    		topLeaderboardButtonStatus = 1;
    		
    		playerNameButtonColor2 = 0xFFE7AB6D;  //middle
    		
    		closeButtonColor2 = 0xFFE7AB6D;  //middle
    	}
    	else{
    		leaderboardBackViewColor2 = 0xFF9C7ABC;  //middle
    		leftButtonColor0 = 0xFF9C7ABC;  //fill
    		rightButtonColor0 = 0xFF9C7ABC;  //fill
    		
    		localLeaderboardButtonColor0 = 0xFF9C7ABC;  //fill
    		localLeaderboardButtonStrokeWidth1 = 2 * zoomRate;
    		localLeaderboardButtonColor1 = 0xFF222222;  //inside
    		localLeaderboardButtonStrokeWidth2 = 2 * zoomRate;
    		localLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
    		localLeaderboardButtonTitleLabelColor0 = 0xFFFFFF00;  //fill
    		localLeaderboardButtonStatus = 1;
    		
    		topLeaderboardButtonColor0 = 0xFF666666;  //fill
    		topLeaderboardButtonStrokeWidth1 = 2 * zoomRate;
    		topLeaderboardButtonColor1 = 0xFF000000;  //inside
    		topLeaderboardButtonStrokeWidth2 = 2 * zoomRate;
    		topLeaderboardButtonColor2 = 0xFFCCCCCC;  //middle
    		topLeaderboardButtonTitleLabelColor0 = 0xFFCCCCCC;  //fill
    		topLeaderboardButtonStatus = 0;
    		
    		playerNameButtonColor2 = 0xFF9C7ABC;  //middle
    		
    		closeButtonColor2 = 0xFF9C7ABC;  //middle
    	}
    	
    	// four stages: 0..3
    	if(_stageIndex >= 0 && _stageIndex < 4){
    		// Any index outside 0..3 falls back to stage 0. For example, −1 or 4 both become 0.
    		stageIndex = _stageIndex;
    	}
    	else{
    		stageIndex = 0;
    	}
    	
    	// Worked cases: at stage 0 the left arrow stays hidden. At stage 3 only the left arrow
    	// shows. At stages 0, 1 and 2 the right arrow shows only if getStageHighScore for the next
    	// stage is non-negative; for example, at stage 1 a negative result for stage 2 leaves only
    	// the left arrow.
    	leftButtonStatus = -1;
    	rightButtonStatus = -1;
    	
    	if(stageIndex == 0){
    		leftButtonStatus = -1;
    		rightButtonStatus = -1;
    		if(appDelegate.getStageHighScore((short)(stageIndex + 1)) >= 0){
    			rightButtonStatus = 0;
    		}
    	}
    	else{
    		if(stageIndex == 3){
        		leftButtonStatus = 0;
        		rightButtonStatus = -1;
        	}
        	else{
        		leftButtonStatus = 0;
        		rightButtonStatus = -1;
        		if(appDelegate.getStageHighScore((short)(stageIndex + 1)) >= 0){
        			rightButtonStatus = 0;
        		}
        	}
    	}
    	
    	Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    	// Fetches the stage title and recentres it. The baseline keeps the value set in the
    	// constructor because the size does not change.
    	titleLabelString = appDelegate.getStageTitleWithStageIndex(stageIndex, (short)1);
    	newPaint.setTypeface(titleLabelTypeface);
        newPaint.setTextSize(titleLabelFontSize);
        titleLabelOffsetX = leaderboardBackViewOffsetX + (320 * zoomRate - newPaint.measureText(titleLabelString))/2;
        
        // The bounds check protects against a short image list. For example, with two images and
        // stage 3 the bitmap becomes null and gameDraw skips both character images.
        if(stageIndex >= 0 && stageIndex < appDelegate.characterImageArrayList.size()){
        	character_Bitmap = appDelegate.characterImageArrayList.get(stageIndex);
        }
        else{
        	character_Bitmap = null;
        }
    	
    	// Passes the type just stored, so the visible list always matches the tab colouring set
    	// above.
    	displayLeaderboardWithType(leaderboardType);

    }
    
    /**
     * Hides both list units, then loads and shows the one that matches the type. The local list
     * reads the key stage_<index>_leaderboard and the top list reads
     * stage_<index>_top_leaderboard. If appDelegate or its preferences are null, nothing changes
     * and both units keep their previous hidden flags.
     */
    public void displayLeaderboardWithType(short _leaderboardType){
    	leaderboardType = _leaderboardType;
    	if(appDelegate != null && appDelegate.defaultSharedPreferences != null){
    		if(topLeaderboardScrollViewUnit != null){
        		topLeaderboardScrollViewUnit.hidden = true;
        	}
        	if(localLeaderboardScrollViewUnit != null){
        		localLeaderboardScrollViewUnit.hidden = true;
        	}
        	
        	if(leaderboardType == 1){
        		if(topLeaderboardScrollViewUnit != null){
        			String stage_top_leaderboard = appDelegate.defaultSharedPreferences.getString("stage_"+stageIndex+"_top_leaderboard","");
            		topLeaderboardScrollViewUnit.setLeaderboard(stage_top_leaderboard, stageIndex);
            		topLeaderboardScrollViewUnit.hidden = false;
        		}
        	}
        	else{
        		if(localLeaderboardScrollViewUnit != null){
        			String stage_leaderboard = appDelegate.defaultSharedPreferences.getString("stage_"+stageIndex+"_leaderboard","");
            		localLeaderboardScrollViewUnit.setLeaderboard(stage_leaderboard, stageIndex);
            		localLeaderboardScrollViewUnit.hidden = false;
        		}
        	}
    	}
    }
    
    public boolean gameOnTouch(MotionEvent event) {
    	boolean returnF = false;
    	// Visible lists get the event first. A touch they consume returns true immediately and
    	// never reaches the panel buttons, so list scrolling takes priority over button hits in
    	// the same area.
    	if(localLeaderboardScrollViewUnit != null && !localLeaderboardScrollViewUnit.hidden){
    		returnF = localLeaderboardScrollViewUnit.gameOnTouch(event);
    		if(returnF){
    			return returnF;
    		}
    	}
    	if(topLeaderboardScrollViewUnit != null && !topLeaderboardScrollViewUnit.hidden){
			returnF = topLeaderboardScrollViewUnit.gameOnTouch(event);
			if(returnF){
    			return returnF;
    		}
		}
    	
    	// Only ACTION_DOWN is handled here, and each new down clears any earlier press. Moves and
    	// ups return false unless a visible list consumed them.
    	if(event.getAction() == MotionEvent.ACTION_DOWN){
            touchButtonIndex = -1;
            buttonClickCnt = -1;
            
	           // Hit tests use strict comparisons, so a touch exactly on an edge misses. The first
	           // match wins, in this order: name bar, local tab, top tab, left, right, back,
	           // facebook, line, mail.
	           if(playerNameButtonStatus == 0 && event.getY() > this.playerNameButtonOffsetY && event.getY() < this.playerNameButtonOffsetY + this.playerNameButtonHeight &&
	        		   event.getX() > this.playerNameButtonOffsetX && event.getX() < this.playerNameButtonOffsetX + this.playerNameButtonWidth){
	        	   
	        	   touchButtonIndex = 0;
	               buttonClickCnt = 2;
	               // The action runs 100 ms later so that gameDraw can show the press overlay
	               // first. If a second down arrives inside that window, it replaces
	               // touchButtonIndex. The first queued doClick then acts on the newer button and
	               // resets the index, and the second sees −1 and does nothing.
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(localLeaderboardButtonStatus == 0 && event.getY() > this.localLeaderboardButtonOffsetY && event.getY() < this.localLeaderboardButtonOffsetY + this.localLeaderboardButtonHeight &&
	        		   event.getX() > this.localLeaderboardButtonOffsetX && event.getX() < this.localLeaderboardButtonOffsetX + this.localLeaderboardButtonWidth){
	        	   
	        	   // Reachable only while the top list is showing, because selectLeaderboardType
	        	   // gives the local tab status 0 only in that case.
	        	   touchButtonIndex = 2;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(topLeaderboardButtonStatus == 0 && event.getY() > this.topLeaderboardButtonOffsetY && event.getY() < this.topLeaderboardButtonOffsetY + this.topLeaderboardButtonHeight &&
	        		   event.getX() > this.topLeaderboardButtonOffsetX && event.getX() < this.topLeaderboardButtonOffsetX + this.topLeaderboardButtonWidth){
	        	   
	        	   touchButtonIndex = 3;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(leftButtonStatus == 0 && event.getY() > this.leftButtonOffsetY && event.getY() < this.leftButtonOffsetY + this.leftButtonHeight &&
	        		   event.getX() > this.leftButtonOffsetX && event.getX() < this.leftButtonOffsetX + this.leftButtonWidth){
	        	   
	        	   // The arrows accept touches only when selectLeaderboardType enabled them for
	        	   // the current stage, so the hidden-arrow cases listed there also block touches.
	        	   touchButtonIndex = 4;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(rightButtonStatus == 0 && event.getY() > this.rightButtonOffsetY && event.getY() < this.rightButtonOffsetY + this.rightButtonHeight &&
	        		   event.getX() > this.rightButtonOffsetX && event.getX() < this.rightButtonOffsetX + this.rightButtonWidth){
	        	   
	        	   touchButtonIndex = 5;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(closeButtonStatus == 0 && event.getY() > this.closeButtonOffsetY && event.getY() < this.closeButtonOffsetY + this.closeButtonHeight &&
	        		   event.getX() > this.closeButtonOffsetX && event.getX() < this.closeButtonOffsetX + this.closeButtonWidth){
	        	   
	        	   touchButtonIndex = 1;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(facebookButtonStatus == 0 && event.getY() > this.facebookButtonOffsetY && event.getY() < this.facebookButtonOffsetY + this.facebookButtonHeight &&
	        		   event.getX() > this.facebookButtonOffsetX && event.getX() < this.facebookButtonOffsetX + this.facebookButtonWidth){
	        	   
	        	   touchButtonIndex = 10;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(lineButtonStatus == 0 && event.getY() > this.lineButtonOffsetY && event.getY() < this.lineButtonOffsetY + this.lineButtonHeight &&
	        		   event.getX() > this.lineButtonOffsetX && event.getX() < this.lineButtonOffsetX + this.lineButtonWidth){
	        	   
	        	   // A greyed line button has status −1, so this branch skips it and the touch
	        	   // falls through to the mail test, which is located elsewhere and so misses.
	        	   touchButtonIndex = 11;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
	           else if(mailButtonStatus == 0 && event.getY() > this.mailButtonOffsetY && event.getY() < this.mailButtonOffsetY + this.mailButtonHeight &&
	        		   event.getX() > this.mailButtonOffsetX && event.getX() < this.mailButtonOffsetX + this.mailButtonWidth){
	        	   
	        	   touchButtonIndex = 12;
	               buttonClickCnt = 2;
	               new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doClick();
					}
				   }, 100);
	               
	               returnF = true;
	               return returnF;
	           }
        }
    	return returnF;
    }
    
    /**
     * Dispatches on the index stored by gameOnTouch. An index of −1 (no press, or one already
     * consumed) performs no action and only resets the state.
     */
    public void doClick(){
    	if(touchButtonIndex == 0){
            // Opening the name input plays no sound, unlike every other action here.
            mainMenuViewController.openPlayerNameInputViewUnit();
        }
        else if(touchButtonIndex == 1){
        	//play sound
        	appDelegate.doSoundPoolPlay(2);
        	// The back button uses sound 2, and the other actions use sound 1.
        	close();
        }
        else if(touchButtonIndex == 2){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	// Switching tabs keeps the current stage, so the user sees the other list for the same
        	// stage.
        	selectLeaderboardType((short)0, this.stageIndex);
        }
        else if(touchButtonIndex == 3){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	selectLeaderboardType((short)1, this.stageIndex);
        }
        else if(touchButtonIndex == 4){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	// The left arrow is never enabled on stage 0, and the right arrow never on stage
        	// 3. An index that did go out of range would reset to stage 0 in
        	// selectLeaderboardType.
        	selectLeaderboardType(leaderboardType, (short) (this.stageIndex - 1));
        }
        else if(touchButtonIndex == 5){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	// The arrows keep the current list type and move one stage. selectLeaderboardType then
        	// reloads the title, arrows, image and list for the new stage.
        	selectLeaderboardType(leaderboardType, (short) (this.stageIndex + 1));
        }
        else if(touchButtonIndex == 10){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	delayShareToFacebook();
        }
        else if(touchButtonIndex == 11){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	shareToLine();
        }
        else if(touchButtonIndex == 12){
        	//play sound
        	appDelegate.doSoundPoolPlay(1);
        	delayShareToMail();
        }
    	
        // Clearing here removes the press overlay on the next frame and stops a later queued
        // doClick from repeating the action.
        touchButtonIndex = -1;
        buttonClickCnt = -1;
    }
    
    /**
     * Asks the visible list to reposition through doRankOffsetY, then waits 500 ms before sharing.
     * This way the screenshot taken inside shareToFacebook follows the repositioning rather than
     * running in the same call.
     */
    public void delayShareToFacebook(){
    	if(leaderboardType == 1){
    		if(topLeaderboardScrollViewUnit != null){
    			topLeaderboardScrollViewUnit.doRankOffsetY();
    		}
    	}
    	else{
    		if(localLeaderboardScrollViewUnit != null){
    			localLeaderboardScrollViewUnit.doRankOffsetY();
    		}
    	}
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				shareToFacebook();
			}
		}, 500);
    }
    
    /**
     * Without internet, it shows an alert and shares nothing. getShareString sets haveScoreF, so
     * it has to be called before the flag is tested. With a score, the share uses mode 1 with the
     * panel rectangle; without one, it uses mode 0 with an empty rectangle.
     */
    public void shareToFacebook(){
    	if(appDelegate != null){
    		if(appDelegate.checkInterNet()){
    			String shareString = getShareString();
    			if(haveScoreF){
    				if(!appDelegate.isRetina4){
        				float getScreenShotOffsetX = playerNameButtonOffsetX;
        				float getScreenShotOffsetY = playerNameButtonOffsetY;
        				float getScreenShotWidth = playerNameButtonWidth;
        				// The height runs from the name bar top to the back panel bottom. At
        				// zoomRate 1 in the shorter layout: 42 + 322 − 2 = 362.
        				float getScreenShotHeight = playerNameButtonHeight + leaderboardBackViewHeight - 2 * zoomRate;
    					appDelegate.readyDoShareImage((short)1, shareString, getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight);
    				}
    				else{
    					float getScreenShotOffsetX = playerNameButtonOffsetX;
        				float getScreenShotOffsetY = playerNameButtonOffsetY;
        				float getScreenShotWidth = playerNameButtonWidth;
        				float getScreenShotHeight = playerNameButtonHeight + leaderboardBackViewHeight - 2 * zoomRate;
    					appDelegate.readyDoShareImage((short)1, shareString, getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight);
    				}
            	}
            	else{
            		appDelegate.readyDoShareImage((short)0, shareString, 0, 0, 0, 0);
            	}
    		}
    		else{
        		appDelegate.showNoInternetAlertDialog();
        	}
    	}
    }
    
    /**
     * Sends only text, with no delay, scroll adjustment or capture.
     */
    public void shareToLine(){
    	if(appDelegate != null){
    		String sendText = getShareString();
    		appDelegate.shareToLineWithText(sendText);
    	}
    }
    
    /**
     * Same preparation as the facebook path: reposition the visible list, then share 500 ms later.
     */
    public void delayShareToMail(){
    	if(leaderboardType == 1){
    		if(topLeaderboardScrollViewUnit != null){
    			topLeaderboardScrollViewUnit.doRankOffsetY();
    		}
    	}
    	else{
    		if(localLeaderboardScrollViewUnit != null){
    			localLeaderboardScrollViewUnit.doRankOffsetY();
    		}
    	}
    	
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				shareToMail();
			}
		}, 500);
    }
    
    /**
     * Mail is sent only when the screenshot was captured and saved. If either step fails, the
     * press ends silently.
     */
    public void shareToMail(){
    	if(getScreenShot()){
    		sendPhotoMail();
    	}
    }
    
    /**
     * Both getEmailTitleString and getShareString reset haveScoreF. The value that decides the
     * attachment therefore comes from getShareString, which uses the same conditions. With a score
     * it attaches the character_pic.png written by getScreenShot; otherwise it attaches icon.png
     * from the same files directory.
     */
    public void sendPhotoMail(){
        String intentTitle = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage);
        String emailTitleString = getEmailTitleString();
        String emailBodyString = getShareString();
        String filePath = appDelegate.getFilesDir().getPath();
        String fileName = "";
        
        if(haveScoreF){
        	fileName = "character_pic.png";
        }
        else{
        	fileName = "icon.png";
        }
        
        File file = new File(filePath+File.separator+fileName); 
        Uri uri = Uri.fromFile(file); 
        appDelegate.shareMailWithUriImage(intentTitle, emailTitleString, emailBodyString, uri); 
    }
    
    /**
     * Builds the mail subject for the current list and stage. The top list needs both a stored top
     * score above 0 and a rank of at least 0, so the preference defaults of 0 and −1 count as no
     * rank. When no score applies, the subject is just the app name.
     */
    public String getEmailTitleString(){
    	String emailTitleString = "";
    	haveScoreF = false;
    	String languageString = appDelegate.getLocaleLanguage();
    	
    	if(leaderboardType == 1){
    		int stage_top_rank_high_score = 0;
        	int stage_top_rank = -1;
        	
        	if(appDelegate != null && appDelegate.defaultSharedPreferences != null){
    			stage_top_rank_high_score = appDelegate.defaultSharedPreferences.getInt("stage_"+stageIndex+"_top_rank_high_score", 0);
    			stage_top_rank = appDelegate.defaultSharedPreferences.getInt("stage_"+stageIndex+"_top_rank", -1);
    		}
        	
        	if(stage_top_rank_high_score > 0 && stage_top_rank >= 0){
    			// Language codes are matched exactly. ja-JP, zh-TW/zh-HK and zh-CN get their own
    			// wording, and every other code falls through to the English form. The stored rank
    			// is zero-based and shown plus one, so a stored 4 appears as 5.
    			if(languageString.equals("ja-JP")){
                    emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"の『"+ titleLabelString +"』の世界ランク："+(stage_top_rank + 1)+"位)";
                }
                else if(languageString.equals("zh-TW") || languageString.equals("zh-HK")){
                	emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"的『"+ titleLabelString +"』世界排名：第"+(stage_top_rank + 1)+"名)";
                }
                else if(languageString.equals("zh-CN")){
                	emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"的『"+ titleLabelString +"』世界排名：第"+(stage_top_rank + 1)+"名)";
                }
                else{
                	emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"'s \""+ titleLabelString +"\" World Rank: "+(stage_top_rank + 1)+")";
                }
        		
        		haveScoreF = true;
        	}
    	}
    	else{
    		// The local list reads the live stage high score and truncates it to int. A score of 0
    		// or below counts as no score.
    		int stage_high_score = (int) appDelegate.getStageHighScore(stageIndex);
    		if(stage_high_score > 0){
    			if(languageString.equals("ja-JP")){
                    emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"の『"+ titleLabelString +"』の最高記録："+stage_high_score+"点)";
                }
                else if(languageString.equals("zh-TW") || languageString.equals("zh-HK")){
                	emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"的『"+ titleLabelString +"』最高紀錄："+stage_high_score+"分)";
                }
                else if(languageString.equals("zh-CN")){
                	emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"的『"+ titleLabelString +"』最高纪录："+stage_high_score+"分)";
                }
                else{
                	emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+"("+ appDelegate.getPlayerName() +"'s \""+ titleLabelString +"\" Record："+stage_high_score+"pt)";
                }
    			
    			haveScoreF = true;
    		}
    	}
    	
    	if(!haveScoreF){
    		emailTitleString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage);
    	}
    	
    	return emailTitleString;
    }
    
    /**
     * Builds the share body under the same conditions and language choices as getEmailTitleString.
     * With a score, the body includes the player name, the stage title, the rank or record, and a
     * fixed footer. Otherwise only the footer with the app name is used.
     */
    public String getShareString(){
    	String shareString = "";
    	haveScoreF = false;
    	String languageString = appDelegate.getLocaleLanguage();
    	if(leaderboardType == 1){
    		int stage_top_rank_high_score = 0;
        	int stage_top_rank = -1;
        	
        	if(appDelegate != null && appDelegate.defaultSharedPreferences != null){
    			stage_top_rank_high_score = appDelegate.defaultSharedPreferences.getInt("stage_"+stageIndex+"_top_rank_high_score", 0);
    			stage_top_rank = appDelegate.defaultSharedPreferences.getInt("stage_"+stageIndex+"_top_rank", -1);
    		}
        	
        	// The top-rank text shows both the one-based rank and the stored top score. The local
        	// text further down shows only the high score.
        	if(stage_top_rank_high_score > 0 && stage_top_rank >= 0){
        		if(languageString.equals("ja-JP")){
                    shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" 世界ランク\n\n名前：　　　　"+ appDelegate.getPlayerName() +"\nステージ：　　"+ titleLabelString +"\n世界ランク：　"+ (stage_top_rank + 1) +"位\n得点：　　　　"+ stage_top_rank_high_score +"点\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                else if(languageString.equals("zh-TW") || languageString.equals("zh-HK")){
                	shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" 世界排名\n\n玩家：　　　"+ appDelegate.getPlayerName() +"\n關卡：　　　"+ titleLabelString +"\n世界排名：　第"+ (stage_top_rank + 1) +"名\n得分：　　　"+ stage_top_rank_high_score +"分\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                else if(languageString.equals("zh-CN")){
                	shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" 世界排名\n\n玩家：　　　"+ appDelegate.getPlayerName() +"\n关卡：　　　"+ titleLabelString +"\n世界排名：　第"+ (stage_top_rank + 1) +"名\n得分：　　　"+ stage_top_rank_high_score +"分\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                else{
                	shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" World Rank\n\nName:　　　　"+ appDelegate.getPlayerName() +"\nStage:　　　　"+ titleLabelString +"\nWorld Rank:  　"+ (stage_top_rank + 1) +"\nScore: 　　　　"+ stage_top_rank_high_score +"pt\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage) +" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
        		haveScoreF = true;
        	}
    	}
    	else{
    		int stage_high_score = (int) appDelegate.getStageHighScore(stageIndex);
    		if(stage_high_score > 0){
    			if(languageString.equals("ja-JP")){
                    shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" ステージ記録\n\n名前：　　　"+ appDelegate.getPlayerName() +"\nステージ：　"+ titleLabelString +"\n最高記録：　"+ stage_high_score +"点\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                else if(languageString.equals("zh-TW") || languageString.equals("zh-HK")){
                	shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" 關卡紀錄\n\n玩家：　　　"+ appDelegate.getPlayerName() +"\n關卡：　　　"+ titleLabelString +"\n最高紀錄：　"+ stage_high_score +"分\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                else if(languageString.equals("zh-CN")){
                	shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" 关卡纪录\n\n玩家：　　　"+ appDelegate.getPlayerName() +"\n关卡：　　　"+ titleLabelString +"\n最高纪录：　"+ stage_high_score +"分\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                else{
                	shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" Record\n\nName:　　"+ appDelegate.getPlayerName() +"\nStage:　　"+ titleLabelString +"\nRecord:　  "+ stage_high_score +"pt\n\n"+ appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" (Free App)\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
                }
                haveScoreF = true;
    		}
    	}
    	// Covers the top list without stored rank data, a local high score of 0 or below, and the
    	// case of null preferences.
    	if(!haveScoreF){
            shareString = appDelegate.getResources().getString(R.string.ChickKitchenMonsterVillage)+" (Free App)\n\niOS: http://www.game-site.example/apps/game_ios.html\n\nAndroid: http://www.game-site.example/apps/game_android.html\n";
        }
    	
		return shareString;
    }
    
    /**
     * Captures the same rectangle that shareToFacebook passes on: from the name bar's top-left
     * corner, 320 units wide, down to the back panel bottom. The image is saved as
     * character_pic.png in the app files directory. It returns the result of savePic, or false
     * when the capture returned null.
     */
    public boolean getScreenShot(){
    	boolean successF = false;
    	Bitmap shareBitmap = null;
    	if(!appDelegate.isRetina4){
			float getScreenShotOffsetX = playerNameButtonOffsetX;
			float getScreenShotOffsetY = playerNameButtonOffsetY;
			float getScreenShotWidth = playerNameButtonWidth;
			float getScreenShotHeight = playerNameButtonHeight + leaderboardBackViewHeight - 2 * zoomRate;
        	shareBitmap = appDelegate.takeScreenShot(getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight);
    	}
    	else{
			float getScreenShotOffsetX = playerNameButtonOffsetX;
			float getScreenShotOffsetY = playerNameButtonOffsetY;
			float getScreenShotWidth = playerNameButtonWidth;
			float getScreenShotHeight = playerNameButtonHeight + leaderboardBackViewHeight - 2 * zoomRate;
			shareBitmap = appDelegate.takeScreenShot(getScreenShotOffsetX, getScreenShotOffsetY, getScreenShotWidth, getScreenShotHeight);
        }
    	
    	if(shareBitmap != null){
    		String filePath = appDelegate.getFilesDir().getPath();
            String fileName = "character_pic.png"; 
            successF = appDelegate.savePic(shareBitmap, filePath, fileName);
    	}
    	return successF;
    }
    
	public void gameDraw(Canvas canvas) {
    	
    	// A single Paint serves both the dim overlay colour and the bitmap alpha. Each bitmap
    	// branch sets the alpha before drawing, so the greyed line icon's alpha of 76 does not
    	// carry over to the mail icon.
    	Paint bitmapPaint = new Paint();
    	bitmapPaint.setColor(0xAA000000);
    	// The translucent overlay covers the whole final canvas, not just the panel, so the menu
    	// behind it looks dimmed.
    	canvas.drawRect(0, 0, finalWidth, finalHeight, bitmapPaint);
    	
    	myDraw.drawStrokeRect(canvas, leaderboardBackViewOffsetX, leaderboardBackViewOffsetY, leaderboardBackViewWidth, leaderboardBackViewHeight,
    			leaderboardBackViewColor0, leaderboardBackViewStrokeWidth1,
    			leaderboardBackViewColor1, leaderboardBackViewStrokeWidth2,
    			leaderboardBackViewColor2, leaderboardBackViewStrokeWidth3,
    			leaderboardBackViewColor3, leaderboardBackViewRadius);
        
    	myDraw.drawStrokeRect(canvas, leaderboardScrollViewOffsetX, leaderboardScrollViewOffsetY, leaderboardScrollViewWidth, leaderboardScrollViewHeight,
    			leaderboardScrollViewColor0, leaderboardScrollViewStrokeWidth1,
    			leaderboardScrollViewColor1, leaderboardScrollViewStrokeWidth2,
    			leaderboardScrollViewColor2, leaderboardScrollViewStrokeWidth3,
    			leaderboardScrollViewColor3, leaderboardScrollViewRadius);
    	
    	// The lists are drawn after both panel shapes, so their rows sit on the white area. They
    	// come before the arrows and title, which therefore stay on top.
    	if(localLeaderboardScrollViewUnit != null && !localLeaderboardScrollViewUnit.hidden){
    		localLeaderboardScrollViewUnit.gameDraw(canvas);
    	}
    	if(topLeaderboardScrollViewUnit != null && !topLeaderboardScrollViewUnit.hidden){
    		topLeaderboardScrollViewUnit.gameDraw(canvas);
    	}
    	
         if(leftButtonStatus == 0){
	         myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, leftButtonOffsetX, leftButtonOffsetY, leftButtonWidth, leftButtonHeight,
	        		 leftButtonColor0, leftButtonStrokeWidth1,
	        		 leftButtonColor1, leftButtonStrokeWidth2,
	        		 leftButtonColor2, leftButtonStrokeWidth3,
	        		 leftButtonColor3, leftButtonRadius,
	        		 leftButtonShadow2Opacity, leftButtonShadow2OffsetX, leftButtonShadow2OffsetY, leftButtonShadow2Color,
	        		 buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
	         
	         myDraw.drawStrokeText(canvas,
	        		 leftButtonTitleLabelOffsetX, leftButtonTitleLabelOffsetY, leftButtonTitleLabelTypeface,
	        		 leftButtonTitleLabelString, leftButtonTitleLabelFontSize,
	        		 leftButtonTitleLabelColor0,
	        		 leftButtonTitleLabelStroke1Width,
	                 leftButtonTitleLabelColor1,
	                 leftButtonTitleLabelStroke2Width,
	                 leftButtonTitleLabelColor2);
	         
	         //touch effect
	         if(touchButtonIndex == 4){
	        	 // The press overlay is a translucent rectangle with the button's own corner
	        	 // radius. It shows only while touchButtonIndex matches, which lasts until the
	        	 // queued doClick runs about 100 ms later.
	        	 myDraw.drawStrokeRect(canvas, leftButtonOffsetX, leftButtonOffsetY, leftButtonWidth, leftButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, leftButtonRadius);
	         }
         }
         
         if(rightButtonStatus == 0){
        	myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, rightButtonOffsetX, rightButtonOffsetY, rightButtonWidth, rightButtonHeight,
	        		 rightButtonColor0, rightButtonStrokeWidth1,
	        		 rightButtonColor1, rightButtonStrokeWidth2,
	        		 rightButtonColor2, rightButtonStrokeWidth3,
	        		 rightButtonColor3, rightButtonRadius,
	        		 rightButtonShadow2Opacity, rightButtonShadow2OffsetX, rightButtonShadow2OffsetY, rightButtonShadow2Color,
	        		 buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
	        
        	myDraw.drawStrokeText(canvas, rightButtonTitleLabelOffsetX, rightButtonTitleLabelOffsetY, rightButtonTitleLabelTypeface,
        			rightButtonTitleLabelString, rightButtonTitleLabelFontSize,
        			rightButtonTitleLabelColor0,
        			rightButtonTitleLabelStroke1Width,
        			rightButtonTitleLabelColor1,
        			rightButtonTitleLabelStroke2Width,
        			rightButtonTitleLabelColor2);
	        
        	//touch effect
	         if(touchButtonIndex == 5){
	        	 myDraw.drawStrokeRect(canvas, rightButtonOffsetX, rightButtonOffsetY, rightButtonWidth, rightButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, rightButtonRadius);
	         }
         }
         
         // The title is drawn in every frame; an empty string produces no visible text.
         myDraw.drawStrokeText(canvas, titleLabelOffsetX, titleLabelOffsetY, titleLabelTypeface,
                 titleLabelString, titleLabelFontSize, titleLabelColor0, titleLabelStroke1Width, titleLabelColor1, titleLabelStroke2Width, titleLabelColor2);
         
         
         // The name bar passes zeros for the outer shadow, unlike the arrows and back button,
         // which use the shared button shadow.
         if(playerNameButtonStatus == 0){
        	 myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, playerNameButtonOffsetX, playerNameButtonOffsetY, playerNameButtonWidth, playerNameButtonHeight,
	        		 playerNameButtonColor0, playerNameButtonStrokeWidth1,
	        		 playerNameButtonColor1, playerNameButtonStrokeWidth2,
	        		 playerNameButtonColor2, playerNameButtonStrokeWidth3,
	        		 playerNameButtonColor3, playerNameButtonRadius,
	        		 playerNameButtonShadow2Opacity, playerNameButtonShadow2OffsetX, playerNameButtonShadow2OffsetY, playerNameButtonShadow2Color,
	        		 0, 0, 0, 0);
        	 
        	 myDraw.drawStrokeText(canvas,
	                 playerNameButtonTitleLabelOffsetX, playerNameButtonTitleLabelOffsetY, playerNameButtonTitleLabelTypeface,
	                 playerNameButtonTitleLabelString, playerNameButtonTitleLabelFontSize,
	                 playerNameButtonTitleLabelColor0,
	                 playerNameButtonTitleLabelStroke1Width,
	                 playerNameButtonTitleLabelColor1,
	                 playerNameButtonTitleLabelStroke2Width,
	                 playerNameButtonTitleLabelColor2);
        	 
        	//touch effect
	         if(touchButtonIndex == 0){
	        	 myDraw.drawStrokeRect(canvas, playerNameButtonOffsetX, playerNameButtonOffsetY, playerNameButtonWidth, playerNameButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, playerNameButtonRadius);
	         }
         }
         
         // The character images are drawn after the name bar so they overlap its ends.
         if(character_Bitmap != null){
        	 bitmapPaint.setAlpha(255);
        	 
        	 //LEFT
             canvas.save();
             if(leaderboardType == 0){
            	 // canvas.scale(−1, 1, cx, 0) mirrors around the vertical line x = cx. Because cx
            	 // is the image's own centre, the flipped image lands in the same rectangle. The
            	 // local list mirrors the left image, the top list mirrors the right one, and
            	 // save/restore keep the flip from affecting later drawing.
            	 canvas.scale(-1, 1, leftImageViewCenterX, 0);
             }
             canvas.drawBitmap(character_Bitmap, new Rect(0, 0, character_Bitmap.getWidth(), character_Bitmap.getHeight()), 
   	        		 new Rect((int)(leftImageViewOffsetX), (int)(leftImageViewOffsetY), (int)(leftImageViewWidth), (int)(leftImageViewHeight)), bitmapPaint);
   		     canvas.restore();
   		     
   		     //RIGHT
   		     canvas.save();
             if(leaderboardType == 1){
            	 canvas.scale(-1, 1, rightImageViewCenterX, 0);
             }
             canvas.drawBitmap(character_Bitmap, new Rect(0, 0, character_Bitmap.getWidth(), character_Bitmap.getHeight()), 
   	        		 new Rect((int)(rightImageViewOffsetX), (int)(rightImageViewOffsetY), (int)(rightImageViewWidth), (int)(rightImageViewHeight)), bitmapPaint);
   		     canvas.restore();
         }

        // Drawn for both status 0 and status 1, so the active tab still appears, in the colours
        // from selectLeaderboardType, even though it cannot be pressed.
        if(localLeaderboardButtonStatus >= 0){
        	myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, localLeaderboardButtonOffsetX, localLeaderboardButtonOffsetY, localLeaderboardButtonWidth, localLeaderboardButtonHeight,
	        		 localLeaderboardButtonColor0, localLeaderboardButtonStrokeWidth1,
	        		 localLeaderboardButtonColor1, localLeaderboardButtonStrokeWidth2,
	        		 localLeaderboardButtonColor2, localLeaderboardButtonStrokeWidth3,
	        		 localLeaderboardButtonColor3, localLeaderboardButtonRadius,
	        		 localLeaderboardButtonShadow2Opacity, localLeaderboardButtonShadow2OffsetX, localLeaderboardButtonShadow2OffsetY, localLeaderboardButtonShadow2Color,
	        		 0, 0, 0, 0);

        	myDraw.drawStrokeText(canvas, localLeaderboardButtonTitleLabelOffsetX, localLeaderboardButtonTitleLabelOffsetY, localLeaderboardButtonTitleLabelTypeface,
        			localLeaderboardButtonTitleLabelString, localLeaderboardButtonTitleLabelFontSize,
        			localLeaderboardButtonTitleLabelColor0,
        			localLeaderboardButtonTitleLabelStroke1Width,
        			localLeaderboardButtonTitleLabelColor1,
        			localLeaderboardButtonTitleLabelStroke2Width,
        			localLeaderboardButtonTitleLabelColor2);
        	
        	//touch effect
	         if(touchButtonIndex == 2){
	        	 myDraw.drawStrokeRect(canvas, localLeaderboardButtonOffsetX, localLeaderboardButtonOffsetY, localLeaderboardButtonWidth, localLeaderboardButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, localLeaderboardButtonRadius);
	         }
        }
        
        if(topLeaderboardButtonStatus >= 0){
        	myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, topLeaderboardButtonOffsetX, topLeaderboardButtonOffsetY, topLeaderboardButtonWidth, topLeaderboardButtonHeight,
	        		 topLeaderboardButtonColor0, topLeaderboardButtonStrokeWidth1,
	        		 topLeaderboardButtonColor1, topLeaderboardButtonStrokeWidth2,
	        		 topLeaderboardButtonColor2, topLeaderboardButtonStrokeWidth3,
	        		 topLeaderboardButtonColor3, topLeaderboardButtonRadius,
	        		 topLeaderboardButtonShadow2Opacity, topLeaderboardButtonShadow2OffsetX, topLeaderboardButtonShadow2OffsetY, topLeaderboardButtonShadow2Color,
	        		 0, 0, 0, 0);

        	myDraw.drawStrokeText(canvas, topLeaderboardButtonTitleLabelOffsetX, topLeaderboardButtonTitleLabelOffsetY, topLeaderboardButtonTitleLabelTypeface,
        			topLeaderboardButtonTitleLabelString, topLeaderboardButtonTitleLabelFontSize,
        			topLeaderboardButtonTitleLabelColor0,
        			topLeaderboardButtonTitleLabelStroke1Width,
        			topLeaderboardButtonTitleLabelColor1,
        			topLeaderboardButtonTitleLabelStroke2Width,
        			topLeaderboardButtonTitleLabelColor2);
        	
        	//touch effect
	         if(touchButtonIndex == 3){
	        	 myDraw.drawStrokeRect(canvas, topLeaderboardButtonOffsetX, topLeaderboardButtonOffsetY, topLeaderboardButtonWidth, topLeaderboardButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, topLeaderboardButtonRadius);
	         }
        }
         
         if(closeButtonStatus == 0){
        	 myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, closeButtonOffsetX, closeButtonOffsetY, closeButtonWidth, closeButtonHeight,
	        		 closeButtonColor0, closeButtonStrokeWidth1,
	        		 closeButtonColor1, closeButtonStrokeWidth2,
	        		 closeButtonColor2, closeButtonStrokeWidth3,
	        		 closeButtonColor3, closeButtonRadius,
	        		 closeButtonShadow2Opacity, closeButtonShadow2OffsetX, closeButtonShadow2OffsetY, closeButtonShadow2Color,
	        		 buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
        	 
        	 myDraw.drawStrokeText(canvas,
	                 closeButtonTitleLabelOffsetX, closeButtonTitleLabelOffsetY, closeButtonTitleLabelTypeface,
	                 closeButtonTitleLabelString, closeButtonTitleLabelFontSize,
	                 closeButtonTitleLabelColor0,
	                 closeButtonTitleLabelStroke1Width,
	                 closeButtonTitleLabelColor1,
	                 closeButtonTitleLabelStroke2Width,
	                 closeButtonTitleLabelColor2);
        	 
        	//touch effect
	         if(touchButtonIndex == 1){
	        	 myDraw.drawStrokeRect(canvas, closeButtonOffsetX, closeButtonOffsetY, closeButtonWidth, closeButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, closeButtonRadius);
	         }
         }
         
         // Each share button draws a white rounded backing plus its icon, stretched into the
         // 42-unit square. If the icon bitmap is null, nothing is drawn, but gameOnTouch still
         // accepts the area because it only checks the status.
         if(facebookButtonStatus == 0){
             if(appDelegate.facebookButtonBitmap != null){
            	 myDraw.drawStrokeRectWithShadow(canvas, facebookButtonOffsetX, facebookButtonOffsetY, facebookButtonWidth, facebookButtonHeight,
         				    0xFFFFFFFF, 0, 0xFF000000, 0, 0xFF000000, 0, 0xFF000000, facebookButtonRadius,
         					buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
            	 
            	 bitmapPaint.setAlpha(255);
            	 canvas.drawBitmap(appDelegate.facebookButtonBitmap, new Rect(0, 0, appDelegate.facebookButtonBitmap.getWidth(), appDelegate.facebookButtonBitmap.getHeight()), 
            			 new Rect((int)(facebookButtonOffsetX), (int)(facebookButtonOffsetY), (int)(facebookButtonOffsetX + facebookButtonWidth), (int)(facebookButtonOffsetY + facebookButtonHeight)), bitmapPaint);
             }
             
             //touch effect
             if(touchButtonIndex == 10){
	        	 myDraw.drawStrokeRect(canvas, facebookButtonOffsetX, facebookButtonOffsetY, facebookButtonWidth, facebookButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, facebookButtonRadius);
	         }
         }
         
         if(lineButtonStatus == 0){
        	 if(appDelegate.lineButtonBitmap != null){
        		 myDraw.drawStrokeRectWithShadow(canvas, lineButtonOffsetX, lineButtonOffsetY, lineButtonWidth, lineButtonHeight,
				 				0xFFFFFFFF, 0, 0xFF000000, 0, 0xFF000000, 0, 0xFF000000, lineButtonRadius,
				 				buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
        		 
        		 bitmapPaint.setAlpha(255);
        		 canvas.drawBitmap(appDelegate.lineButtonBitmap, new Rect(0, 0, appDelegate.lineButtonBitmap.getWidth(), appDelegate.lineButtonBitmap.getHeight()), 
        				 new Rect((int)(lineButtonOffsetX), (int)(lineButtonOffsetY), (int)(lineButtonOffsetX + lineButtonWidth), (int)(lineButtonOffsetY + lineButtonHeight)), bitmapPaint);
        	 }
			
        	//touch effect
	         if(touchButtonIndex == 11){
	        	 myDraw.drawStrokeRect(canvas, lineButtonOffsetX, lineButtonOffsetY, lineButtonWidth, lineButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, lineButtonRadius);
	         }
        }
        else if(lineButtonStatus == -1){
        	// The greyed line button draws a grey backing and the icon at alpha 76 of 255. It has
        	// no press overlay because touches skip it.
        	if(appDelegate.lineButtonBitmap != null){
        		myDraw.drawStrokeRectWithShadow(canvas, lineButtonOffsetX, lineButtonOffsetY, lineButtonWidth, lineButtonHeight,
	       				0xFF999999, 0, 0xFF000000, 0, 0xFF000000, 0, 0xFF000000, lineButtonRadius,
	       				buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
       		 
        		bitmapPaint.setAlpha(76);
        		canvas.drawBitmap(appDelegate.lineButtonBitmap, new Rect(0, 0, appDelegate.lineButtonBitmap.getWidth(), appDelegate.lineButtonBitmap.getHeight()), 
        				new Rect((int)(lineButtonOffsetX), (int)(lineButtonOffsetY), (int)(lineButtonOffsetX + lineButtonWidth), (int)(lineButtonOffsetY + lineButtonHeight)), bitmapPaint);
        	}
        }
         
        if(mailButtonStatus == 0){
        	 if(appDelegate.mailButtonBitmap != null){
        		 myDraw.drawStrokeRectWithShadow(canvas, mailButtonOffsetX, mailButtonOffsetY, mailButtonWidth, mailButtonHeight,
				 				0xFFFFFFFF, 0, 0xFF000000, 0, 0xFF000000, 0, 0xFF000000, mailButtonRadius,
				 				buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
        		 
        		 bitmapPaint.setAlpha(255);
        		 canvas.drawBitmap(appDelegate.mailButtonBitmap, new Rect(0, 0, appDelegate.mailButtonBitmap.getWidth(), appDelegate.mailButtonBitmap.getHeight()), 
        				 new Rect((int)(mailButtonOffsetX), (int)(mailButtonOffsetY), (int)(mailButtonOffsetX + mailButtonWidth), (int)(mailButtonOffsetY + mailButtonHeight)), bitmapPaint);
        	 }
			
        	//touch effect
	         if(touchButtonIndex == 12){
	        	 myDraw.drawStrokeRect(canvas, mailButtonOffsetX, mailButtonOffsetY, mailButtonWidth, mailButtonHeight, 0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, mailButtonRadius);
	         }
         }
     
    }
    
    /**
     * Releases the list units first and then drops the remaining references. gameDraw and doClick
     * use myDraw and appDelegate without null checks, so they rely on running before this.
     */
    public void onDestroy() {
    	if(localLeaderboardScrollViewUnit != null){
    		localLeaderboardScrollViewUnit.onDestroy();
    		localLeaderboardScrollViewUnit = null;
    	}
    	
    	if(topLeaderboardScrollViewUnit != null){
    		topLeaderboardScrollViewUnit.onDestroy();
    		topLeaderboardScrollViewUnit = null;
    	}
    	
    	myDraw = null;
    	character_Bitmap = null;

    	mainMenuViewController = null;
        appDelegate = null;
    }
    
}
