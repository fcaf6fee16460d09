/*
 * Seeds a player name, a stage 0 high score of 3000, an unlocked stage 1 and a two-entry local
 * leaderboard for stage 0, then drives the ranking panel and the game result by tapping at the
 * offsets stored in their fields. Each test starts the app, and most open the ranking through the
 * main menu first. Activities the app starts are read back from the Robolectric application
 * shadow. Share actions arrive wrapped in a chooser, which chosen unwraps, and assertSavedPng
 * checks that the attached PNG lies in the app's files directory and has the expected size.
 */
package com.calrora.mainranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.calrora.ckmonstervillage.AppTestBase;
import com.calrora.ckmonstervillage.R;
import com.calrora.page3.maingame.GameResultViewUnit;
import com.calrora.page3.maingame.MainGameBackView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The ranking panel, its share buttons, and the game result's share buttons. */
public class RankingTest extends AppTestBase {

	/**
	 * Set by openRanking; each test must call openRanking before using it.
	 */
	private RankingViewUnit ranking;

	@Before
	public void storeNameAndScores() {
		// Stage 1 is unlocked only by having a high score key, here 0; stages 2 and 3 have none
		// and stay locked.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("default", 0);
		prefs.edit().putString("player_name", "Alice")
				.putFloat("stage_0_high_score", 3000f).putString("stage_0_high_score_date", "2024/01/02 03:04:05")
				.putFloat("stage_1_high_score", 0f) // stage 1 unlocked without a score; 2 and 3 locked
				// as AppDelegate.saveStageLeaderboardWithScore writes it (org.json escapes '/')
				.putString("stage_0_leaderboard", "[{\"s\":3000,\"da\":\"2024\\/01\\/02 03:04:05\",\"r\":0},"
						+ "{\"s\":1200,\"da\":\"2023\\/12\\/31 23:59:58\",\"r\":1}]")
				.commit();
	}

	@Test
	public void recordTabListsDatesArrowsReachUnlockedStagesNameBarAndBack() {
		startApp();
		openRanking();
		LeaderboardScrollViewUnit list = ranking.localLeaderboardScrollViewUnit;
		assertEquals(0, ranking.leaderboardType);
		// One cell for each of the two entries in the stored stage 0 leaderboard JSON.
		assertEquals(2, list.totalCellsCount);
		assertEquals("3000", list.leadreboardCellArrayList.get(0).scoreLabelString);
		// The local list splits each stored date into a day part in the name label and a time part
		// in the time label, with leading zeros dropped.
		assertEquals("2024/1/2", list.leadreboardCellArrayList.get(0).nameLabelString);
		assertEquals("3:4:5", list.leadreboardCellArrayList.get(0).timeLabelString);
		assertEquals("2023/12/31", list.leadreboardCellArrayList.get(1).nameLabelString);

		// Stage 0 has no left arrow; right goes to stage 1 (unlocked, no records), where the
		// right arrow stops because stage 2 is locked.
		tapAt(ranking.leftButtonOffsetX, ranking.leftButtonOffsetY);
		// On stage 0 there is no left arrow, so a tap at its offsets leaves the stage unchanged.
		assertEquals(0, ranking.stageIndex);
		tapAt(ranking.rightButtonOffsetX, ranking.rightButtonOffsetY);
		assertEquals(1, ranking.stageIndex);
		assertEquals("Phantom", ranking.titleLabelString);
		// The list is rebuilt for stage 1, which has no stored records.
		assertEquals(0, list.totalCellsCount);
		tapAt(ranking.rightButtonOffsetX, ranking.rightButtonOffsetY);
		// A second right tap changes nothing, because the next stage has no high score key and is
		// locked.
		assertEquals(1, ranking.stageIndex);
		tapAt(ranking.leftButtonOffsetX, ranking.leftButtonOffsetY);
		assertEquals(0, ranking.stageIndex);

		tapAt(ranking.closeButtonOffsetX, ranking.closeButtonOffsetY);
		// The close button only hides the panel; openRanking can show it again.
		assertTrue(ranking.hidden);

		openRanking();
		// The tap lands 100 pixels further right than tapAt's usual 10, further into the name bar,
		// and opens the name input.
		tapAt(ranking.playerNameButtonOffsetX + 100, ranking.playerNameButtonOffsetY);
		assertFalse(mainViewController().mainMenuViewController.playerNameInputViewUnit.hidden);
	}

	@Test
	public void lineIsGreyedUntilInstalledThenSendsItsText() {
		startApp();
		openRanking();
		// Status -1 marks the line button as unusable while its package is missing, and a tap then
		// starts no activity.
		assertEquals((short) -1, (short) ReflectionHelpers.getField(ranking, "lineButtonStatus"));
		tapAt(ranking.lineButtonOffsetX, ranking.lineButtonOffsetY);
		assertNull(nextIntent());

		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(appDelegate.getPackageManager()).installPackage(line);
		// Closing and reopening lets the panel check the package again, now that it is installed.
		tapAt(ranking.closeButtonOffsetX, ranking.closeButtonOffsetY);
		openRanking();
		tapAt(ranking.lineButtonOffsetX, ranking.lineButtonOffsetY);
		Intent intent = nextIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("line://msg/text/Monster%20Tap%20Record"));
		// Spaces in the message must be encoded as %20, not as '+'.
		assertFalse(intent.getDataString().contains("+"));
		// Decoding the data string exposes the message so the stage title and score can be
		// checked.
		String text = Uri.decode(intent.getDataString());
		assertTrue(text, text.contains("Skeleton") && text.contains("3000pt"));
	}

	@Test
	public void mailAttachesTheSavedScreenshotOrWithoutAScoreTheIcon() throws IOException {
		startApp();
		openRanking();
		tapAt(ranking.mailButtonOffsetX, ranking.mailButtonOffsetY);
		// Idling lets the screenshot be saved and the chooser started before the intent queue is
		// read.
		idle(600);
		Intent send = chosen(nextIntent());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Record：3000pt"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Alice"));
		assertSavedPng(send, 320, 362); // the name bar and the panel: 42 + 322 - 2 high

		// Stage 1 has no score: the app's icon, which the app wrote at its start, is attached.
		tapAt(ranking.rightButtonOffsetX, ranking.rightButtonOffsetY);
		tapAt(ranking.mailButtonOffsetX, ranking.mailButtonOffsetY);
		idle(600);
		Intent noScore = chosen(nextIntent());
		assertTrue(noScore.getStringExtra(Intent.EXTRA_TEXT).startsWith("Monster Tap (Free App)"));
		// Without a score the attachment is the 96 by 96 app icon rather than a panel screenshot.
		assertSavedPng(noScore, 96, 96);
	}

	@Test
	public void facebookSharesImageAndTextOrTextAloneAndNeedsANetwork() throws IOException {
		startApp();
		openRanking();
		tapAt(ranking.facebookButtonOffsetX, ranking.facebookButtonOffsetY);
		idle(600);
		Intent withScore = chosen(nextIntent());
		assertTrue(withScore.getStringExtra(Intent.EXTRA_TEXT).contains("3000pt"));
		assertSavedPng(withScore, 320, 362);

		// Stage 1 has no score: the text alone.
		tapAt(ranking.rightButtonOffsetX, ranking.rightButtonOffsetY);
		tapAt(ranking.facebookButtonOffsetX, ranking.facebookButtonOffsetY);
		idle(600);
		Intent textOnly = chosen(nextIntent());
		// Without a score the share is plain text with no stream extra.
		assertEquals("text/plain", textOnly.getType());
		assertNull(textOnly.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(textOnly.getStringExtra(Intent.EXTRA_TEXT).startsWith("Monster Tap (Free App)"));

		ConnectivityManager cm = (ConnectivityManager) appDelegate.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a tap shows the NoInternet alert and starts no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapAt(ranking.facebookButtonOffsetX, ranking.facebookButtonOffsetY);
		idle(600);
		assertNull(nextIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(appDelegate.getString(R.string.NoInternet), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void resultShareButtonsShareTheResultPanel() throws IOException {
		startApp();
		mainViewController().goToMainGame((short) 0);
		// The looper's idle time is also what moves the countdown forward.
		idle(3000); // the countdown
		// The game timer reads new Date(), the wall clock, which idling the looper does not move:
		// end the game as the timer does, then 50 frames to the result.
		mainViewController().mainGameViewController.gameEnd();
		idle(2000);
		// Status 3 is the state the game controller reaches once the result is on screen.
		assertEquals(3, mainViewController().mainGameViewController.nowStatus);
		Object backView = ReflectionHelpers.getField(mainViewController().mainGameViewController, "mainGameBackView");
		Object buttons = ReflectionHelpers.getField(backView, "shareButtonsViewUnit");
		float y = ReflectionHelpers.getField(buttons, "facebookButtonOffsetY");
		GameResultViewUnit result = ((MainGameBackView) backView).gameResultViewUnit;

		// Both share buttons use the facebook button's y offset, so only the x offset changes
		// between the two taps.
		tap((float) ReflectionHelpers.getField(buttons, "facebookButtonOffsetX") + 10, y + 10);
		idle(100);
		Intent facebook = chosen(nextIntent());
		// The score is 0 because the game ended without any taps.
		assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("Score:　　0pt"));
		// The shared image has exactly the size of the result panel.
		assertSavedPng(facebook, (int) result.backViewWidth, (int) result.backViewHeight);

		tap((float) ReflectionHelpers.getField(buttons, "mailButtonOffsetX") + 10, y + 10);
		idle(100);
		Intent mail = chosen(nextIntent());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("\"Skeleton\" Score: 0pt"));
		assertSavedPng(mail, (int) result.backViewWidth, (int) result.backViewHeight);
	}

	private void openRanking() {
		Object menuBack = ReflectionHelpers.getField(mainViewController().mainMenuViewController, "mainMenuBackViewUnit");
		float x = ReflectionHelpers.getField(menuBack, "startButtonOffsetX");
		float y = ReflectionHelpers.getField(menuBack, "startButtonOffsetY");
		tap(x + 20, y + 20);
		ranking = mainViewController().mainMenuViewController.rankingViewUnit;
		assertFalse(ranking.hidden);
	}

	/** A tap just inside a button's top-left corner. */
	private void tapAt(float offsetX, float offsetY) {
		// Adds 10 pixels on both axes, so the tap falls inside a button whose top-left corner is
		// at the given offsets.
		tap(offsetX + 10, offsetY + 10);
	}

	private Intent nextIntent() {
		// Removes and returns the oldest activity intent still unread, or null when no activity
		// was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Intent chosen(Intent chooser) {
		// Both share paths wrap their send intent in a chooser; the wrapped intent is returned for
		// checking.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The attachment is a PNG of the given size, saved in the app's own files directory. */
	private void assertSavedPng(Intent send, int width, int height) throws IOException {
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(uri.getPath());
		// The file must lie directly in the app's files directory, not in a subfolder.
		assertEquals(appDelegate.getFilesDir(), file.getParentFile());
		byte[] png = Files.readAllBytes(file.toPath());
		// The bytes are decoded back into a Bitmap only to read its width and height.
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
