/*
 * Declares the callbacks that game code can ask of the application object. They cover full-screen
 * ads, sharing an image or mail, saving and capturing bitmaps, outside pages, alert dialogs, the
 * leaderboard, logout and the main loop hook. The interface holds no state or logic, so any call
 * order or threading rule belongs to the implementing class.
 */
package com.calrora.ckmonstervillage;

import android.graphics.Bitmap;
import android.net.Uri;

public interface AppDelegateInterface {
	
	public void emailUs();
	
	public void delayDisplayFullAdView(int delay);
	
	public void displayFullAdView();
	
	public void doMainLoop();
	
	public void readyDoInitViews();
	
	public void loadAdMobFullScreenAd();
	
	public void readyDoFacebookLogout();
	
	public void readyDoShareImage(short shareToType, String shareTitle, float shareImageX, float shareImageY, float wantShareImageWidth, float wantShareImageHeight);
	
	public void shareMail();
	
	public void shareMailWithUriImage(String title, String subject, String body, Uri uri);
	
	public boolean savePic(Bitmap bitmap, String strFilePath, String strFileName);
	
	public short getMainGameStatus();
	
	public void callComCalroraCkWithGetStageToolShort(short toolCode);
	
	public void getLeaderboardTopReceived();
	
	public boolean getLogoutF();
	
	public void showNoInternetAlertDialog();
	
	public void showPleaseInputPlayerNameAlertDialog();
	
	public void goToSlosPage();
	
	public void goToMoreApp();
	
	public void goToCK();
	
	/**
	 * Takes the capture rectangle as position plus size in floats and returns the resulting
	 * bitmap.
	 */
	public Bitmap takeScreenShot(float bitmapX, float bitmapY, float bitmapWidth, float bitmapHeight);
	
}
