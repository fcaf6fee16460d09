/*
 * Starts a local HTTP score server before each test and points the JVM's HTTP proxy settings at
 * it. It seeds a player name and a stage 0 high score of 3000, uploads a higher score as a second
 * device, then opens the ranking and switches to the world top tab. A task parked on AsyncTask's
 * serial executor holds back the app's network tasks until the tab is on screen. The test can
 * therefore check the empty list first, then release the tasks and poll until the stored reply has
 * refilled the open list.
 */
package com.calrora.mainranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calrora.ckmonstervillage.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/** Score upload and world top lists against the stand-in server. */
public class OnlineScoresTest extends AppTestBase {

	/**
	 * Started on port 0, so the system picks a free port; stopped in stopServer after each test.
	 */
	private HttpServer server;
	private SharedPreferences prefs;
	/**
	 * Counted down once, either in the test or in stopServer, so the task parked on the serial
	 * executor never stays blocked after a test that failed early.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		// stubs/server is a test source folder; ScoreServer lives in the unnamed package.
		server = (HttpServer) Class.forName("ScoreServer").getMethod("start", int.class).invoke(null, 0);
		// With these proxy properties, HttpURLConnection sends every plain http request to the
		// local server, whatever host the URL names; the port is read back from the server because
		// port 0 was requested.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("default", 0);
		// The 3000 score and its date are what the app uploads; the later rank and score
		// assertions depend on them.
		prefs.edit().putString("player_name", "Alice")
				.putFloat("stage_0_high_score", 3000f).putString("stage_0_high_score_date", "2024/01/02 03:04:05").commit();
	}

	@After
	public void stopServer() {
		release.countDown();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void openingTheRankingUploadsAndAnOpenWorldTopShowsTheReply() throws Exception {
		// Sent before the app starts, so the server already holds a higher score (4000) and Alice
		// lands in second place.
		uploadAsAnotherDevice("other-device", "Bob", 4000);
		startApp();
		// Hold the app's tasks (they run on AsyncTask's serial executor) until World Top is on screen.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try { release.await(); } catch (InterruptedException e) { }
		});
		RankingViewUnit ranking = openRanking();
		// Switches to the world top tab (type 1); its list is still empty because the app's upload
		// and fetch tasks wait behind the parked task.
		tap(ranking.topLeaderboardButtonOffsetX + 20, ranking.topLeaderboardButtonOffsetY + 20);
		assertEquals(1, ranking.leaderboardType);
		assertEquals(0, ranking.topLeaderboardScrollViewUnit.totalCellsCount);

		// Once released, the loop sleeps so the background thread can run, then idles the main
		// looper so posted results are applied; it gives up after 10 seconds.
		release.countDown();
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (ranking.topLeaderboardScrollViewUnit.totalCellsCount == 0 && System.nanoTime() < deadline) {
			Thread.sleep(20);
			idle(20);
		}

		// The reply is stored: the top list and this device's rank (0-based) and score.
		assertTrue(prefs.getString("stage_0_top_leaderboard", "").contains("Alice"));
		// Rank 1 in this 0-based count means second, behind Bob's 4000.
		assertEquals(1, prefs.getInt("stage_0_top_rank", -1));
		assertEquals(3000, prefs.getInt("stage_0_top_rank_high_score", 0));
		// The open list refreshed: Bob first with a crown, this device second and highlighted.
		assertEquals(2, ranking.topLeaderboardScrollViewUnit.totalCellsCount);
		LeadreboardCell bob = ranking.topLeaderboardScrollViewUnit.leadreboardCellArrayList.get(0);
		LeadreboardCell self = ranking.topLeaderboardScrollViewUnit.leadreboardCellArrayList.get(1);
		assertEquals("Bob", bob.nameLabelString);
		assertEquals("4000", bob.scoreLabelString);
		// Crown images are picked by list position: index 0 for the first row, index 1 for the
		// second.
		assertEquals(appDelegate.crownImageArrayList.get(0), bob.image0_Bitmap);
		assertEquals(0xff000000, bob.nameLabelColor0);
		assertEquals("Alice", self.nameLabelString);
		assertEquals("3000", self.scoreLabelString);
		assertEquals(appDelegate.crownImageArrayList.get(1), self.image0_Bitmap);
		// This device's own row is coloured 0xFFFFFF00 in both name and score, unlike the other
		// rows' black 0xff000000.
		assertEquals(0xFFFFFF00, self.nameLabelColor0);
		assertEquals(0xFFFFFF00, self.scoreLabelColor0);
		assertFalse(ranking.hidden);
	}

	/**
	 * Taps 20 pixels inside the menu's startButton offsets, which brings up the ranking panel that
	 * is returned.
	 */
	private RankingViewUnit openRanking() {
		Object menuBack = ReflectionHelpers.getField(mainViewController().mainMenuViewController, "mainMenuBackViewUnit");
		float x = ReflectionHelpers.getField(menuBack, "startButtonOffsetX");
		float y = ReflectionHelpers.getField(menuBack, "startButtonOffsetY");
		tap(x + 20, y + 20);
		return mainViewController().mainMenuViewController.rankingViewUnit;
	}

	/** Another device's upload, sent the way the app's UploadScore sends it. */
	private void uploadAsAnotherDevice(String deviceId, String name, int score) throws Exception {
		// The host in this URL is never looked up directly; the proxy properties send the request
		// to the local server.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://gameserver.example/games/ckmv/uploadScore").openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("device_id", deviceId);
		conn.setRequestProperty("name", name);
		conn.setRequestProperty("stage_0_high_score", "" + score);
		conn.setRequestProperty("stage_0_high_score_date", "2024/01/01 10:00:00");
		// Reading the response code sends the request; 200 means the server accepted the upload.
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}
}
