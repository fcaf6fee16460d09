package com.calrora.ckmonstervillage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the app, lets the menu fade in and writes target/screen.png.
 * Run with mvn -B test -Dtest=StartApp; its name keeps it out of the plain test run. ranking()
 * opens the ranking against the score server that http.proxyHost and http.proxyPort point at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h568dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Bitmap screen = ((AppDelegate) org.robolectric.RuntimeEnvironment.getApplication()).appMainSurfaceView.getScreenshot();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
		controller.pause().stop().destroy();
	}

	@Test
	public void ranking() throws Exception {
		AppDelegate appDelegate = (AppDelegate) org.robolectric.RuntimeEnvironment.getApplication();
		appDelegate.getSharedPreferences("default", 0).edit().putString("player_name", "Player").commit();
		ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		controller.get().mainViewController.mainMenuViewController.goToRanking();
		controller.get().mainViewController.mainMenuViewController.rankingViewUnit.selectLeaderboardType((short) 1, (short) 0);
		for (int i = 0; i < 100 && !appDelegate.defaultSharedPreferences.contains("stage_0_top_leaderboard"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("World top of stage 0: " + appDelegate.defaultSharedPreferences.getString("stage_0_top_leaderboard", "(no reply)"));
		controller.pause().stop().destroy();
	}
}
