/*
 * Robolectric tests that drive the main game inside the running app and check its screens, saved
 * scores, unlocks, sharing and full-screen ad. Each test starts the app with the base class's
 * startApp, enters a stage through goToMainGame, advances the looper with idle and taps at
 * coordinates read from the game's views. Private state of the views and delegate is read by
 * reflection through field. The helpers build on each other: startStage waits out the countdown,
 * runOutOfTime ends the round, and playToResult then waits for the result screen. game() and
 * back() read through the running view controller, so they are used only after startApp.
 */
package com.calrora.page3.maingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.AppTestBase;
import com.calrora.custom.AlertUnitType0;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The main game (play, pause, result, sharing from the unlock alert, the full-screen ad) played
 * through the running app: a stage is started as the menu's fade-out starts it, the looper is
 * advanced and the game's buttons are pressed at the positions its views lay out.
 *
 * The game clock (MainGameBackView.gameLoop) reads the wall clock, not the looper's, so idling the
 * looper alone does not use up a stage's time: the tests set the time left (GameViewUnit.usedTime)
 * as the game would have reached it and let the game's own ticks run it out.
 */
public class MainGameTest extends AppTestBase {

	/**
	 * The "default" preferences file; tests write seed values here (high scores, leaderboards,
	 * play counts) before a stage starts, and read stored results back from it.
	 */
	private SharedPreferences prefs;

	@Before
	public void storeNameAndRegisterMusic() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("default", 0);
		// commit writes synchronously, so the name is stored before any test starts the app; the
		// share text in the unlock-alert test begins with this name.
		prefs.edit().putString("player_name", "Alice").commit();
		// Without media info, MediaPlayer.create returns null under Robolectric and no music plays.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void aStageCountsDownScoresTouchesRunsOutAndShowsTheResult() {
		startApp();
		mainViewController().goToMainGame((short) 0);
		assertEquals(1, appDelegate.getNowStatus());
		idle(300);
		assertEquals(-3, game().nowStatus);
		assertEquals("3", back().frontMessageLabelString);
		idle(700);
		assertEquals("2", back().frontMessageLabelString);
		idle(700);
		assertEquals("1", back().frontMessageLabelString);
		assertEquals(-3, game().nowStatus);
		// The timings trace the countdown: "3" at 300 ms, "2" at 1000 ms, "1" at 1700 ms, and play
		// (status 0) by 2200 ms. startStage's 2500 ms wait covers this.
		idle(500);
		assertEquals(0, game().nowStatus);
		GameViewUnit gameView = back().gameViewUnit;
		assertNotNull(gameView.back_ground_back_Bitmap);
		assertNotNull(back().gameButtonsViewUnit.button_Bitmap_0);
		assertEquals(20000, gameView.timeLimit);
		assertFalse(back().timeDisplayViewUnit.hidden);
		// The bar starts nearly full; the 0.99 margin allows for the time the first ticks may
		// already have used.
		assertTrue(back().timeDisplayViewUnit.fillWidth > back().timeDisplayViewUnit.width * 0.99f);

		GameCharacterUnit front = gameView.gameCharacterUnitsArrayList.get(0);
		// Pressing the column of the character at the head of the queue scores one point, starts
		// the combo and takes that character off the queue.
		pressColumn(front.column);
		assertEquals(1.0f, gameView.score, 0.0f);
		assertEquals(1, gameView.hit_count);
		assertEquals(1, gameView.comboViewUnit.combo);
		assertNotSame(front, gameView.gameCharacterUnitsArrayList.get(0));
		// A miss on a stage-0 character costs one point and leaves the combo and the queue alone.
		front = gameView.gameCharacterUnitsArrayList.get(0);
		// Adding one modulo 3 picks another of the three columns, e.g. column 2 gives 0, so the
		// press misses.
		pressColumn((short) ((front.column + 1) % 3));
		assertEquals(0.0f, gameView.score, 0.0f);
		assertEquals(1, gameView.comboViewUnit.combo);
		assertSame(front, gameView.gameCharacterUnitsArrayList.get(0));
		// The title label above the field shows the score, no longer the stage number "1".
		assertTrue(drawnTexts().contains("0@" + (float) field(back(), "titleLabelOffsetY")));

		gameView.usedTime = 5500;
		idle(100);
		// With 5500 ms left, the label shows 5 whole seconds; the half second is dropped.
		assertEquals("00 05", back().timeLabelString);
		TimeDisplayViewUnit bar = back().timeDisplayViewUnit;
		// The fill is width × time left / 20000, within half a pixel. 5500 / 20000 = 0.275 of the
		// width, which is under the 0.28 bound on the next line.
		assertEquals(bar.width * gameView.usedTime / 20000f, bar.fillWidth, 0.5f);
		assertTrue(bar.fillWidth < bar.width * 0.28f);

		runOutOfTime();
		assertEquals(2, game().nowStatus);
		assertEquals("Time's Up!", back().frontMessageLabelString);
		assertTrue(back().gameButtonsViewUnit.hidden);
		idle(1600);
		// The game still shows "Time's Up!" (status 2) 1600 ms after the time runs out, and shows
		// the result (status 3) within the next 100 ms.
		assertEquals(2, game().nowStatus);
		idle(100);
		assertEquals(3, game().nowStatus);
		assertFalse(back().gameResultViewUnit.hidden);
		assertEquals("Skeleton", back().gameResultViewUnit.titleLabelString);
		assertNotNull(back().list_logo_Bitmap);
		assertNotNull(back().restart_logo_Bitmap);
	}

	@Test
	public void theTimeOutButtonPausesAndContinueRestartAndBackAct() {
		startStage((short) 1);
		MainGameBackView back = back();
		// The delegate's music player exists only because @Before gives ShadowMediaPlayer media
		// info.
		MediaPlayer music = field(appDelegate, "bgmPlayer");
		assertTrue(music.isPlaying());

		pressTimeOut();
		assertEquals(1, game().nowStatus);
		assertEquals("Time Out", back.frontMessageLabelString);
		assertFalse(music.isPlaying());

		// Taps 28 px right of and below the button's top-left corner, inside the button.
		tap(back.continueButtonOffsetX + 28, back.continueButtonOffsetY + 28);
		assertEquals(0, game().nowStatus);
		assertTrue(music.isPlaying());
		assertFalse(back.gameButtonsViewUnit.hidden);

		back.gameViewUnit.score = 300;
		pressTimeOut();
		tap(back.restartButtonOffsetX + 28, back.restartButtonOffsetY + 28);
		assertEquals(-3, game().nowStatus);
		assertEquals(0.0f, back.gameViewUnit.score, 0.0f);
		// Restart clears the score and resets the time left to the stage's limit, which is 30000
		// ms for stage 1 and 20000 ms for stage 0.
		assertEquals(30000, back.gameViewUnit.usedTime);
		idle(2500);
		assertEquals(0, game().nowStatus);

		pressTimeOut();
		tap(back.backButtonOffsetX + 28, back.backButtonOffsetY + 28);
		// Back sets the game to -1000 at once. The app status returns to 0 after one tick, and the
		// menu passes from -1 to 0 within 2500 ms, with stage select showing.
		assertEquals(-1000, game().nowStatus);
		idle(100);
		assertEquals(0, appDelegate.getNowStatus());
		assertEquals(-1, mainViewController().mainMenuViewController.nowStatus);
		idle(2500);
		assertEquals(0, mainViewController().mainMenuViewController.nowStatus);
		assertFalse(mainViewController().mainMenuViewController.stageSelectViewUnit.hidden);
	}

	@Test
	public void theResultSavesTheHighScoreRanksAndUnlocksTheNextStage() throws Exception {
		startStage((short) 0);
		// Stage 1 reads -1 before this round and 0 after it; the unlock alert reports that change.
		assertEquals(-1.0f, appDelegate.getStageHighScore((short) 1), 0.0f);
		back().gameViewUnit.score = 5000;
		playToResult();

		assertEquals(5000.0f, appDelegate.getStageHighScore((short) 0), 0.0f);
		Date saved = new SimpleDateFormat(AppDelegate.DATE_FORMAT).parse(appDelegate.getStageHighScoreDate((short) 0));
		assertTrue(Math.abs(saved.getTime() - System.currentTimeMillis()) < 60000);
		// The rank is zero-based and shown one-based, so newRank 0 reads "Rank 1".
		assertEquals(0, back().newRank);
		assertEquals("Rank 1", back().gameResultViewUnit.rankMessageLabelString);
		assertEquals("5000", back().gameResultViewUnit.scoreLabelString);
		assertEquals(0.0f, appDelegate.getStageHighScore((short) 1), 0.0f);

		AlertUnitType0 unlockAlert = field(back(), "alertUnitType0");
		// The unlock alert appears between 1900 and 2100 ms after the result screen.
		idle(1900);
		assertTrue(unlockAlert.hidden);
		idle(200);
		assertFalse(unlockAlert.hidden);
		assertEquals("Stage Unlocked", unlockAlert.titleLabelString);
		assertEquals("\"Phantom\" stage is unlocked!", unlockAlert.contentLabelStrings[2]);
		assertNotNull(back().unlock_back_Bitmap);
	}

	@Test
	public void aShareFromTheUnlockAlertAfterStageIndexTwoNamesIttanMomen() {
		// A high score of 0 (rather than -1) puts stage 2 in the same state that unlocked stages
		// have in the other tests. The 16000 points played here reach the 15000 needed to unlock
		// the next stage.
		prefs.edit().putFloat("stage_2_high_score", 0).commit();
		startStage((short) 2);
		back().gameViewUnit.score = 16000;
		playToResult();
		idle(2100);
		AlertUnitType0 unlockAlert = field(back(), "alertUnitType0");
		assertEquals("\"Ittan-Momen\" stage is unlocked!", unlockAlert.contentLabelStrings[2]);

		ShareButtonsViewUnit buttons = field(back(), "shareButtonsViewUnit");
		tap(buttons.mailButtonOffsetX + 10, buttons.mailButtonOffsetY + 10);
		idle(100);
		// The next started activity carries the mail intent in its EXTRA_INTENT extra, so the
		// subject and text are read from that inner intent.
		Intent mail = shadowOf(appDelegate).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Monster Tap \"Ittan-Momen\" stage is unlocked!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Alice unlocked \"Ittan-Momen\" stage!"));

		// A tap whose 200 ms click delay outlasts the game view reports nothing.
		tap(buttons.mailButtonOffsetX + 10, buttons.mailButtonOffsetY + 10);
		// The view is captured before the activity is torn down, because back() reads it through
		// the running controller.
		MainGameBackView back = back();
		controller.pause().stop().destroy();
		controller = null;
		back.onDestroy();
		idle(100);
		assertNull(shadowOf(appDelegate).getNextStartedActivity());
	}

	@Test
	public void aRoundBelowTenBetterRecordsIsOutsideTheRankingAndKeepsTheHighScore() throws Exception {
		JSONArray ten = new JSONArray();
		for (int i = 0; i < 10; i++) {
			// The ten seeded records hold 2000 down to 1100 in steps of 100 (i = 9 gives 1100).
			// The 1100 played below therefore ties the tenth record and does not enter the board.
			ten.put(new JSONObject().put("s", 2000 - i * 100).put("da", "2020/01/01 00:00:00").put("r", i));
		}
		prefs.edit().putString("stage_1_leaderboard", ten.toString())
				.putFloat("stage_1_high_score", 2000).putString("stage_1_high_score_date", "2020/01/01 00:00:00")
				.putFloat("stage_2_high_score", 0).commit();
		startStage((short) 1);
		back().gameViewUnit.score = 1100;
		playToResult();

		assertEquals(-1, back().newRank);
		assertEquals("Outside the Ranking", back().gameResultViewUnit.rankMessageLabelString);
		// A round that misses the board leaves the stored leaderboard string, the high score and
		// its date unchanged.
		assertEquals(ten.toString(), prefs.getString("stage_1_leaderboard", ""));
		assertEquals(2000.0f, appDelegate.getStageHighScore((short) 1), 0.0f);
		assertEquals("2020/01/01 00:00:00", appDelegate.getStageHighScoreDate((short) 1));
	}

	@Test
	public void theTenthPlayOfAHundredPointsUnlocksTheStageToolUntilItsDate() throws Exception {
		// Nine earlier plays make this round the tenth; after it, the play count reads 0 again.
		prefs.edit().putInt("stage_2_play_times", 9).commit();
		startStage((short) 2);
		// Stage-2 characters that get away cost 10 points each, so leave a margin above 100.
		back().gameViewUnit.score = 1000;
		playToResult();

		assertEquals(0, appDelegate.getStagePlayTimesWithStageIndex((short) 2));
		String until = appDelegate.getStageToolDateWithStageIndex((short) 2, (short) 0);
		long hoursAhead = new SimpleDateFormat(AppDelegate.DATE_FORMAT).parse(until).getTime() - System.currentTimeMillis();
		// The tool's end date must lie at most two hours ahead and no more than a minute short of
		// that.
		assertTrue(hoursAhead > 2 * 3600000L - 60000 && hoursAhead <= 2 * 3600000L);
		// No stage unlock below 15000 points.
		assertEquals(-1.0f, appDelegate.getStageHighScore((short) 3), 0.0f);

		AlertUnitType0 toolAlert = field(back(), "stageToolGetAlert");
		// The tool alert appears between 900 and 1100 ms after the result screen.
		idle(900);
		assertTrue(toolAlert.hidden);
		idle(200);
		assertFalse(toolAlert.hidden);
		assertEquals("\"Flame\" is unlocked.", toolAlert.contentLabelStrings[1]);
		assertNotNull(back().stageToolGetAlertBitmap);
		// The alert shows only the first 16 characters of the stored date string.
		assertEquals("（Until " + until.substring(0, 16) + "）", toolAlert.contentLabelStrings[3]);

		prefs.edit().putString("stage_2_tool_0_date", new SimpleDateFormat(AppDelegate.DATE_FORMAT)
				.format(new Date(System.currentTimeMillis() - 1000))).commit();
		// A stored tool date one second in the past makes the getter return an empty string.
		assertEquals("", appDelegate.getStageToolDateWithStageIndex((short) 2, (short) 0));
	}

	@Test
	public void theLocalLeaderboardKeepsTheTenBestInOrderWithRanksRenumbered() throws Exception {
		startApp();
		int[] scores = {500, 900, 100, 700, 300, 1000, 200, 800, 400, 600};
		for (int score : scores) {
			appDelegate.saveStageLeaderboardWithScore(score, (short) 3);
		}
		// After the ten scores fill the board, 850 enters at index 2 behind 1000 and 900, and 100
		// drops off. Then 200 only ties the new tenth entry and gets -1, as does 0.
		assertEquals(2, appDelegate.saveStageLeaderboardWithScore(850, (short) 3));
		assertEquals(-1, appDelegate.saveStageLeaderboardWithScore(200, (short) 3));
		assertEquals(-1, appDelegate.saveStageLeaderboardWithScore(0, (short) 3));

		JSONArray board = new JSONArray(prefs.getString("stage_3_leaderboard", ""));
		int[] expected = {1000, 900, 850, 800, 700, 600, 500, 400, 300, 200};
		assertEquals(10, board.length());
		for (int i = 0; i < 10; i++) {
			assertEquals(expected[i], board.getJSONObject(i).getInt("s"));
			// Each stored rank "r" is rewritten to match its position after every insert.
			assertEquals(i, board.getJSONObject(i).getInt("r"));
		}
	}

	@Test
	public void theFullScreenAdShowsHalfASecondAfterTheSecondEndedGame() {
		startStage((short) 0);
		// The count starts one below the threshold. The first ended game shows no dialog within
		// 1000 ms; the second one shows the ad, and the count then equals the constant.
		assertEquals(AppDelegate.FULL_AD_VIEW_DISPLAY_COUNT - 1, appDelegate.fullAdViewDisplayCount);
		playToResult();
		idle(1000);
		assertEquals(null, ShadowDialog.getLatestDialog());

		tap(back().restartButtonOffsetX + 28, back().restartButtonOffsetY + 28);
		assertEquals(-3, game().nowStatus);
		idle(2500);
		runOutOfTime();
		idle(400);
		// The ad dialog is not up 400 ms after the time runs out, but it is showing by 600 ms.
		assertEquals(null, ShadowDialog.getLatestDialog());
		idle(200);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertNotNull(ad);
		assertTrue(ad.isShowing());
		assertEquals(AppDelegate.FULL_AD_VIEW_DISPLAY_COUNT, appDelegate.fullAdViewDisplayCount);
	}

	// ---------------------------------------------------------------------------------------

	private MainGameViewController game() {
		return mainViewController().mainGameViewController;
	}

	private MainGameBackView back() {
		return field(game(), "mainGameBackView");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's own class, not its superclasses. A failed
			// lookup becomes an AssertionError so the test fails; a value of the wrong type fails
			// with a ClassCastException where the caller assigns it.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts that the game screen draws in one frame, each as text@baseline. */
	private List<String> drawnTexts() {
		List<String> texts = new ArrayList<>();
		// The canvas covers a 320×470 bitmap, and its drawText override records text instead of
		// drawing it. Only this String overload with x and y is recorded.
		back().gameDraw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text + "@" + y);
			}
		});
		return texts;
	}

	/** Starts the stage as the menu's fade-out does and waits out the 3-2-1 countdown. */
	private void startStage(short stageIndex) {
		startApp();
		mainViewController().goToMainGame(stageIndex);
		idle(2500);
		assertEquals(0, game().nowStatus);
	}

	private void pressColumn(short column) {
		float[] button = back().gameButtonsViewUnit.gameButtonsArray[column];
		// Taps the midpoint of the button's rectangle, averaging entries 0 and 2 for x and entries
		// 1 and 3 for y.
		tap((button[0] + button[2]) / 2, (button[1] + button[3]) / 2);
	}

	private void pressTimeOut() {
		MainGameBackView back = back();
		// Taps the centre of the time-out button, and the assert checks that the tap paused the
		// game.
		tap(back.timeOutButtonOffsetX + back.timeOutButtonWidth / 2, back.timeOutButtonOffsetY + back.timeOutButtonHeight / 2);
		assertEquals(1, game().nowStatus);
	}

	/**
	 * Leaves the clock at 00 00 and lets the game's ticks take the last milliseconds (its clock is
	 * the wall clock, so this waits, bounded, for it to move).
	 */
	private void runOutOfTime() {
		back().gameViewUnit.usedTime = 0;
		// The five-second deadline makes a clock that never moves fail the assert below instead of
		// hanging the test; each step idles 33 ms.
		long deadline = System.currentTimeMillis() + 5000;
		while (game().nowStatus == 0 && System.currentTimeMillis() < deadline) {
			idle(33);
		}
		assertEquals(2, game().nowStatus);
	}

	private void playToResult() {
		runOutOfTime();
		// The first test shows the result screen between 1600 and 1700 ms after the time runs out,
		// so 1700 ms reaches it.
		idle(1700);
		assertEquals(3, game().nowStatus);
	}
}
