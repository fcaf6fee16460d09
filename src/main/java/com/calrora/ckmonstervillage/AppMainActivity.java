/*
 * Sets up the one game screen: converts the display to a 320-unit-wide design space, has
 * AppDelegate load the shared assets, stacks the drawing surface and the player-name field in the
 * view controller, then starts the main loop and a banner. Sizes reach AppDelegate before
 * readyDoInitViews and the controllers are built, and the delegate's activity and surface fields
 * are set here and cleared on destroy.
 */
package com.calrora.ckmonstervillage;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calrora.page0.mainmenu.PlayerNameInputViewUnit;

import pelvarix.BannerController;

/**
 * Sizes the screen in 320-unit design space, builds the main view controller with its drawing
 * surface and the name field over it, and starts the main loop and the banner.
 */
public class AppMainActivity extends Activity {

	public MainViewController mainViewController = null;
	private AppMainSurfaceView appMainSurfaceView = null;
	private AppDelegate appDelegate = null;
	private BannerController bannerController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appDelegate = (AppDelegate) getApplication();
		// Registered first so the delegate's dialogs, loop and screenshots can reach this
		// activity.
		appDelegate.appMainActivity = this;

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float finalWidth = displayMetrics.widthPixels;
		float finalHeight = displayMetrics.heightPixels;
		// Example: a 1080-pixel-wide display gives zoomRate 3.375; a 2160-pixel height is 640
		// units, so isRetina4 is true.
		float zoomRate = finalWidth / 320f;
		appDelegate.isRetina4 = finalHeight / zoomRate >= 568f;
		appDelegate.isRetina4Height = 568f * zoomRate;
		appDelegate.offset44 = 44f * zoomRate;

		appDelegate.readyDoInitViews();

		mainViewController = new MainViewController(this, finalWidth, finalHeight, zoomRate, this);
		appMainSurfaceView = new AppMainSurfaceView(this, finalWidth, finalHeight, zoomRate, this);
		appDelegate.appMainSurfaceView = appMainSurfaceView;
		// Added before the name field, so the field lies on top of the surface.
		mainViewController.addView(appMainSurfaceView, (int) finalWidth, (int) finalHeight);

		PlayerNameInputViewUnit playerNameInputViewUnit = mainViewController.mainMenuViewController.playerNameInputViewUnit;
		EditText playerNameEditField = playerNameInputViewUnit.playerNameEditField;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) playerNameInputViewUnit.PLAYERNAMETEXTFIELD_WIDTH, (int) playerNameInputViewUnit.PLAYERNAMETEXTFIELD_HEIGHT);
		layoutParams.leftMargin = (int) playerNameInputViewUnit.PLAYERNAMETEXTFIELD_OFFSET_X;
		layoutParams.topMargin = (int) playerNameInputViewUnit.PLAYERNAMETEXTFIELD_OFFSET_Y;
		mainViewController.addView(playerNameEditField, layoutParams);

		setContentView(mainViewController);

		appDelegate.backToMainMenu();
		appDelegate.doMainLoop();

		bannerController = new BannerController(this);
		bannerController.load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appDelegate.setOnPauseF(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appDelegate.setOnPauseF(false);
	}

	@Override
	protected void onDestroy() {
		bannerController.destroy();
		// Stops the loop before the controllers are destroyed, so no run touches them afterwards.
		appDelegate.stopMainLoop();
		appDelegate.doBGMStop();
		appMainSurfaceView.onDestroy();
		mainViewController.onDestroy();
		// Clearing these makes the delegate's null checks skip this destroyed activity.
		appDelegate.appMainSurfaceView = null;
		appDelegate.appMainActivity = null;
		super.onDestroy();
	}
}
