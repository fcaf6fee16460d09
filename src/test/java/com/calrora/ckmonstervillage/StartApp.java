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
 * Run with mvn -B test -Dtest=StartApp; its name keeps it out of the plain test run.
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
}
