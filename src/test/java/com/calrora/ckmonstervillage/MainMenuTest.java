/*
 * Drives the running app's main menu and checks the name panel, stage stepping, stage and tool
 * alerts, the help manual and the external links. Each test writes its high scores, play counts,
 * tool dates or player name into the "default" preferences before startApp, so the app sees them
 * at launch. Taps land at the centre of buttons whose positions come from the view units' fields,
 * so the tests follow layout changes without fixed coordinates. Started activities are read back
 * from the shadow application.
 */
package com.calrora.ckmonstervillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrora.custom.AlertUnitType0;
import com.calrora.manual.ManualScrollViewUnit;
import com.calrora.page0.mainmenu.HelpUnit;
import com.calrora.page0.mainmenu.MainMenuBackViewUnit;
import com.calrora.page0.mainmenu.MainMenuViewController;
import com.calrora.page0.mainmenu.PlayerNameInputViewUnit;
import com.calrora.page0.mainmenu.StageSelectViewUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The main menu through the running app: touches at the positions its views publish,
 * then what the app stores, shows or starts. The alerts and the background view are private to
 * MainMenuViewController, so they are read by field name.
 */
public class MainMenuTest extends AppTestBase {

	// Player name
	@Test
	public void doneSavesTheTypedNameAndAnEmptyNameKeepsThePanelOpen() {
		startApp();
		PlayerNameInputViewUnit panel = menu().playerNameInputViewUnit;
		// No name is stored here, so the panel is open; Done with empty text must raise the
		// please-input alert and leave the panel and its text field up.
		panel.playerNameEditField.setText("");
		tapDone(panel);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(appDelegate.getString(R.string.PleaseInputPlayerName), shadowOf(dialog).getMessage().toString());
		assertFalse(panel.hidden);
		assertEquals(View.VISIBLE, panel.playerNameEditField.getVisibility());

		// Once the dialog is dismissed, a non-empty name on Done is stored under player_name and
		// the panel and its field go away.
		dialog.dismiss();
		panel.playerNameEditField.setText("Bob");
		tapDone(panel);

		assertEquals("Bob", prefs().getString("player_name", ""));
		assertTrue(panel.hidden);
		assertEquals(View.GONE, panel.playerNameEditField.getVisibility());
	}

	// Stage selector
	@Test
	public void arrowsStepThroughTheStagesAndStopAtBothEnds() {
		// Only stage 1 gets a score, so stage 1 shows its title while stage 2 stays "? ? ?".
		prefs().edit().putFloat("stage_1_high_score", 5000f).commit();
		startWithName();
		StageSelectViewUnit selector = menu().stageSelectViewUnit;
		// A flip negates animeRev, so after 1.5 s the opposite sign is expected.
		short animeRev = selector.animeRev;
		idle(1500);
		assertEquals("stage 0's character flips every 1.5 s", -animeRev, selector.animeRev);
		assertFalse(selector.characterImage0ArrayList.contains(null) || selector.characterLockImage0ArrayList.contains(null)
				|| selector.characterBlackImage0ArrayList.contains(null));

		// Left at stage 0 must stay at 0, the lower stop.
		tapLeft();
		assertEquals(0, selector.stageIndex);
		tapRight();
		assertEquals(1, selector.stageIndex);
		assertEquals(appDelegate.getString(R.string.Phantom_), selector.titleLabelString);
		tapRight();
		assertEquals(2, selector.stageIndex);
		assertEquals("? ? ?", selector.titleLabelString);
		// Two rights from stage 2 end at 3, the upper stop; then four lefts from 3 end at 0, one
		// more than needed.
		tapRight();
		tapRight();
		assertEquals(3, selector.stageIndex);
		tapLeft();
		tapLeft();
		tapLeft();
		tapLeft();
		assertEquals(0, selector.stageIndex);
		assertEquals(appDelegate.getString(R.string.Skeleton_), selector.titleLabelString);
	}

	// Play a stage
	@Test
	public void theCharacterOpensTheManualWhoseStartButtonPlaysThatStage() {
		// A score of 0 is enough to unlock stage 1, whose character opens the manual rather than
		// the lock alert.
		prefs().edit().putFloat("stage_1_high_score", 0f).commit();
		startWithName();
		tapRight();
		tapCharacter();

		AlertUnitType0 manual = alert("stageManualAlert");
		assertFalse(manual.hidden);
		assertEquals(appDelegate.getString(R.string.Phantom_), manual.titleLabelString);
		assertTrue(String.join(" ", manual.contentLabelStrings).contains("30"));
		assertNotNull(ReflectionHelpers.getField(manual, "smallImage0Bitmap"));

		tapButton1(manual);
		// One second lets the transition into the game run before the status and stage index are
		// read.
		idle(1000);
		assertEquals(1, appDelegate.getNowStatus());
		assertEquals(1, mainViewController().mainGameViewController.stageIndex);
	}

	// A locked stage and the single-button alert (type 1)
	@Test
	public void aLockedStageShowsItsUnlockConditionAndOkClosesItWithoutAGame() {
		prefs().edit().putFloat("stage_1_high_score", 0f).commit();
		startWithName();
		// Stage 2 has no score, so its character opens the lock alert and leaves the manual
		// hidden.
		tapRight();
		tapRight();
		tapCharacter();

		AlertUnitType0 lock = alert("lockStageInfoAlert");
		assertFalse(lock.hidden);
		assertTrue(alert("stageManualAlert").hidden);
		assertTrue(String.join(" ", lock.contentLabelStrings).contains("10000"));
		assertEquals(-1, lock.button0Status);

		tapButton1(lock);
		// After OK and the idle, both statuses stay 0, so no game was started.
		idle(1000);
		assertTrue(lock.hidden);
		assertEquals(0, appDelegate.getNowStatus());
		assertEquals(0, menu().nowStatus);
	}

	// Alert rule: a press is dropped when the alert is reset or popped again before its click
	@Test
	public void aResetOrReopenWithinTheClickDelayStartsNoGame() {
		startWithName();
		tapCharacter();
		AlertUnitType0 manual = alert("stageManualAlert");

		// Only the press happens here; hiding the alert before its 100 ms click must drop the
		// press, and the idle then lets the pending click run against the cleared state.
		pressButton1(manual);
		menu().hiddenAlert();
		idle(1000);
		assertTrue(manual.hidden);
		assertEquals(0, menu().nowStatus);

		tapCharacter();
		pressButton1(manual);
		// Reopening the alert inside the click delay also resets the press, so the alert stays
		// open and no game starts.
		menu().displayStageManualAlert();
		idle(1000);
		assertFalse(manual.hidden);
		assertEquals(0, menu().nowStatus);
		assertEquals(0, appDelegate.getNowStatus());
	}

	// Stage tool, locked
	@Test
	public void aLockedToolShowsThePlaysSoFar() {
		// One minute in the past, formatted as the app stores it, so stage 3's tool date has
		// already expired.
		String past = new SimpleDateFormat(AppDelegate.DATE_FORMAT).format(new Date(System.currentTimeMillis() - 60000));
		// Stages 2 and 3 are unlocked with play counts 4 and 7; stage 2 has no tool date, stage 3
		// an expired one.
		prefs().edit().putFloat("stage_2_high_score", 0f).putFloat("stage_3_high_score", 0f)
				.putInt("stage_2_play_times", 4).putInt("stage_3_play_times", 7)
				.putString("stage_3_tool_0_date", past).commit();
		startWithName();
		AlertUnitType0 toolLock = alert("stageToolLockAlert");

		tapRight();
		tapRight();
		tapTool();
		assertFalse(toolLock.hidden);
		// The fifth text line ends with the stage's play count.
		assertTrue(toolLock.contentLabelStrings[4].endsWith(" 4"));
		assertNotNull(ReflectionHelpers.getField(toolLock, "smallImage0Bitmap"));
		tapButton1(toolLock);
		assertTrue(toolLock.hidden);

		tapRight();
		tapTool();
		assertFalse("an expired tool date counts as locked", toolLock.hidden);
		assertTrue(toolLock.contentLabelStrings[4].endsWith(" 7"));
		assertTrue(alert("stageToolGetAlert").hidden);
		// Neither lock alert may start an activity.
		assertNull(shadowOf(appDelegate).getNextStartedActivity());
	}

	// Stage tool, unlocked
	@Test
	public void theTransferAlertsYesHandsTheToolCodeToTheCompanionApp() {
		// One hour ahead, so both tools count as unlocked.
		String ahead = new SimpleDateFormat(AppDelegate.DATE_FORMAT).format(new Date(System.currentTimeMillis() + 3600000));
		prefs().edit().putFloat("stage_2_high_score", 0f).putFloat("stage_3_high_score", 0f)
				.putString("stage_2_tool_0_date", ahead).putString("stage_3_tool_0_date", ahead).commit();
		startWithName();
		AlertUnitType0 transfer = alert("stageToolGetAlert");
		tapRight();
		tapRight();

		tapTool();
		assertNotNull(ReflectionHelpers.getField(transfer, "smallImage0Bitmap"));
		// Before the companion package is installed, yes opens a store page instead.
		tapButton1(transfer);
		assertEquals("market://details?id=com.calrora.ck", shadowOf(appDelegate).getNextStartedActivity().getDataString());

		// Installing a PackageInfo under COMPANION_APP_PACKAGE in the shadow package manager makes
		// the app find the companion.
		PackageInfo companion = new PackageInfo();
		companion.packageName = AppDelegate.COMPANION_APP_PACKAGE;
		shadowOf(appDelegate.getPackageManager()).installPackage(companion);
		tapTool();
		assertFalse(transfer.hidden);
		tapButton1(transfer);
		Intent intent = shadowOf(appDelegate).getNextStartedActivity();
		assertEquals(AppDelegate.COMPANION_APP_PACKAGE, intent.getPackage());
		// Stages 2 and 3 send different codes under getStageToolShort; the -1 default makes a
		// missing extra fail.
		assertEquals(69, intent.getShortExtra("getStageToolShort", (short) -1));

		tapRight();
		tapTool();
		tapButton1(transfer);
		assertEquals(70, shadowOf(appDelegate).getNextStartedActivity().getShortExtra("getStageToolShort", (short) -1));
	}

	// Help
	@Test
	public void helpOpensAManualThatScrollsAndClosesThenBackReturnsToTheMenu() {
		startWithName();
		openHelp();
		assertEquals(10, menu().nowStatus);

		HelpUnit help = ReflectionHelpers.getField(menu(), "helpUnit");
		// The first help button opens the manual layout, and 500 ms covers its fade-in.
		tapHelp(help, help.buttonOffsetYArray[0]);
		idle(500);
		View manualLayout = mainViewController().manualLayout;
		assertEquals(View.VISIBLE, manualLayout.getVisibility());
		ManualScrollViewUnit manual = mainViewController().manualLayout.manualScrollViewUnit;
		// The scroll offset grows by fromY minus toY: 300 to 100 gives 200.
		drag(manual, 300, 100);
		assertEquals(200f, manual.offsetScrollY, 0.01f);
		// 200 plus 1400 would pass the end, so the offset clamps at 880 - 470 = 410.
		drag(manual, 400, -1000);
		assertEquals("clamped to the image's end", 880f - 470f, manual.offsetScrollY, 0.01f);
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		manual.draw(new Canvas(screen));
		assertNotEquals("the image (manual000_en) reaches the screen's bottom, not the white ground", Color.WHITE, screen.getPixel(5, 465));

		mainViewController().manualLayout.closeButton.performClick();
		// The close fade needs about 600 ms before the layout turns GONE.
		idle(600);
		assertEquals(View.GONE, manualLayout.getVisibility());

		// The fourth help button leaves help: status -1 at once, then 0 after the fade.
		tapHelp(help, help.buttonOffsetYArray[3]);
		assertEquals(-1, menu().nowStatus);
		idle(600);
		assertEquals(0, menu().nowStatus);
	}

	// Links
	@Test
	public void moreAppCkAndTheSlosPageOpenTheirPages() {
		startWithName();
		MainMenuBackViewUnit back = ReflectionHelpers.getField(menu(), "mainMenuBackViewUnit");

		tap(back.moreAppButtonOffsetX + back.buttonWidth / 2, back.moreAppButtonOffsetY + back.buttonHeight / 2);
		// Each assertView takes the next started intent off the shadow's queue, so every link is
		// checked against its own intent.
		assertView("http://www.studio.example/apps/");
		tap(back.ckButtonOffsetX + back.ckButtonWidth / 2, back.ckButtonOffsetY + back.ckButtonHeight / 2);
		assertView("http://www.studio.example/apps/chickkitchen/");

		openHelp();
		HelpUnit help = ReflectionHelpers.getField(menu(), "helpUnit");
		tapHelp(help, help.buttonOffsetYArray[2]);
		assertView("http://www.studio.example/slos/");
	}

	// ---- helpers ----

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("default", 0);
	}

	private void startWithName() {
		// A stored name keeps the name panel closed, so the test starts on the bare menu.
		prefs().edit().putString("player_name", "Alice").commit();
		startApp();
	}

	private MainMenuViewController menu() {
		return mainViewController().mainMenuViewController;
	}

	private AlertUnitType0 alert(String field) {
		// Read by field name, so a renamed field fails only when the test runs.
		return ReflectionHelpers.getField(menu(), field);
	}

	private void tapDone(PlayerNameInputViewUnit panel) {
		tap(panel.closeButtonOffsetX + panel.closeButtonWidth / 2, panel.closeButtonOffsetY + panel.closeButtonHeight / 2);
	}

	private void tapLeft() {
		StageSelectViewUnit s = menu().stageSelectViewUnit;
		tap(s.leftButtonOffsetX + s.leftButtonWidth / 2, s.leftButtonOffsetY + s.leftButtonHeight / 2);
	}

	private void tapRight() {
		StageSelectViewUnit s = menu().stageSelectViewUnit;
		tap(s.rightButtonOffsetX + s.rightButtonWidth / 2, s.rightButtonOffsetY + s.rightButtonHeight / 2);
	}

	/** The character and tool buttons keep their right and bottom edges in Width and Height. */
	private void tapCharacter() {
		StageSelectViewUnit s = menu().stageSelectViewUnit;
		tap((s.characterButtonOffsetX + s.characterButtonWidth) / 2, (s.characterButtonOffsetY + s.characterButtonHeight) / 2);
	}

	private void tapTool() {
		StageSelectViewUnit s = menu().stageSelectViewUnit;
		tap((s.stageTool0ButtonOffsetX + s.stageTool0ButtonWidth) / 2, (s.stageTool0ButtonOffsetY + s.stageTool0ButtonHeight) / 2);
	}

	private void tapButton1(AlertUnitType0 alert) {
		tap(alert.button1OffsetX + alert.buttonWidth / 2, alert.button1OffsetY + alert.buttonHeight / 2);
	}

	/** A press alone: its click is still 100 ms away. */
	private void pressButton1(AlertUnitType0 alert) {
		// Without an idle, the 100 ms click stays pending for the caller to interfere with.
		long now = SystemClock.uptimeMillis();
		mainViewController().gameOnTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				alert.button1OffsetX + alert.buttonWidth / 2, alert.button1OffsetY + alert.buttonHeight / 2, 0));
	}

	/** The round options button, then the help's fade-in (help takes touches only after it). */
	private void openHelp() {
		MainMenuBackViewUnit back = ReflectionHelpers.getField(menu(), "mainMenuBackViewUnit");
		tap(back.otherButtonOffsetX + back.otherButtonWidth / 2, back.otherButtonOffsetY + back.otherButtonHeight / 2);
		idle(500);
	}

	/** Help's four buttons share x and size and differ in y. */
	private void tapHelp(HelpUnit help, float buttonOffsetY) {
		tap(help.buttonOffsetX + help.buttonWidth / 2, buttonOffsetY + help.buttonHeight / 2);
	}

	private void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		// Sent straight to the view rather than through the main view controller, at x 160, the
		// middle of the 320-pixel screen.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 160, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 160, toY, 0));
	}

	private void assertView(String url) {
		Intent intent = shadowOf(appDelegate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
