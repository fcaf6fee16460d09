package com.calrora.ckmonstervillage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as the launcher does (Robolectric's default 320 x 470 screen, zoomRate 1) and
 * drives it: time on the main looper, and touches through the main view controller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ActivityController<AppMainActivity> controller;
	protected AppMainActivity activity;
	protected AppDelegate appDelegate;

	/** Launches the activity and lets the menu fade in (about 2 s of its Handler chain). */
	protected void startApp() {
		appDelegate = (AppDelegate) RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(AppMainActivity.class).setup();
		activity = controller.get();
		idle(3000);
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected MainViewController mainViewController() {
		return activity.mainViewController;
	}

	/** A press at screen pixels, then the 100 ms that the views wait before acting. */
	protected void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		mainViewController().gameOnTouch(down);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		mainViewController().gameOnTouch(up);
		idle(150);
	}

	@After
	public void destroyApp() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}
}
