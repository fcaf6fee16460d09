/*
 * Holds the state every screen shares: the screen status code, sizes set by the activity, bitmaps
 * and sounds loaded once, and stage records kept as keyed values in the "default" preferences.
 * onCreate opens those preferences and builds the online, ad and handler objects, so every
 * preference method needs it to have run first. AppMainActivity then sets the size fields, calls
 * readyDoInitViews and starts doMainLoop, which reposts itself on the main looper. Screens reach
 * the activity and surface view through public fields the activity fills and clears, and calls
 * that need them do nothing while they are null.
 */
package com.calrora.ckmonstervillage;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calrora.ckmonstervillageunit.BigStageDictionary;
import com.calrora.ckmonstervillageunit.SavesDictionary;
import com.calrora.onlinegame.GetLeaderboardTop;
import com.calrora.onlinegame.UploadScore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import standin.ads.FullScreenAd;

/**
 * The application: app status, screen sizes, shared bitmaps and sounds, saved stage data, online
 * scores, sharing and the main loop.
 */
public class AppDelegate extends Application implements AppDelegateInterface {

	/**
	 * Pattern for every stored date string; writing and parsing with this same pattern lets
	 * getStageToolDateWithStageIndex compare a stored date with now.
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/**
	 * Number of counted steps between full-screen ads; changeFullAdViewDisplayCount resets the
	 * count to this after each scheduled show.
	 */
	public static final short FULL_AD_VIEW_DISPLAY_COUNT = 3;
	/**
	 * Delay before the next doMainLoop run; the time doLoop itself takes adds to it, so the real
	 * period is somewhat longer.
	 */
	public static final long MAIN_LOOP_MILLIS = 33;
	/**
	 * Package looked up when handing over a tool code, and used to build its store listing address
	 * when it is missing.
	 */
	public static final String COMPANION_APP_PACKAGE = "com.calrora.ck";

	//status -1:未起動, 0:MainMenu, 1:MainGame, 2:StageSelectSmall
	private short nowStatus = -1;
	/**
	 * Set by the activity's onPause and cleared by its onResume; this class only hands it out
	 * through getOnPauseF.
	 */
	private boolean onPauseF = false;
	/**
	 * Set by readyDoFacebookLogout and never cleared by this class.
	 */
	private boolean logoutF = false;

	/**
	 * Filled by AppMainActivity.onCreate and nulled in its onDestroy, which is why each use here
	 * checks for null first.
	 */
	public AppMainActivity appMainActivity = null;
	/**
	 * Set and cleared by the activity together with appMainActivity; takeScreenShot reads it.
	 */
	public AppMainSurfaceView appMainSurfaceView = null;

	//Size
	public boolean isRetina4 = false;
	/**
	 * The default assumes a zoom of 1; the activity overwrites it with 568 design units times its
	 * zoom rate.
	 */
	public float isRetina4Height = 568;
	/**
	 * Overwritten by the activity with 44 design units scaled to pixels.
	 */
	public float offset44 = 44;
	public int drawSleepMillis = 20;

	public Typeface typeface_FONTNAME_00 = Typeface.DEFAULT_BOLD;
	/**
	 * Null until onCreate runs; every stage and player method below reads it.
	 */
	public SharedPreferences defaultSharedPreferences = null;
	/**
	 * Rebuilt by loadSavesDictionary and written back only by doSaveSavesDictionaryOperation.
	 */
	public SavesDictionary savesDictionary = null;

	//Bitmap
	public ArrayList<Bitmap> characterImageArrayList = new ArrayList<Bitmap>();
	public ArrayList<Bitmap> crownImageArrayList = new ArrayList<Bitmap>();
	public ArrayList<Bitmap> eggImageArrayList = new ArrayList<Bitmap>();
	public ArrayList<Bitmap> fireEffectImageArrayList = new ArrayList<Bitmap>();
	public ArrayList<Bitmap> hakaImageArrayList = new ArrayList<Bitmap>();
	/**
	 * Null when the asset cannot be opened or decoded.
	 */
	public Bitmap facebookButtonBitmap = null;
	public Bitmap lineButtonBitmap = null;
	public Bitmap mailButtonBitmap = null;

	//Full screen ad
	public short fullAdViewDisplayCount = FULL_AD_VIEW_DISPLAY_COUNT;
	/**
	 * Must be true when the count reaches zero for an ad to be scheduled; while it is false the
	 * count keeps falling below zero.
	 */
	public boolean fullAdViewDisplayF = false;
	public FullScreenAd fullScreenAd = null;

	//Sound
	private SoundPool soundPool = null;
	/**
	 * Indexed by sound number 0 to 13; slots 0 and 6 get no resource and stay 0, which
	 * doSoundPoolPlay treats as silent.
	 */
	private int[] soundPoolIds = new int[14];
	/**
	 * Only one track at a time; doBGMPlay releases the previous player before creating the next.
	 */
	private MediaPlayer bgmPlayer = null;

	private UploadScore uploadScore = null;
	private GetLeaderboardTop getLeaderboardTop = null;
	/**
	 * Bound to the main looper so loop runs and delayed ads all execute on the UI thread.
	 */
	private Handler mainLoopHandler = null;
	/**
	 * Created once and reused, so removeCallbacks can find and cancel the pending post.
	 */
	private Runnable mainLoopRunnable = null;

	@Override
	public void onCreate() {
		super.onCreate();
		nowStatus = -1;
		// Must come before loadSavesDictionary and the other preference reads, which all go
		// through this field.
		defaultSharedPreferences = getSharedPreferences("default", Context.MODE_PRIVATE);
		loadSavesDictionary();
		uploadScore = new UploadScore(this);
		getLeaderboardTop = new GetLeaderboardTop(this);
		fullScreenAd = new FullScreenAd();
		mainLoopHandler = new Handler(Looper.getMainLooper());
		// The ranking's mail attaches files/icon.png when the stage has no score.
		if (!new File(getFilesDir(), "icon.png").exists()) {
			// Written only when missing, so an existing file is kept across launches.
			savePic(BitmapFactory.decodeResource(getResources(), R.drawable.icon), getFilesDir().getPath(), "icon.png");
		}
	}

	//********************************************************
	//Status
	//********************
	public short getNowStatus() {
		// Stays -1 until the activity's first backToMainMenu.
		return nowStatus;
	}

	public void backToMainMenu() {
		nowStatus = 0;
	}

	public void goToMainGame() {
		nowStatus = 1;
	}

	public void goToStageSelectSmall() {
		nowStatus = 2;
	}

	/**
	 * Sets the same code as goToStageSelectSmall.
	 */
	public void backToStageSelectSmall() {
		nowStatus = 2;
	}

	public boolean getOnPauseF() {
		return onPauseF;
	}

	public void setOnPauseF(boolean _onPauseF) {
		onPauseF = _onPauseF;
	}

	@Override
	public short getMainGameStatus() {
		// Walks activity, view controller and game controller; if any link is null the -1000
		// sentinel is returned instead.
		if (appMainActivity != null && appMainActivity.mainViewController != null && appMainActivity.mainViewController.mainGameViewController != null) {
			return appMainActivity.mainViewController.mainGameViewController.nowStatus;
		}
		return -1000;
	}

	//********************************************************
	//Start and main loop
	//********************
	/**
	 * Loads the shared bitmaps and sounds that every screen reads.
	 */
	@Override
	public void readyDoInitViews() {
		AssetManager assetManager = getAssets();
		// Clearing first lets a recreated activity call this again without doubling each list.
		characterImageArrayList.clear();
		crownImageArrayList.clear();
		eggImageArrayList.clear();
		fireEffectImageArrayList.clear();
		hakaImageArrayList.clear();
		// Characters, eggs and grave effects have four frames each; crowns and fire effects have
		// three.
		for (int i = 0; i < 4; i++) {
			addBitmap(characterImageArrayList, assetManager, "png/Character/character_0_1_" + i + "_main.png");
			addBitmap(eggImageArrayList, assetManager, "png/Ranking/egg_" + i + ".png");
			addBitmap(hakaImageArrayList, assetManager, "png/effect/haka_" + i + ".png");
		}
		for (int i = 0; i < 3; i++) {
			addBitmap(crownImageArrayList, assetManager, "png/Ranking/crown_" + i + ".png");
			addBitmap(fireEffectImageArrayList, assetManager, "png/effect/fire_effect_" + i + ".png");
		}
		facebookButtonBitmap = loadBitmap(assetManager, "png/Button/facebook_button.png");
		lineButtonBitmap = loadBitmap(assetManager, "png/Button/line_button.png");
		mailButtonBitmap = loadBitmap(assetManager, "png/Button/mail_button.png");

		// The pool outlives activity restarts, so the sounds load only once per process.
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(4).build();
			// Array position is the sound number passed to doSoundPoolPlay; 0 marks a number with
			// no sound.
			int[] rawIds = {0, R.raw.se_1, R.raw.se_2, R.raw.se_3, R.raw.se_4, R.raw.se_5, 0, R.raw.se_7,
					R.raw.se_8, R.raw.se_9, R.raw.se_10, R.raw.se_11, R.raw.se_12, R.raw.se_13};
			for (int i = 0; i < rawIds.length; i++) {
				if (rawIds[i] != 0) {
					// SoundPool loads asynchronously, so a play requested before loading finishes
					// can be silent.
					soundPoolIds[i] = soundPool.load(this, rawIds[i], 1);
				}
			}
		}
		// Starts fetching the first full-screen ad so one can be ready before a game ends.
		loadAdMobFullScreenAd();
	}

	/**
	 * Adds only decoded bitmaps, so a failed asset shortens the list instead of inserting null.
	 */
	private void addBitmap(ArrayList<Bitmap> _list, AssetManager _assetManager, String _path) {
		Bitmap bitmap = loadBitmap(_assetManager, _path);
		if (bitmap != null) {
			_list.add(bitmap);
		}
	}

	/**
	 * Returns null when the asset cannot be opened; decodeStream also gives null for data it
	 * cannot decode.
	 */
	private Bitmap loadBitmap(AssetManager _assetManager, String _path) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = _assetManager.open(_path);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Runs one loop of the active screen and schedules the next on the main thread, about 30 times
	 * a second, until stopMainLoop.
	 */
	@Override
	public void doMainLoop() {
		// Made lazily on the first call so every later post and removal uses this one object.
		if (mainLoopRunnable == null) {
			mainLoopRunnable = new Runnable() {
				@Override
				public void run() {
					doMainLoop();
				}
			};
		}
		// Drops any pending run first, so calling this directly from the activity never leaves two
		// loops scheduled.
		mainLoopHandler.removeCallbacks(mainLoopRunnable);
		if (appMainActivity != null && appMainActivity.mainViewController != null) {
			appMainActivity.mainViewController.doLoop();
		}
		// Posted after doLoop, so the delay counts from the end of this run.
		mainLoopHandler.postDelayed(mainLoopRunnable, MAIN_LOOP_MILLIS);
	}

	/**
	 * Cancels only the pending run; a later doMainLoop call starts the loop again.
	 */
	public void stopMainLoop() {
		if (mainLoopRunnable != null) {
			mainLoopHandler.removeCallbacks(mainLoopRunnable);
		}
	}

	//********************************************************
	//Sound
	//********************
	public void doSoundPoolPlay(int _index) {
		// Out-of-range numbers, empty slots and a pool not yet built play nothing; otherwise the
		// sound plays at full volume, once, at normal rate.
		if (soundPool != null && _index >= 0 && _index < soundPoolIds.length && soundPoolIds[_index] != 0) {
			soundPool.play(soundPoolIds[_index], 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	/**
	 * 0 is the menu music, 1 the game music; both loop.
	 */
	public void doBGMPlay(int _index) {
		// Releases any current track first so only one ever plays.
		doBGMStop();
		// Every index other than 0 selects the game track; create returns null when the resource
		// cannot be prepared, and then nothing plays.
		bgmPlayer = MediaPlayer.create(this, _index == 0 ? R.raw.bgm_0 : R.raw.bgm_1);
		if (bgmPlayer != null) {
			bgmPlayer.setLooping(true);
			bgmPlayer.start();
		}
	}

	public void doBGMStop() {
		// Nulling after release keeps pause and continue from touching a released player.
		if (bgmPlayer != null) {
			bgmPlayer.stop();
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}

	public void doBGMPause() {
		// The isPlaying checks turn repeated pause or continue calls into no-ops.
		if (bgmPlayer != null && bgmPlayer.isPlaying()) {
			bgmPlayer.pause();
		}
	}

	public void doBGMContinue() {
		if (bgmPlayer != null && !bgmPlayer.isPlaying()) {
			bgmPlayer.start();
		}
	}

	//********************************************************
	//Helpers
	//********************
	public String getPlayerName() {
		// Empty when no name has been stored yet.
		return defaultSharedPreferences.getString("player_name", "");
	}

	/**
	 * A random id made on the first call and kept in the preferences.
	 */
	public String getDeviceID() {
		String deviceID = defaultSharedPreferences.getString("device_id", "");
		// An empty stored value counts as missing, so a fresh random id replaces it.
		if (deviceID.length() <= 0) {
			deviceID = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			defaultSharedPreferences.edit().putString("device_id", deviceID).commit();
		}
		return deviceID;
	}

	/**
	 * Language and country of the default locale, e.g. "ja-JP" or "en-US".
	 */
	public String getLocaleLanguage() {
		Locale locale = Locale.getDefault();
		// A locale without a country yields a trailing dash, e.g. "en-".
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/**
	 * The largest power-of-two inSampleSize that keeps the decoded width at least the view width.
	 */
	public int getBitmapScale(int _imageWidth, float _viewWidth) {
		// Example: a 1000-pixel image for a 300-pixel view: 1000/2 = 500 ≥ 300 gives 2, then
		// 1000/4 = 250 < 300 stops, so 2 is returned. A view width of 0 or less returns 1.
		int scale = 1;
		while (_viewWidth > 0 && _imageWidth / (scale * 2) >= _viewWidth) {
			scale *= 2;
		}
		return scale;
	}

	/**
	 * _type is not read; indexes outside 0 to 3 give an empty title.
	 */
	public String getStageTitleWithStageIndex(short _stageIndex, short _type) {
		if (_stageIndex == 0) {
			return getResources().getString(R.string.Skeleton_);
		} else if (_stageIndex == 1) {
			return getResources().getString(R.string.Phantom_);
		} else if (_stageIndex == 2) {
			return getResources().getString(R.string.WillotheWisp_);
		} else if (_stageIndex == 3) {
			return getResources().getString(R.string.IttanMomen_);
		}
		return "";
	}

	public boolean checkInterNet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public boolean checkPackageInstalled(String _packageName) {
		try {
			// Flags 0 request no extra details; only whether the lookup throws matters.
			getPackageManager().getPackageInfo(_packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public Bitmap takeScreenShot(float bitmapX, float bitmapY, float bitmapWidth, float bitmapHeight) {
		// Nothing to capture before the surface has been laid out.
		if (appMainSurfaceView == null || appMainSurfaceView.getWidth() <= 0 || appMainSurfaceView.getHeight() <= 0) {
			return null;
		}
		Bitmap screenBitmap = appMainSurfaceView.getScreenshot();
		// Negative origins clamp to 0 and the size is cut to what lies on screen. Example: x 300
		// and width 100 on a 360-pixel-wide screen give width 60.
		int x = Math.max(0, (int) bitmapX);
		int y = Math.max(0, (int) bitmapY);
		int width = Math.min((int) bitmapWidth, screenBitmap.getWidth() - x);
		int height = Math.min((int) bitmapHeight, screenBitmap.getHeight() - y);
		// An origin past the screen's edge leaves a size of zero or less.
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(screenBitmap, x, y, width, height);
	}

	@Override
	public boolean savePic(Bitmap bitmap, String strFilePath, String strFileName) {
		File dir = new File(strFilePath);
		// Creates missing folders; if that fails nothing is written and false is returned.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		try {
			FileOutputStream outputStream = new FileOutputStream(new File(dir, strFileName));
			// PNG is lossless, so the quality value has no effect; compress returns false when
			// encoding fails.
			boolean okF = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.close();
			return okF;
		} catch (IOException e) {
			return false;
		}
	}

	//********************************************************
	//Dialogs
	//********************
	@Override
	public void showNoInternetAlertDialog() {
		showAlertDialog(R.string.NoInternet);
	}

	@Override
	public void showPleaseInputPlayerNameAlertDialog() {
		showAlertDialog(R.string.PleaseInputPlayerName);
	}

	/**
	 * Dialogs need an activity window; with no activity the message is dropped.
	 */
	private void showAlertDialog(int _messageId) {
		if (appMainActivity != null) {
			// A null listener means the OK button just dismisses the dialog.
			new AlertDialog.Builder(appMainActivity).setMessage(_messageId).setPositiveButton(R.string.OK_, null).show();
		}
	}

	//********************************************************
	//Stage data ("default" preferences)
	//********************
	/**
	 * Stage 0 is open from the start; the others stay -1, locked, until a score unlocks them.
	 */
	public float getStageHighScore(short _stageIndex) {
		// Keys are built from the stage number, e.g. stage 2 reads "stage_2_high_score".
		return defaultSharedPreferences.getFloat("stage_" + _stageIndex + "_high_score", _stageIndex == 0 ? 0 : -1);
	}

	public String getStageHighScoreDate(short _stageIndex) {
		return defaultSharedPreferences.getString("stage_" + _stageIndex + "_high_score_date", "");
	}

	public void saveStageHighScoreWithScore(float _score, short _stageIndex) {
		// Only a strictly higher score is stored, together with its date; on a locked stage (-1)
		// any score above -1 is written.
		if (_score > getStageHighScore(_stageIndex)) {
			defaultSharedPreferences.edit()
					.putFloat("stage_" + _stageIndex + "_high_score", _score)
					.putString("stage_" + _stageIndex + "_high_score_date", new SimpleDateFormat(DATE_FORMAT).format(new Date()))
					.commit();
		}
	}

	/**
	 * Enters the score in the stage's local top ten and returns its rank from 0, or -1 when it
	 * does not place. A score of 0 or less is not entered.
	 */
	public short saveStageLeaderboardWithScore(int _score, short _stageIndex) {
		if (_score <= 0) {
			return -1;
		}
		String key = "stage_" + _stageIndex + "_leaderboard";
		JSONArray oldArray;
		try {
			// A missing key parses as an empty list, and an unparsable value is replaced by an
			// empty one.
			oldArray = new JSONArray(defaultSharedPreferences.getString(key, "[]"));
		} catch (JSONException e) {
			oldArray = new JSONArray();
		}
		JSONArray newArray = new JSONArray();
		short newRank = -1;
		try {
			// Copies the old list in order, inserting the new entry before the first lower score
			// and stopping at ten entries.
			for (int i = 0; i < oldArray.length() && newArray.length() < 10; i++) {
				JSONObject entry = oldArray.getJSONObject(i);
				// Strictly greater, so a tie ranks below the existing entry. Example: old scores
				// 90, 50, 50 and a new 50 give rank 3.
				if (newRank < 0 && _score > entry.optInt("s", 0)) {
					newRank = (short) newArray.length();
					newArray.put(new JSONObject().put("s", _score).put("da", new SimpleDateFormat(DATE_FORMAT).format(new Date())));
				}
				// Drops the old entry the insertion pushed past tenth place.
				if (newArray.length() < 10) {
					newArray.put(entry);
				}
			}
			// Appends at the end when the score beat no entry but there is still room.
			if (newRank < 0 && newArray.length() < 10) {
				newRank = (short) newArray.length();
				newArray.put(new JSONObject().put("s", _score).put("da", new SimpleDateFormat(DATE_FORMAT).format(new Date())));
			}
			// Renumbers every stored "r" field to match the new order.
			for (int i = 0; i < newArray.length(); i++) {
				newArray.getJSONObject(i).put("r", i);
			}
		} catch (JSONException e) {
			// An entry that is not a JSON object ends here with nothing written.
			return -1;
		}
		defaultSharedPreferences.edit().putString(key, newArray.toString()).commit();
		return newRank;
	}

	private void saveHigherInt(String _key, int _value) {
		// A missing key counts as -1, so the first value of 0 or more is always stored.
		if (_value > defaultSharedPreferences.getInt(_key, -1)) {
			defaultSharedPreferences.edit().putInt(_key, _value).commit();
		}
	}

	public void saveStageHighComboWithCombo(int _combo, short _stageIndex) {
		saveHigherInt("stage_" + _stageIndex + "_high_combo", _combo);
	}

	public void saveStageHighHitCountWithHitCount(int _hitCount, short _stageIndex) {
		saveHigherInt("stage_" + _stageIndex + "_high_hit_count", _hitCount);
	}

	public void saveStageHakaLevelWithHakaLevel(short _hakaLevel, short _stageIndex) {
		saveHigherInt("stage_" + _stageIndex + "_haka_level", _hakaLevel);
	}

	/**
	 * Counts a play of 100 points or more on stages 2 and 3. The tenth unlocks the stage's tool for
	 * 2 hours (stage 2) or 8 hours (stage 3), starts the count again and returns true.
	 */
	public boolean addStagePlayTimesWithStageIndex(short _stageIndex) {
		// Only stages 2 and 3 are counted; any other stage returns false and writes nothing.
		if (_stageIndex != 2 && _stageIndex != 3) {
			return false;
		}
		// The new count and any unlock date go into one editor and one commit.
		short playTimes = (short) (getStagePlayTimesWithStageIndex(_stageIndex) + 1);
		SharedPreferences.Editor editor = defaultSharedPreferences.edit();
		boolean unlockF = false;
		// Example: nine stored plays on stage 3 make this the tenth, storing now plus 8 hours and
		// resetting the count to 0.
		if (playTimes >= 10) {
			long unlockHours = _stageIndex == 2 ? 2 : 8;
			// Hours are converted to milliseconds in long arithmetic, so the product cannot
			// overflow.
			Date untilDate = new Date(System.currentTimeMillis() + unlockHours * 60 * 60 * 1000);
			// Only tool 0 gets an unlock date; getStageToolDateWithStageIndex reads it back.
			editor.putString("stage_" + _stageIndex + "_tool_0_date", new SimpleDateFormat(DATE_FORMAT).format(untilDate));
			playTimes = 0;
			unlockF = true;
		}
		editor.putInt("stage_" + _stageIndex + "_play_times", playTimes);
		editor.commit();
		return unlockF;
	}

	public short getStagePlayTimesWithStageIndex(short _stageIndex) {
		return (short) defaultSharedPreferences.getInt("stage_" + _stageIndex + "_play_times", 0);
	}

	/**
	 * The date until which the tool stays unlocked, or "" when it is not ahead.
	 */
	public String getStageToolDateWithStageIndex(short _stageIndex, short _toolIndex) {
		String dateString = defaultSharedPreferences.getString("stage_" + _stageIndex + "_tool_" + _toolIndex + "_date", "");
		try {
			// A past date and an unparsable string both end with "".
			if (dateString.length() > 0 && new SimpleDateFormat(DATE_FORMAT).parse(dateString).after(new Date())) {
				return dateString;
			}
		} catch (ParseException e) {
		}
		return "";
	}

	//********************************************************
	//Big stages
	//********************
	/**
	 * Loads the clear rates of the big stages; the first run makes one locked entry for each of
	 * the four stages.
	 */
	public void loadSavesDictionary() {
		savesDictionary = new SavesDictionary();
		try {
			// The default of four -1 values is what gives a first run four locked stages; an
			// unparsable value stops the loop, keeping the entries already added.
			JSONArray clearRates = new JSONArray(defaultSharedPreferences.getString("saves_dictionary", "[-1,-1,-1,-1]"));
			for (int i = 0; i < clearRates.length(); i++) {
				savesDictionary.scoreHistorysArrayList.add(new BigStageDictionary((float) clearRates.getDouble(i)));
			}
		} catch (JSONException e) {
		}
	}

	public void doSaveSavesDictionaryOperation() {
		JSONArray clearRates = new JSONArray();
		// Writes clear rates in list order, the same order loadSavesDictionary rebuilds them in.
		for (BigStageDictionary bigStageDictionary : savesDictionary.scoreHistorysArrayList) {
			// JSONArray rejects NaN and infinite values with a JSONException, and such an entry is
			// skipped.
			try {
				clearRates.put(bigStageDictionary.getClearRate());
			} catch (JSONException e) {
			}
		}
		defaultSharedPreferences.edit().putString("saves_dictionary", clearRates.toString()).commit();
	}

	//********************************************************
	//Online
	//********************
	public void doPostScore() {
		uploadScore.doUpload();
		getLeaderboardTop.doRequest();
	}

	@Override
	public void getLeaderboardTopReceived() {
		// Forwards to the menu screen only while the activity and its menu controller exist;
		// otherwise the result is dropped.
		if (appMainActivity != null && appMainActivity.mainViewController != null && appMainActivity.mainViewController.mainMenuViewController != null) {
			appMainActivity.mainViewController.mainMenuViewController.getLeaderboardTopReceived();
		}
	}

	//********************************************************
	//Full screen ad
	//********************
	/**
	 * Adds _delta; when the count is due and a game has just ended, the ad shows shortly after and
	 * the count starts again.
	 */
	public void changeFullAdViewDisplayCount(short _delta) {
		// Example: from 3, three calls with -1 reach 0; if fullAdViewDisplayF is true the ad is
		// scheduled 500 ms later and the count goes back to 3.
		fullAdViewDisplayCount += _delta;
		if (fullAdViewDisplayCount <= 0 && fullAdViewDisplayF) {
			// Cleared first so another call during the delay cannot schedule a second ad.
			fullAdViewDisplayF = false;
			fullAdViewDisplayCount = FULL_AD_VIEW_DISPLAY_COUNT;
			delayDisplayFullAdView(500);
		}
	}

	@Override
	public void delayDisplayFullAdView(int delay) {
		// Runs on the main looper even if the activity has gone since; displayFullAdView then
		// skips the show.
		mainLoopHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				displayFullAdView();
			}
		}, delay);
	}

	@Override
	public void displayFullAdView() {
		// An ad not yet loaded is skipped rather than waited for.
		if (appMainActivity != null && fullScreenAd.isLoaded()) {
			fullScreenAd.show(appMainActivity);
		}
		// Requests the next ad after every attempt, whether or not one was shown.
		loadAdMobFullScreenAd();
	}

	@Override
	public void loadAdMobFullScreenAd() {
		fullScreenAd.load();
	}

	//********************************************************
	//Sign-in (not rebuilt: a plain flag)
	//********************
	@Override
	public void readyDoFacebookLogout() {
		logoutF = true;
	}

	@Override
	public boolean getLogoutF() {
		return logoutF;
	}

	//********************************************************
	//Pages, sharing and the companion app
	//********************
	private void startIntent(Intent _intent) {
		// Required because these intents are started from the application context, not from an
		// activity.
		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(_intent);
	}

	private void openPage(String _url) {
		startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
	}

	@Override
	public void goToSlosPage() {
		openPage("http://www.studio.example/slos/");
	}

	@Override
	public void goToMoreApp() {
		openPage("http://www.studio.example/apps/");
	}

	@Override
	public void goToCK() {
		openPage("http://www.studio.example/apps/chickkitchen/");
	}

	/**
	 * Hands the tool code to the companion app, or opens its page when it is not installed.
	 */
	@Override
	public void callComCalroraCkWithGetStageToolShort(short toolCode) {
		if (checkPackageInstalled(COMPANION_APP_PACKAGE)) {
			// ACTION_MAIN limited to that package, with the tool code carried as a short extra.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setPackage(COMPANION_APP_PACKAGE);
			intent.putExtra("getStageToolShort", toolCode);
			startIntent(intent);
		} else {
			// The market scheme opens the app store listing for the package.
			openPage("market://details?id=" + COMPANION_APP_PACKAGE);
		}
	}

	@Override
	public void emailUs() {
		// SENDTO with a mailto address lets only mail apps answer.
		startIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@studio.example")));
	}

	@Override
	public void shareMail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to mail apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		startIntent(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
	}

	@Override
	public void shareMailWithUriImage(String _title, String _subject, String _body, Uri _uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_SUBJECT, _subject);
		intent.putExtra(Intent.EXTRA_TEXT, _body);
		intent.putExtra(Intent.EXTRA_STREAM, _uri);
		startIntent(Intent.createChooser(intent, _title));
	}

	public void shareToLineWithText(String _text) {
		// The text is percent-encoded so spaces and symbols survive inside the path.
		openPage("line://msg/text/" + Uri.encode(_text));
	}

	/**
	 * Type 1 shares that area of the screen with the text, type 0 the text alone, to the Facebook
	 * app when installed, else through the chooser.
	 */
	@Override
	public void readyDoShareImage(short shareToType, String shareTitle, float shareImageX, float shareImageY, float wantShareImageWidth, float wantShareImageHeight) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
		if (shareToType == 1) {
			// If the capture or the save fails, the share ends with nothing sent.
			Bitmap shareBitmap = takeScreenShot(shareImageX, shareImageY, wantShareImageWidth, wantShareImageHeight);
			// Every share overwrites this one file.
			File file = new File(getFilesDir(), "share_pic.png");
			if (shareBitmap == null || !savePic(shareBitmap, file.getParent(), file.getName())) {
				return;
			}
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		// Goes straight to that package when it is installed; otherwise every app accepting the
		// type is offered.
		if (checkPackageInstalled("com.facebook.katana")) {
			intent.setPackage("com.facebook.katana");
			startIntent(intent);
		} else {
			startIntent(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
		}
	}
}
