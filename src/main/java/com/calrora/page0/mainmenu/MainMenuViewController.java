/*
 * Runs the main menu screen. It builds the stage selector, four pop-up alerts, and the help,
 * ranking and player-name views, then moves them through a small state machine held in nowStatus.
 * The host calls doLoop once per tick to step the fade alpha on the back view, gameDraw to paint
 * the visible layers, and gameOnTouch to send input to the topmost visible layer. A chain of
 * delayed Handler callbacks, started by readyDoFadeIn, reveals the selector, then the buttons and
 * logo, and then asks for a player name if none is stored. Alert presses come back through
 * buttonClick, which either starts the fade into the main game or hands a stage tool to the app
 * delegate.
 */
package com.calrora.page0.mainmenu;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.MainViewController;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.AlertUnitType0;
import com.calrora.custom.AlertUnitType0Delegate;
import com.calrora.mainranking.RankingViewUnit;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the delegate of all four alerts. Each alert gets a tag just before it pops (0 manual,
 * 1 lock info, 10 tool get, 11 tool lock), and buttonClick branches on that tag to decide what a
 * press does.
 */
public class MainMenuViewController implements AlertUnitType0Delegate {
	/**
	 * finalWidth, finalHeight and zoomRate come from the constructor and are passed unchanged to
	 * every child unit. finalWidth also feeds the sample-size choice when alert images are
	 * decoded.
	 */
	private float finalWidth = 0;
	private float finalHeight = 0;
	private float zoomRate = 1.0f;
	/**
	 * Screen state read by doLoop, gameDraw and gameOnTouch: -1 is fading in, 0 is idle and
	 * accepts menu input, 1 is fading out toward the game, 10 is the help view, and 100 is handed
	 * off to the main game. At 100 this controller draws nothing and takes no touches.
	 */
	public short nowStatus = -1;
	private MainMenuBackViewUnit mainMenuBackViewUnit;
	public StageSelectViewUnit stageSelectViewUnit;
	private AlertUnitType0 lockStageInfoAlert;
	private AlertUnitType0 stageManualAlert;
	private AlertUnitType0 stageToolGetAlert;
	private AlertUnitType0 stageToolLockAlert;
	/**
	 * Each of these three bitmaps is loaded for one alert. It is recycled and set to null before
	 * that alert loads a new image, and again in onDestroy, so each alert holds at most one
	 * decoded image at a time.
	 */
	Bitmap stageManualBitmap = null;
	Bitmap stageToolGetAlertBitmap = null;
	Bitmap stageToolLockAlertBitmap = null;
	private HelpUnit helpUnit;
	public RankingViewUnit rankingViewUnit;
	public PlayerNameInputViewUnit playerNameInputViewUnit;
	private MainViewController mainViewController;
	private AppDelegate appDelegate;
	
	/**
	 * Builds every child unit at once and then starts the fade-in chain. The Handler callbacks
	 * therefore begin as soon as the controller exists, and the caller must keep calling doLoop so
	 * the fade can finish.
	 */
	public MainMenuViewController(float _finalwidth, float _finalheight, float _zoomrate, MainViewController _mainViewController, AppDelegate _appDelegate) {
		appDelegate = _appDelegate;
		mainViewController = _mainViewController;
		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;
		mainMenuBackViewUnit = new MainMenuBackViewUnit(finalWidth, finalHeight, zoomRate,this, appDelegate);
		// The isRetina4 flag moves units down on the taller layout. The stage selector moves from
		// y 191 to 245, and the other units are placed by the y values in their own branches.
		// zoomRate is passed separately so each unit can scale these layout units.
		if (!appDelegate.isRetina4) stageSelectViewUnit = new StageSelectViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 191.0f, 320.0f, 120.0f, this, appDelegate);
		else stageSelectViewUnit = new StageSelectViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 245.0f, 320.0f, 120.0f, this, appDelegate);
		lockStageInfoAlert = new AlertUnitType0(finalWidth, finalHeight, zoomRate, appDelegate);
		// All four alerts share the same colours, border widths and corner value. Only the y
		// position and the height differ; for example, this alert sits at y 140 or 184 and is 200
		// units tall.
		if (!appDelegate.isRetina4) lockStageInfoAlert.setBackViewParams(0, 140, 320, 200, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		else lockStageInfoAlert.setBackViewParams(0, 184, 320, 200, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		lockStageInfoAlert.delegate = this;
		
		stageManualAlert = new AlertUnitType0(finalWidth, finalHeight, zoomRate, appDelegate);
		if (!appDelegate.isRetina4) stageManualAlert.setBackViewParams(0, 13, 320, 410, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		else stageManualAlert.setBackViewParams(0, 79, 320, 410, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		// Despite their names, smallImage0Width and smallImage0Height receive right and bottom
		// edges (offset plus extent), not sizes. With zoomRate 2 and backViewOffsetX 0, for
		// example, the X offset becomes 40 and the Width field becomes 40 + 560 = 600.
		stageManualAlert.smallImage0OffsetX = stageManualAlert.backViewOffsetX+20*zoomRate;
		stageManualAlert.smallImage0OffsetY = stageManualAlert.backViewOffsetY+55*zoomRate;
		stageManualAlert.smallImage0Width = stageManualAlert.smallImage0OffsetX+280*zoomRate;
		stageManualAlert.smallImage0Height = stageManualAlert.smallImage0OffsetY+230*zoomRate;
		stageManualAlert.delegate = this;
		
		stageToolGetAlert = new AlertUnitType0(finalWidth, finalHeight, zoomRate, appDelegate);
		if (!appDelegate.isRetina4) stageToolGetAlert.setBackViewParams(0, 130, 320, 220, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		else stageToolGetAlert.setBackViewParams(0, 174, 320, 220, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		// The tool image is a 50 by 50 unit square, 135 units from the alert's left edge. At
		// zoomRate 1 it spans x from backViewOffsetX+135 to backViewOffsetX+185.
		stageToolGetAlert.smallImage0OffsetX = stageToolGetAlert.backViewOffsetX+135*zoomRate;
		stageToolGetAlert.smallImage0OffsetY = stageToolGetAlert.backViewOffsetY+50*zoomRate;
		stageToolGetAlert.smallImage0Width = stageToolGetAlert.smallImage0OffsetX+50*zoomRate;
		stageToolGetAlert.smallImage0Height = stageToolGetAlert.smallImage0OffsetY+50*zoomRate;
		stageToolGetAlert.delegate = this;
		
		stageToolLockAlert = new AlertUnitType0(finalWidth, finalHeight, zoomRate, appDelegate);
		if (!appDelegate.isRetina4) stageToolLockAlert.setBackViewParams(0, 115, 320, 250, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		else stageToolLockAlert.setBackViewParams(0, 159, 320, 250, 0xFF222222, 2, 0xFFCCCCCC, 3, 0xFF9C7ABC, 2, 0xFF000000, 20);
		stageToolLockAlert.smallImage0OffsetX = stageToolLockAlert.backViewOffsetX+135*zoomRate;
		stageToolLockAlert.smallImage0OffsetY = stageToolLockAlert.backViewOffsetY+50*zoomRate;
		stageToolLockAlert.smallImage0Width = stageToolLockAlert.smallImage0OffsetX+50*zoomRate;
		stageToolLockAlert.smallImage0Height = stageToolLockAlert.smallImage0OffsetY+50*zoomRate;
		stageToolLockAlert.delegate = this;
		
		helpUnit = new HelpUnit(finalWidth, finalHeight, zoomRate, this, appDelegate);
		// The help unit starts hidden and is prepared with reset and doInit here. goToOther then
		// only needs to call doDisplay and clear hidden to show it.
		helpUnit.hidden = true;
		helpUnit.reset();
		helpUnit.doInit();
		if (!appDelegate.isRetina4) rankingViewUnit = new RankingViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 0.0f, 320.0f, 568.0f, this, appDelegate);
		else rankingViewUnit = new RankingViewUnit(finalWidth, finalHeight, zoomRate, 0.0f, 0.0f, 320.0f, 568.0f, this, appDelegate);
		if (!appDelegate.isRetina4) playerNameInputViewUnit = new PlayerNameInputViewUnit(finalWidth, finalHeight, zoomRate, 10.0f, 52.0f, 300.0f, 180.0f, this, appDelegate);
		else playerNameInputViewUnit = new PlayerNameInputViewUnit(finalWidth, finalHeight, zoomRate, 10.0f, 140.0f, 300.0f, 180.0f, this, appDelegate);
		// Starting at -1 means the first doLoop ticks fade the front overlay out. Menu touches are
		// ignored until the fade reaches 0.
		nowStatus = -1;
		readyDoFadeIn();
	}
	
	/**
	 * Chooses the alert from the selector's characterButtonStatus. 0 shows how to play and offers
	 * a start, 1 shows the unlock condition, and any other value does nothing.
	 */
	public void readyToMainGame() {
		if (stageSelectViewUnit.characterButtonStatus == 0) {
			displayStageManualAlert();
		} else if (stageSelectViewUnit.characterButtonStatus == 1) {
			displayLockStageInfoAlert();
		}
	}
	
	/**
	 * Fills the manual alert for the selected stage: localized instructions, a time limit, a title
	 * from the app delegate, and the stage's manual image. It then pops the alert with tag 0, so
	 * pressing its second button starts the game.
	 */
	public void displayStageManualAlert() {
		if (stageManualAlert != null) {
			// Every alert is reset before this one is filled, so the alerts all start from their
			// reset state.
			hiddenAlert();
			String languageString = appDelegate.getLocaleLanguage();
			
			String contentLabelString0 = "";
			String contentLabelString1 = "";
			String contentLabelString2 = "";
			String contentLabelString3 = "";
			String contentLabelString4 = "";
			float contentLabelLanguageOffsetY = 0;
			
			String titleLabelString = "";
			// The flag value 1 is passed to getStageTitleWithStageIndex the same way
			// displayStageToolLockAlertWithStageIndex passes it. For any stageIndex outside 0 to
			// 3, the title is the only text; the content strings stay empty and timeLimit stays 0.
			titleLabelString = appDelegate.getStageTitleWithStageIndex(stageSelectViewUnit.stageIndex, (short)1);
			short timeLimit = 0;
			
			if (stageSelectViewUnit.stageIndex == 0) {
				// Time limits are written in milliseconds and converted to whole seconds for
				// display. Here 20000/1000 gives 20; the other stages give 30, 40 and 45.
				timeLimit = (short)(20000/1000);
				if (languageString.equals("ja-JP")) {
					contentLabelString1 = "一番前にいる髑髏の真下のボタン";
					contentLabelString2 = "をタップしてください。";
					contentLabelString3 = "(時間制限："+timeLimit+"秒)";
					// The content block's y position is 48 plus this offset. The three-line texts
					// use 180 (y 276), while the two-line Traditional and Simplified Chinese texts
					// use 190 (y 286), which moves the shorter block down by 10.
					contentLabelLanguageOffsetY = 48+180;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					contentLabelString1 = "點擊最前方的髑髏正下方的按鈕。";
					contentLabelString2 = "(時間限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+190;
				} else if (languageString.equals("zh-CN")) {
					contentLabelString1 = "点击最前方的髑髅正下方的按钮。";
					contentLabelString2 = "(时间限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+190;
				} else {
					contentLabelString1 = "Tap the button to beat the";
					contentLabelString2 = "Skeleton at the front.";
					contentLabelString3 = "(Time Limit: " + timeLimit + " sconds)";
					contentLabelLanguageOffsetY = 48+180;
				}
			} else if (stageSelectViewUnit.stageIndex == 1) {
				timeLimit = (short)(30000/1000);
				if (languageString.equals("ja-JP")) {
					contentLabelString1 = "一番前にいる幽霊の真下のボタン";
					contentLabelString2 = "をタップしてください。";
					contentLabelString3 = "(時間制限："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+180;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					contentLabelString1 = "點擊最前方的幽靈正下方的按鈕。";
					contentLabelString2 = "(時間限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+190;
				} else if (languageString.equals("zh-CN")) {
					contentLabelString1 = "点击最前方的幽灵正下方的按钮。";
					contentLabelString2 = "(时间限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+190;
				} else {
					contentLabelString1 = "Tap the button to beat the";
					contentLabelString2 = "Phantom at the front.";
					contentLabelString3 = "(Time Limit: " + timeLimit + " sconds)";
					contentLabelLanguageOffsetY = 48+180;
				}
			} else if (stageSelectViewUnit.stageIndex == 2) {
				timeLimit = (short)(40000/1000);
				if (languageString.equals("ja-JP")) {
					contentLabelString1 = "一番前にいる鬼火が消える前に真下";
					contentLabelString2 = "のボタンをタップしてください。";
					contentLabelString3 = "(時間制限："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+180;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					contentLabelString1 = "最前方的鬼火消失之前，";
					contentLabelString2 = "點擊正下方的按鈕。";
					contentLabelString3 = "(時間限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+180;
				} else if (languageString.equals("zh-CN")) {
					contentLabelString1 = "最前方的鬼火消失之前，";
					contentLabelString2 = "点击正下方的按钮。";
					contentLabelString3 = "(时间限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+180;
				} else {
					contentLabelString1 = "Tap the button to beat the Will-o'-the";
					contentLabelString2 = "-Wisp at the front before it disappear.";
					contentLabelString3 = "(Time Limit: " + timeLimit + " sconds)";
					contentLabelLanguageOffsetY = 48+180;
				}
			} else if (stageSelectViewUnit.stageIndex == 3) {
				timeLimit = (short)(45000/1000);
				if (languageString.equals("ja-JP")) {
					contentLabelString1 = "一番前にいる一反木綿の真下のボタン";
					contentLabelString2 = "をタップしてください。";
					contentLabelString3 = "(時間制限："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+180;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					contentLabelString1 = "點擊最前方的一反木綿正下方的按鈕。";
					contentLabelString2 = "(時間限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+190;
				} else if (languageString.equals("zh-CN")) {
					contentLabelString1 = "点击最前方的一反木绵正下方的按钮。";
					contentLabelString2 = "(时间限制："+timeLimit+"秒)";
					contentLabelLanguageOffsetY = 48+190;
				} else {
					contentLabelString1 = "Tap the button to beat the";
					contentLabelString2 = "Ittan-Momen at the front.";
					contentLabelString3 = "(Time Limit: " + timeLimit + " sconds)";
					contentLabelLanguageOffsetY = 48+180;
				}
			}
			
			// The title, content and button styling calls use the same font sizes, colours and
			// stroke values in all four alerts. Only the strings, the content offset and the
			// setType arguments change between them.
			stageManualAlert.setTitleLabelParams(titleLabelString, appDelegate.typeface_FONTNAME_00,
					0, 13, 28,
					0xFFFFFF00, 5, 0xFF000000,
					7.5f, 0xFFCCCCCC);
			stageManualAlert.setContentLabelParams(contentLabelString0, contentLabelString1, contentLabelString2, contentLabelString3, contentLabelString4,
					Typeface.DEFAULT_BOLD, 0, 48 + contentLabelLanguageOffsetY,
					20, 14,
					0xFFFFFFFF, 3, 0xFF000000,
					4.5f, 0x44FFFF00);
			
			// Kind 0 gets two labels, Back and start-game. With tag 0, buttonClick ignores button
			// index 0 and maps index 1 to readyGoToMainGame.
			stageManualAlert.setType((short)0, appDelegate.getResources().getString(R.string.Back), appDelegate.getResources().getString(R.string.start_game), appDelegate.typeface_FONTNAME_00,
					20,
					0xFFFFFFFF,
					5, 0xFF000000,
					0,
					0, 0xFF9C7ABC,
					2, 0xFF000000,
					2, 0xFFCCCCCC,
					0, 0,
					10,
					2,
					1,
					true);
			
			// The previous manual image is recycled before a new one is decoded. Showing the alert
			// repeatedly therefore keeps only the latest image in memory.
			if (stageManualBitmap != null) {
				if (!stageManualBitmap.isRecycled()) {
					stageManualBitmap.recycle();
				}
				stageManualBitmap = null;
			}
			AssetManager asm = appDelegate.getAssets();
			InputStream is;
			BufferedInputStream buf;
			// opt only reads the image size (inJustDecodeBounds). opt2 decodes the pixels, using a
			// sample size worked out from that size.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.Options opt2 = new BitmapFactory.Options();
			opt2.inJustDecodeBounds = false;
			opt2.inPurgeable = true;
			opt2.inInputShareable = true;
			try {
				is = asm.open("png/Manual/manual_"+stageSelectViewUnit.stageIndex+".png");
				buf = new BufferedInputStream(is);
				BitmapFactory.decodeStream(buf, null, opt);
				// getBitmapScale receives the image's pixel width and the screen width and returns
				// the sample size. With a sample size of 2, for example, the decoded image has
				// half the width and height.
				opt2.inSampleSize = appDelegate.getBitmapScale(opt.outWidth, finalWidth);
				is.close();
				is = asm.open("png/Manual/manual_"+stageSelectViewUnit.stageIndex+".png");
				stageManualBitmap = BitmapFactory.decodeStream(is, null, opt2);
				is.close();
			} catch (IOException e) {
			}
			// Any IOException during loading is caught and ignored. The bitmap then stays null and
			// the alert pops without an image instead of failing.
			if (stageManualBitmap != null)
				stageManualAlert.changeDrawableBitmap0(stageManualBitmap, 255);
			
			stageManualAlert.tag = 0;
			stageManualAlert.subTag = -1;
			stageManualAlert.pop();
			// Sound 4 plays each time any of the four alerts pops.
			appDelegate.doSoundPoolPlay(4);
		}
	}
	
	/**
	 * Shows the score needed to unlock the selected stage. Stage 1 depends on a stage 0 score of
	 * 5000, stage 2 on a stage 1 score of 10000, and stage 3 on a stage 2 score of 15000. For any
	 * other index, the title and content stay empty.
	 */
	public void displayLockStageInfoAlert() {
		if (lockStageInfoAlert != null) {
			hiddenAlert();
			String languageString = appDelegate.getLocaleLanguage();
			
			String titleLabelString = "";
			String contentLabelString0 = "";
			String contentLabelString1 = "";
			String contentLabelString2 = "";
			String contentLabelString3 = "";
			String contentLabelString4 = "";
			float contentLabelLanguageOffsetY = 0;
			
			if (stageSelectViewUnit.stageIndex == 1) {
				if (languageString.equals("ja-JP")) {
					titleLabelString = "ロック解除条件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.Skeleton_)+"』で5000点達成する。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.Skeleton_)+"』達到5000分。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "開啓条件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.Skeleton_)+"』达到5000分。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else {
					titleLabelString = "Unlock Condition";
					contentLabelString0 = "";
					contentLabelString1 = "Achieve " + 5000 + " points on";
					contentLabelString2 = "\"" + appDelegate.getResources().getString(R.string.Skeleton_) + "\" stage.";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 10;
				}
			} else if (stageSelectViewUnit.stageIndex == 2) {
				titleLabelString = appDelegate.getResources().getString(R.string.WillotheWisp_);
				if (languageString.equals("ja-JP")) {
					titleLabelString = "ロック解除条件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.Phantom_)+"』で10000点達成する。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.Phantom_)+"』達到10000分。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "開啓条件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.Phantom_)+"』达到10000分。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else {
					titleLabelString = "Unlock Condition";
					contentLabelString0 = "";
					contentLabelString1 = "Achieve " + 10000 + " points on";
					contentLabelString2 = "\"" + appDelegate.getResources().getString(R.string.Phantom_) + "\" stage.";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 10;
				}
			} else if (stageSelectViewUnit.stageIndex == 3) {
				if (languageString.equals("ja-JP")) {
					titleLabelString = "ロック解除条件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.WillotheWisp_)+"』で15000点達成する。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.WillotheWisp_)+"』達到15000分。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "開啓条件";
					contentLabelString0 = "";
					contentLabelString1 = "";
					contentLabelString2 = "『"+appDelegate.getResources().getString(R.string.WillotheWisp_)+"』达到15000分。";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 0;
				} else {
					titleLabelString = "Unlock Condition";
					contentLabelString0 = "";
					contentLabelString1 = "Achieve " + 15000 + " points on";
					contentLabelString2 = "\"" + appDelegate.getResources().getString(R.string.WillotheWisp_) + "\" stage.";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 10;
				}
			}
			
			lockStageInfoAlert.setTitleLabelParams(titleLabelString, appDelegate.typeface_FONTNAME_00,
					0, 13, 28,
					0xFFFFFF00, 5, 0xFF000000,
					7.5f, 0xFFCCCCCC);
			lockStageInfoAlert.setContentLabelParams(contentLabelString0, contentLabelString1, contentLabelString2, contentLabelString3, contentLabelString4,
					Typeface.DEFAULT_BOLD, 0, 48 + contentLabelLanguageOffsetY,
					20, 14,
					0xFFFFFFFF, 3, 0xFF000000,
					4.5f, 0x44FFFF00);
			
			// Kind 1 gets an empty first label and a single OK label.
			lockStageInfoAlert.setType((short)1, "", appDelegate.getResources().getString(R.string.OK_), appDelegate.typeface_FONTNAME_00,
					20,
					0xFFFFFFFF,
					5, 0xFF000000,
					0,
					0, 0xFF9C7ABC,
					2, 0xFF000000,
					2, 0xFFCCCCCC,
					0, 0,
					10,
					2,
					2,
					true);
			
			// Tag 1 reaches an empty branch in buttonClick, so pressing OK runs no code in this
			// controller.
			lockStageInfoAlert.tag = 1;
			lockStageInfoAlert.subTag = -1;
			lockStageInfoAlert.pop();
			appDelegate.doSoundPoolPlay(4);
		}
	}
	
	/**
	 * Asks whether to transfer the selected stage's tool. The text includes the tool's name and
	 * the date from getStageToolDateWithStageIndex, and the image comes from the stage tool asset.
	 * The alert pops with tag 10, whose second button leads to callComCalroraCkWithStageIndex.
	 */
	public void displayStageToolGetAlertWithStageIndex(short _stageIndex, short _toolIndex) {
		if (stageToolGetAlert != null) {
			hiddenAlert();
			String languageString = appDelegate.getLocaleLanguage();
			
			String titleLabelString = "";
			String contentLabelString0 = "";
			String contentLabelString1 = "";
			String contentLabelString2 = "";
			String contentLabelString3 = "";
			String contentLabelString4 = "";
			float contentLabelLanguageOffsetY = 0;
			
			String stageToolNameString = "";
			// Only stages 2 and 3 have a tool name. For any other index, the name and all the
			// content strings stay empty.
			if (_stageIndex == 2) {
				stageToolNameString = appDelegate.getResources().getString(R.string.Flame);
			} else if (_stageIndex == 3) {
				stageToolNameString = appDelegate.getResources().getString(R.string.Cotton);
			}
			String stageToolDateString = "";
			String stageToolOriginDateString = appDelegate.getStageToolDateWithStageIndex(_stageIndex, _toolIndex);
			// An empty stored date skips parsing, so the date text stays empty and the content
			// shows only the surrounding brackets and words.
			if (stageToolOriginDateString.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date stageToolOriginDate = null;
				try {
					// A stored string that does not match year/month/day hour:minute:second throws
					// ParseException. That exception is ignored, the date stays null, and the date
					// text stays empty.
					stageToolOriginDate = sdf.parse(stageToolOriginDateString);
				} catch (ParseException e) {
				}
				if (stageToolOriginDate != null) {
					// The parsed date is rewritten in a per-language pattern that drops the
					// seconds. The Japanese and Traditional Chinese patterns are the same;
					// Simplified Chinese uses a different hour character; all other languages get
					// year/month/day hour:minute.
					if (languageString.equals("ja-JP")) {
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH時mm分");
						stageToolDateString = ""+sdf2.format(stageToolOriginDate);
					} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH時mm分");
						stageToolDateString = ""+sdf2.format(stageToolOriginDate);
					} else if (languageString.equals("zh-CN")) {
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
						stageToolDateString = ""+sdf2.format(stageToolOriginDate);
					} else {
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						stageToolDateString = ""+sdf2.format(stageToolOriginDate);
					}
				}
			}
			
			// The texts for stages 2 and 3 are the same, apart from the tool name chosen above.
			if (_stageIndex == 2) {
				if (languageString.equals("ja-JP")) {
					titleLabelString = "伝送";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageToolNameString + "』を【トリ台所 2】に伝送しますか？";
					contentLabelString2 = "（" + stageToolDateString + " まで）";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 50;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "傳送";
					contentLabelString0 = "";
					contentLabelString1 = "要傳送『" + stageToolNameString + "』到【雞寶廚房 2】嗎？";
					contentLabelString2 = "（期限至 " + stageToolDateString + "）";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 50;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "伝送";
					contentLabelString0 = "";
					contentLabelString1 = "要传送『" + stageToolNameString + "』到【鸡宝厨房 2】吗？";
					contentLabelString2 = "（期限至 " + stageToolDateString + "）";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 50;
				} else {
					titleLabelString = "Transfer";
					contentLabelString0 = "";
					contentLabelString1 = "Do you want to transfer " + "\"" + stageToolNameString + "\"";
					contentLabelString2 = "to" + "【Chick Kitchen 2】?";
					contentLabelString3 = "（Until " + stageToolDateString + "）";
					contentLabelString4 = "";
					// The non-localized text spans three content lines instead of two, so its
					// block starts 10 units higher (offset 40 instead of 50).
					contentLabelLanguageOffsetY = 40;
				}
			} else if (_stageIndex == 3) {
				if (languageString.equals("ja-JP")) {
					titleLabelString = "伝送";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageToolNameString + "』を【トリ台所 2】に伝送しますか？";
					contentLabelString2 = "（" + stageToolDateString + " まで）";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 50;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "傳送";
					contentLabelString0 = "";
					contentLabelString1 = "要傳送『" + stageToolNameString + "』到【雞寶廚房 2】嗎？";
					contentLabelString2 = "（期限至 " + stageToolDateString + "）";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 50;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "伝送";
					contentLabelString0 = "";
					contentLabelString1 = "要传送『" + stageToolNameString + "』到【鸡宝厨房 2】吗？";
					contentLabelString2 = "（期限至 " + stageToolDateString + "）";
					contentLabelString3 = "";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 50;
				} else {
					titleLabelString = "Transfer";
					contentLabelString0 = "";
					contentLabelString1 = "Do you want to transfer " + "\"" + stageToolNameString + "\"";
					contentLabelString2 = "to" + "【Chick Kitchen 2】?";
					contentLabelString3 = "（Until " + stageToolDateString + "）";
					contentLabelString4 = "";
					contentLabelLanguageOffsetY = 40;
				}
			}
			
			stageToolGetAlert.setTitleLabelParams(titleLabelString, appDelegate.typeface_FONTNAME_00,
					0, 13, 28,
					0xFFFFFF00, 5, 0xFF000000,
					7.5f, 0xFFCCCCCC);
			stageToolGetAlert.setContentLabelParams(contentLabelString0, contentLabelString1, contentLabelString2, contentLabelString3, contentLabelString4,
					Typeface.DEFAULT_BOLD, 0, 48 + contentLabelLanguageOffsetY,
					20, 14,
					0xFFFFFFFF, 3, 0xFF000000,
					4.5f, 0x44FFFF00);
			
			// The No and Yes labels map to button indexes 0 and 1. Only index 1 has an action
			// under tag 10.
			stageToolGetAlert.setType((short)0, appDelegate.getResources().getString(R.string.No1), appDelegate.getResources().getString(R.string.Yes1), appDelegate.typeface_FONTNAME_00,
					20,
					0xFFFFFFFF,
					5, 0xFF000000,
					0,
					0, 0xFF9C7ABC,
					2, 0xFF000000,
					2, 0xFFCCCCCC,
					0, 0,
					10,
					2,
					1,
					true);
			
			if (stageToolGetAlertBitmap != null) {
				if (!stageToolGetAlertBitmap.isRecycled()) {
					stageToolGetAlertBitmap.recycle();
				}
				stageToolGetAlertBitmap = null;
			}
			AssetManager asm = appDelegate.getAssets();
			InputStream is;
			BufferedInputStream buf;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.Options opt2 = new BitmapFactory.Options();
			opt2.inJustDecodeBounds = false;
			opt2.inPurgeable = true;
			opt2.inInputShareable = true;
			try {
				is = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
				buf = new BufferedInputStream(is);
				BitmapFactory.decodeStream(buf, null, opt);
				opt2.inSampleSize = appDelegate.getBitmapScale(opt.outWidth, finalWidth);
				is.close();
				is = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
				stageToolGetAlertBitmap = BitmapFactory.decodeStream(is, null, opt2);
				is.close();
			} catch (IOException e) {
			}
			if (stageToolGetAlertBitmap != null)
				stageToolGetAlert.changeDrawableBitmap0(stageToolGetAlertBitmap, 255);
			
			// Tag 10: buttonClick sends button 1 to callComCalroraCkWithStageIndex. It uses the
			// stage selector's current stage and tool, not this method's arguments.
			stageToolGetAlert.tag = 10;
			stageToolGetAlert.subTag = -1;
			stageToolGetAlert.pop();
			appDelegate.doSoundPoolPlay(4);
		}
	}
	
	/**
	 * Shows the unlock condition for a stage's tool: a play count to reach with at least 100
	 * points, the unlock period, and the player's current count. It pops with tag 11 and the same
	 * image as the transfer alert.
	 */
	public void displayStageToolLockAlertWithStageIndex(short _stageIndex, short _toolIndex) {
		if (stageToolLockAlert != null) {
			hiddenAlert();
			String languageString = appDelegate.getLocaleLanguage();
			
			String titleLabelString = "";
			String contentLabelString0 = "";
			String contentLabelString1 = "";
			String contentLabelString2 = "";
			String contentLabelString3 = "";
			String contentLabelString4 = "";
			float contentLabelLanguageOffsetY = 0;
			
			String stageTitleString = appDelegate.getStageTitleWithStageIndex(_stageIndex, (short)1);
			// The required play count is 10 for stages 2 and 3 and 1 for any other index. The text
			// for other indexes stays empty, so that value is never shown.
			short stagePlayTimesLimit = 1;
			if (_stageIndex == 2) {
				stagePlayTimesLimit = 10;
			} else if (_stageIndex == 3) {
				stagePlayTimesLimit = 10;
			}
			
			// The current count comes from the app delegate and is shown as progress next to the
			// required count.
			short stagePlayTimes = appDelegate.getStagePlayTimesWithStageIndex(_stageIndex);
			// The unlock period shown is 2 hours for stage 2 and 8 hours for stage 3. Only the
			// text uses this value.
			short unlockHours = 0;
			if (_stageIndex == 2) {
				unlockHours = 2;
			} else if (_stageIndex == 3) {
				unlockHours = 8;
			}
			
			if (_stageIndex == 2) {
				if (languageString.equals("ja-JP")) {
					titleLabelString = "ロック解除条件";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageTitleString + "』で100点以上";
					contentLabelString2 = "を"+stagePlayTimesLimit+"回達成する。";
					contentLabelString3 = "ロック解除期間： " + unlockHours + "時間";
					contentLabelString4 = "達成回数： " + stagePlayTimes+"回";
					contentLabelLanguageOffsetY = 45;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageTitleString + "』達到100分以上" + stagePlayTimesLimit + "次。";
					contentLabelString2 = "";
					contentLabelString3 = "開啓期間： " + unlockHours + "小時";
					contentLabelString4 = "已達到： " + stagePlayTimes+"次";
					contentLabelLanguageOffsetY = 45;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageTitleString + "』达到100分以上" + stagePlayTimesLimit + "次。";
					contentLabelString2 = "";
					contentLabelString3 = "开啓期间： " + unlockHours + "小时";
					contentLabelString4 = "已达到： " + stagePlayTimes+"次";
					contentLabelLanguageOffsetY = 45;
				} else {
					titleLabelString = "Unlock Condition";
					contentLabelString0 = "";
					contentLabelString1 = "Achieve 100 points " + stagePlayTimesLimit+" times on";
					contentLabelString2 = "\"" + stageTitleString + "\" stage.";
					contentLabelString3 = "Unlocking Period： " + unlockHours + " hours";
					contentLabelString4 = "Times Achieved： " + stagePlayTimes;
					contentLabelLanguageOffsetY = 45;
				}
			} else if (_stageIndex == 3) {
				if (languageString.equals("ja-JP")) {
					titleLabelString = "ロック解除条件";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageTitleString + "』で100点以上";
					contentLabelString2 = "を"+stagePlayTimesLimit+"回達成する。";
					contentLabelString3 = "ロック解除期間： " + unlockHours + "時間";
					contentLabelString4 = "達成回数： " + stagePlayTimes + "回";
					contentLabelLanguageOffsetY = 45;
				} else if (languageString.equals("zh-TW") || languageString.equals("zh-HK")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageTitleString + "』達到100分以上" + stagePlayTimesLimit + "次。";
					contentLabelString2 = "";
					contentLabelString3 = "開啓期間： " + unlockHours + "小時";
					contentLabelString4 = "已達到： " + stagePlayTimes+"次";
					contentLabelLanguageOffsetY = 45;
				} else if (languageString.equals("zh-CN")) {
					titleLabelString = "開啓條件";
					contentLabelString0 = "";
					contentLabelString1 = "『" + stageTitleString + "』达到100分以上" + stagePlayTimesLimit + "次。";
					contentLabelString2 = "";
					contentLabelString3 = "开啓期间： " + unlockHours + "小时";
					contentLabelString4 = "已达到： " + stagePlayTimes+"次";
					contentLabelLanguageOffsetY = 45;
				} else {
					titleLabelString = "Unlock Condition";
					contentLabelString0 = "";
					contentLabelString1 = "Achieve 100 points " + stagePlayTimesLimit+" times on";
					contentLabelString2 = "\"" + stageTitleString + "\" stage.";
					contentLabelString3 = "Unlocking Period： " + unlockHours + " hours";
					contentLabelString4 = "Times Achieved： " + stagePlayTimes;
					contentLabelLanguageOffsetY = 45;
				}
			}
			
			stageToolLockAlert.setTitleLabelParams(titleLabelString, appDelegate.typeface_FONTNAME_00,
					0, 13, 28,
					0xFFFFFF00, 5, 0xFF000000,
					7.5f, 0xFFCCCCCC);
			stageToolLockAlert.setContentLabelParams(contentLabelString0, contentLabelString1, contentLabelString2, contentLabelString3, contentLabelString4,
					Typeface.DEFAULT_BOLD, 0, 48 + contentLabelLanguageOffsetY,
					20, 14,
					0xFFFFFFFF, 3, 0xFF000000,
					4.5f, 0x44FFFF00);
			
			// Like the lock info alert, this one uses kind 1 with only an OK label.
			stageToolLockAlert.setType((short)1, "", appDelegate.getResources().getString(R.string.OK_), appDelegate.typeface_FONTNAME_00,
					20,
					0xFFFFFFFF,
					5, 0xFF000000,
					0,
					0, 0xFF9C7ABC,
					2, 0xFF000000,
					2, 0xFFCCCCCC,
					0, 0,
					10,
					2,
					2,
					true);
			
			if (stageToolLockAlertBitmap != null) {
				if (!stageToolLockAlertBitmap.isRecycled()) {
					stageToolLockAlertBitmap.recycle();
				}
				stageToolLockAlertBitmap = null;
			}
			AssetManager asm = appDelegate.getAssets();
			InputStream is;
			BufferedInputStream buf;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.Options opt2 = new BitmapFactory.Options();
			opt2.inJustDecodeBounds = false;
			opt2.inPurgeable = true;
			opt2.inInputShareable = true;
			try {
				is = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
				buf = new BufferedInputStream(is);
				BitmapFactory.decodeStream(buf, null, opt);
				opt2.inSampleSize = appDelegate.getBitmapScale(opt.outWidth, finalWidth);
				is.close();
				is = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
				stageToolLockAlertBitmap = BitmapFactory.decodeStream(is, null, opt2);
				is.close();
			} catch (IOException e) {
			}
			if (stageToolLockAlertBitmap != null)
				stageToolLockAlert.changeDrawableBitmap0(stageToolLockAlertBitmap, 255);
			
			// Tag 11 has no branch in buttonClick, so OK runs nothing here.
			stageToolLockAlert.tag = 11;
			stageToolLockAlert.subTag = -1;
			stageToolLockAlert.pop();
			appDelegate.doSoundPoolPlay(4);
		}
	}
	
	/**
	 * Resets each alert that still exists. The null checks let this run after onDestroy has
	 * cleared some alerts.
	 */
	public void hiddenAlert() {
		if (stageManualAlert != null) {
			stageManualAlert.reset();
		}
		
		if (lockStageInfoAlert != null) {
			lockStageInfoAlert.reset();
		}
		
		if (stageToolGetAlert != null) {
			stageToolGetAlert.reset();
		}
		
		if (stageToolLockAlert != null) {
			stageToolLockAlert.reset();
		}
	}
	
	/**
	 * Hides the logo and stage selector and sets all four menu buttons to status -1. doFadeIn then
	 * runs 10 ms later. The back-to-menu methods also start here, so returning from a game replays
	 * the same reveal.
	 */
	public void readyDoFadeIn() {
		mainMenuBackViewUnit.logoBitmapHidden = true;
		stageSelectViewUnit.hidden = true;
		mainMenuBackViewUnit.startButtonStatus = -1;
		mainMenuBackViewUnit.otherButtonStatus = -1;
		mainMenuBackViewUnit.moreAppButtonStatus = -1;
		mainMenuBackViewUnit.ckButtonStatus = -1;
		// new Handler() binds to the calling thread's Looper, so these delayed callbacks run later
		// on that same thread, not during this call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				doFadeIn();
			}
		}, 10);
	}
	
	/**
	 * Starts the menu music, makes the front overlay opaque (255) and sets nowStatus to -1, so
	 * doLoop fades it out. 500 ms later, doFadeInAnime0 runs.
	 */
	public void doFadeIn() {
		appDelegate.doBGMPlay(0);
		if (mainMenuBackViewUnit != null)
			mainMenuBackViewUnit.fadeFrontViewAlpha = 255;
		nowStatus = -1;
		mainMenuBackViewUnit.logoBitmapHidden = true;
		stageSelectViewUnit.hidden = true;
		mainMenuBackViewUnit.startButtonStatus = -1;
		mainMenuBackViewUnit.otherButtonStatus = -1;
		mainMenuBackViewUnit.moreAppButtonStatus = -1;
		mainMenuBackViewUnit.ckButtonStatus = -1;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				doFadeInAnime0();
			}
		}, 500);
	}
	
	/**
	 * Second step: refreshes the selector for its current stage, shows it and sets the buttons to
	 * status 0 while the logo stays hidden. doFadeInAnime1 follows after another 500 ms.
	 */
	public void doFadeInAnime0() {
		mainMenuBackViewUnit.logoBitmapHidden = true;
		stageSelectViewUnit.changeStageWithStageIndex(stageSelectViewUnit.stageIndex);
		stageSelectViewUnit.hidden = false;
		mainMenuBackViewUnit.startButtonStatus = 0;
		mainMenuBackViewUnit.otherButtonStatus = 0;
		mainMenuBackViewUnit.moreAppButtonStatus = 0;
		mainMenuBackViewUnit.ckButtonStatus = 0;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				doFadeInAnime1();
			}
		}, 500);
	}
	
	/**
	 * Third step: shows the logo. About 2 seconds after readyDoFadeIn (10 + 500 + 500 + 1000 ms),
	 * the name check runs.
	 */
	public void doFadeInAnime1() {
		mainMenuBackViewUnit.logoBitmapHidden = false;
		stageSelectViewUnit.hidden = false;
		mainMenuBackViewUnit.startButtonStatus = 0;
		mainMenuBackViewUnit.otherButtonStatus = 0;
		mainMenuBackViewUnit.moreAppButtonStatus = 0;
		mainMenuBackViewUnit.ckButtonStatus = 0;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				checkNameAndRank();
			}
		}, 1000);
	}
	
	public void checkNameAndRank() {
		checkPlayerName();
	}
	
	/**
	 * Returns false and opens the name input when the stored name is empty. Otherwise it returns
	 * true. If appDelegate is null, the name stays empty, so the input is opened.
	 */
	public Boolean checkPlayerName() {
		Boolean okF = true;
		String playerName = "";
		if (appDelegate != null)
			playerName = appDelegate.getPlayerName();
		if (playerName.length() <= 0) {
			openPlayerNameInputViewUnit();
			okF = false;
		}
		return okF;
	}
	
	public void openPlayerNameInputViewUnit() {
		if (playerNameInputViewUnit != null)
			playerNameInputViewUnit.open();
	}
	
	/**
	 * Called once a name has been entered. It tells the ranking view to check the name again, but
	 * only while the ranking view is visible.
	 */
	public void inputedPlayerName() {
		if (rankingViewUnit != null && !rankingViewUnit.hidden) {
			rankingViewUnit.checkPlayerName();
		}
	}
	
	/**
	 * Both return paths from a game replay the full reveal sequence from readyDoFadeIn.
	 */
	public void backToMainMenuFromGame0() {
		readyDoFadeIn();
	}
	
	public void backToMainMenuFromMainGame() {
		readyDoFadeIn();
	}
	
	/**
	 * Restarts only the overlay fade (alpha 255, state -1) without the delayed reveal steps,
	 * whatever the current state is.
	 */
	public void backToMainMenuFromStageSelectBig() {
		if (mainMenuBackViewUnit != null) {
			mainMenuBackViewUnit.fadeFrontViewAlpha = 255;
		}
		nowStatus = -1;
	}
	
	/**
	 * Acts only in the help state. It restarts the overlay fade and hides the help unit; calls
	 * from any other state are ignored.
	 */
	public void backToMainMenuFromHelp() {
		if (nowStatus == 10) {
			if (mainMenuBackViewUnit != null) {
				mainMenuBackViewUnit.fadeFrontViewAlpha = 255;
			}
			nowStatus = -1;
			if (helpUnit != null) {
				helpUnit.hidden = true;
				helpUnit.doHidden();
			}
		}
	}
	
	/**
	 * Advances one tick. In state -1 the overlay alpha drops 25 per tick: 255, 230, ... 5, then
	 * -20, which is clamped to 0, so state 0 is reached on the 11th tick. In state 1 the alpha
	 * rises 30 per tick from 0 to 360 (12 ticks) and then goToMainGame runs. In state 10 the tick
	 * goes only to the help unit.
	 */
	public void doLoop() {
		if (appDelegate != null && mainMenuBackViewUnit != null) {
			if (nowStatus == -1) {
				if (mainMenuBackViewUnit.fadeFrontViewAlpha > 0) {
					mainMenuBackViewUnit.fadeFrontViewAlpha -= 25;
				}
				if (mainMenuBackViewUnit.fadeFrontViewAlpha <= 0) {
					mainMenuBackViewUnit.fadeFrontViewAlpha = 0;
					nowStatus = 0;
				}
			} else if (nowStatus == 0) {
				// Holds the alpha at 0 while idle, so nothing else leaves the overlay showing in
				// state 0.
				if (mainMenuBackViewUnit.fadeFrontViewAlpha != 0) {
					mainMenuBackViewUnit.fadeFrontViewAlpha = 0;
				}
			}
			
			if (nowStatus == 1) {
				// The limit is 360, not 255. goToMainGame sets the alpha back to 255 once the
				// limit is reached.
				if (mainMenuBackViewUnit.fadeFrontViewAlpha < 360) {
					mainMenuBackViewUnit.fadeFrontViewAlpha += 30;
				}
				if (mainMenuBackViewUnit.fadeFrontViewAlpha >= 360) {
					mainMenuBackViewUnit.fadeFrontViewAlpha = 360;
					goToMainGame();
				}
			} else if (nowStatus == 10) {
				if (helpUnit != null) {
					helpUnit.doLoop();
				}
			}
		}
	}
	
	/**
	 * Like the other menu buttons, ranking opens only from the idle state 0, so presses during a
	 * fade or in help are ignored.
	 */
	public void goToRanking() {
		if (nowStatus == 0) {
			appDelegate.doSoundPoolPlay(1);
			if (rankingViewUnit != null)
				rankingViewUnit.open();
		}
	}
	
	/**
	 * Sets the alpha to 0 and the state to 1, so doLoop fades the overlay in from fully clear
	 * before handing off to the game.
	 */
	public void readyGoToMainGame() {
		if (nowStatus == 0) {
			appDelegate.doSoundPoolPlay(1);
			if (mainMenuBackViewUnit != null) {
				mainMenuBackViewUnit.fadeFrontViewAlpha = 0;
			}
			nowStatus = 1;
		}
	}
	
	/**
	 * Runs only in state 1. It hands the selected stageIndex to the main view controller and then
	 * sets state 100, which stops this controller from drawing or taking touches.
	 */
	public void goToMainGame() {
		if (mainViewController != null) {
			if (nowStatus == 1) {
				if (mainMenuBackViewUnit != null) {
					mainMenuBackViewUnit.fadeFrontViewAlpha = 255;
				}
				if (mainViewController != null) {
					mainViewController.goToMainGame(stageSelectViewUnit.stageIndex);
				}
				nowStatus = 100;
			}
		}
	}
	
	/**
	 * Shows the help unit and enters state 10. gameDraw and gameOnTouch then serve only the help
	 * unit until backToMainMenuFromHelp.
	 */
	public void goToOther() {
		if (nowStatus == 0) {
			appDelegate.doSoundPoolPlay(1);
			if (helpUnit != null) {
				helpUnit.doDisplay();
				helpUnit.hidden = false;
			}
			nowStatus = 10;
		}
	}
	
	public void goToMoreApp() {
		if (nowStatus == 0) {
			appDelegate.doSoundPoolPlay(1);
			if (appDelegate != null) {
				appDelegate.goToMoreApp();
			}
		}
	}
	
	public void goToCK() {
		if (nowStatus == 0) {
			appDelegate.doSoundPoolPlay(1);
			if (appDelegate != null) {
				appDelegate.goToCK();
			}
		}
	}
	
	/**
	 * Unlike the other go-to methods, this one acts only in the help state (10).
	 */
	public void goToSlosPage() {
		if (nowStatus == 10) {
			appDelegate.doSoundPoolPlay(1);
			if (appDelegate != null) {
				appDelegate.goToSlosPage();
			}
		}
	}
	
	/**
	 * Leaderboard results are passed to the ranking view only while it is visible; otherwise they
	 * are dropped.
	 */
	public void getLeaderboardTopReceived() {
		if (rankingViewUnit != null && !rankingViewUnit.hidden) {
			rankingViewUnit.getLeaderboardTopReceived();
		}
	}
	
	public void doManualLayoutDisplay(short _index) {
		if (mainViewController != null) {
			mainViewController.doManualLayoutDisplay(_index);
		}
	}
	
	/**
	 * Touches go to one layer at a time by priority. In state 10 only help receives them. In state
	 * 0 the order is name input, ranking, the four alerts, the stage selector and then the back
	 * view. A visible overlay takes every touch and returns true; the selector and back view
	 * return their own result. States -1, 1 and 100 return false.
	 */
	public boolean gameOnTouch(MotionEvent event) {
		boolean returnF = false;
		if (nowStatus == 10) {
			if (helpUnit != null) {
				returnF = helpUnit.gameOnTouch(event);
				if (returnF) {
					return returnF;
				}
			}
		} else if (nowStatus == 0) {
			if (playerNameInputViewUnit != null && !playerNameInputViewUnit.hidden) {
				playerNameInputViewUnit.gameOnTouch(event);
				return true;
			}
			if (rankingViewUnit != null && !rankingViewUnit.hidden) {
				rankingViewUnit.gameOnTouch(event);
				return true;
			}
			// The alert checks come before the stage selector, so taps cannot reach the selector
			// or menu buttons while any alert is shown.
			if (stageToolGetAlert != null && !stageToolGetAlert.hidden) {
				stageToolGetAlert.gameOnTouch(event);
				return true;
			}
			if (stageToolLockAlert != null && !stageToolLockAlert.hidden) {
				stageToolLockAlert.gameOnTouch(event);
				return true;
			}
			if (stageManualAlert != null && !stageManualAlert.hidden) {
				stageManualAlert.gameOnTouch(event);
				return true;
			}
			if (lockStageInfoAlert != null && !lockStageInfoAlert.hidden) {
				lockStageInfoAlert.gameOnTouch(event);
				return true;
			}
			if (stageSelectViewUnit != null && !stageSelectViewUnit.hidden) {
				returnF = stageSelectViewUnit.gameOnTouch(event);
				if (returnF) {
					return returnF;
				}
			}
			if (mainMenuBackViewUnit != null) {
				returnF = mainMenuBackViewUnit.gameOnTouch(event);
				if (returnF) {
					return returnF;
				}
			}
		}
		return returnF;
	}
	
	/**
	 * Draws the back view first, then the visible alerts, the ranking view and the name input, so
	 * later items appear on top. The name input and ranking, which win touch priority, are drawn
	 * last. In state 100, and in any state outside -1 to 1 and 10, nothing is drawn.
	 */
	public void gameDraw(Canvas canvas) {
		if (nowStatus == 10) {
			if (helpUnit != null && !helpUnit.hidden) {
				helpUnit.gameDraw(canvas);
			}
		} else if (nowStatus >= -1 && nowStatus <= 1) {
			if (mainMenuBackViewUnit != null) {
				mainMenuBackViewUnit.gameDraw(canvas);
			}
			
			if (lockStageInfoAlert != null && !lockStageInfoAlert.hidden) {
				lockStageInfoAlert.gameDraw(canvas);
			}
			
			if (stageManualAlert != null && !stageManualAlert.hidden) {
				stageManualAlert.gameDraw(canvas);
			}
			
			if (stageToolGetAlert != null && !stageToolGetAlert.hidden) {
				stageToolGetAlert.gameDraw(canvas);
			}
			
			if (stageToolLockAlert != null && !stageToolLockAlert.hidden) {
				stageToolLockAlert.gameDraw(canvas);
			}
			
			if (rankingViewUnit != null && !rankingViewUnit.hidden) {
				rankingViewUnit.gameDraw(canvas);
			}
			
			if (playerNameInputViewUnit != null && !playerNameInputViewUnit.hidden) {
				playerNameInputViewUnit.gameDraw(canvas);
			}
		}
	}

	@Override
	public void buttonClick(short _tag, short _subtag, short _buttonIndex) {
		if (_tag == 0) {
			if (_buttonIndex == 0) {
				
			} else if (_buttonIndex == 1) {
				readyGoToMainGame();
			}
		} else if (_tag == 1) {
			
		} else if (_tag == 10) {
			if (_buttonIndex == 0) {
				
			} else if (_buttonIndex == 1) {
				// This call uses the selector's current stage and tool, not the values passed when
				// the alert was shown.
				callComCalroraCkWithStageIndex(stageSelectViewUnit.stageIndex, stageSelectViewUnit.toolIndex);
			}
		}
	}
	
	/**
	 * Maps stage 2 tool 0 to code 69 and stage 3 tool 0 to code 70. Every other pair keeps -1 and
	 * makes no call to the app delegate.
	 */
	public void callComCalroraCkWithStageIndex(short _stageIndex, short _toolIndex) {
		if (appDelegate != null) {
			short getStageToolShort = -1;
			if (_stageIndex == 2) {
				if (_toolIndex == 0) {
					getStageToolShort = 69;
				}
			} else if (_stageIndex == 3) {
				if (_toolIndex == 0) {
					getStageToolShort = 70;
				}
			}
			if (getStageToolShort >= 0) {
				appDelegate.callComCalroraCkWithGetStageToolShort(getStageToolShort);
			}
		}
	}
	
	/**
	 * Recycles the three alert bitmaps, destroys each child unit and clears every reference. After
	 * this, doLoop sees a null appDelegate and does nothing.
	 */
	public void onDestroy() {
		if (stageToolLockAlertBitmap != null) {
			if (!stageToolLockAlertBitmap.isRecycled()) {
				stageToolLockAlertBitmap.recycle();
			}
			stageToolLockAlertBitmap = null;
		}
		
		if (stageToolGetAlertBitmap != null) {
			if (!stageToolGetAlertBitmap.isRecycled()) {
				stageToolGetAlertBitmap.recycle();
			}
			stageToolGetAlertBitmap = null;
		}
		
		if (stageManualBitmap != null) {
			if (!stageManualBitmap.isRecycled()) {
				stageManualBitmap.recycle();
			}
			stageManualBitmap = null;
		}
		
		if (helpUnit != null) {
			helpUnit.onDestroy();
			helpUnit = null;
		}
		
		if (stageToolLockAlert != null) {
			stageToolLockAlert.onDestroy();
			stageToolLockAlert = null;
		}
		
		if (stageToolGetAlert != null) {
			stageToolGetAlert.onDestroy();
			stageToolGetAlert = null;
		}
		
		if (lockStageInfoAlert != null) {
			lockStageInfoAlert.onDestroy();
			lockStageInfoAlert = null;
		}
		
		if (stageManualAlert != null) {
			stageManualAlert.onDestroy();
			stageManualAlert = null;
		}
		
		if (stageSelectViewUnit != null) {
			stageSelectViewUnit.onDestroy();
			stageSelectViewUnit = null;
		}
		
		if (rankingViewUnit != null) {
			rankingViewUnit.onDestroy();
			rankingViewUnit = null;
		}
		
		if (playerNameInputViewUnit != null) {
			playerNameInputViewUnit.onDestroy();
			playerNameInputViewUnit = null;
		}
		
		if (mainMenuBackViewUnit != null) {
			mainMenuBackViewUnit.onDestroy();
			mainMenuBackViewUnit = null;
		}
		// The two references passed into the constructor are cleared last, after all child units
		// have been destroyed.
		mainViewController = null;
		appDelegate = null;
	}
}
