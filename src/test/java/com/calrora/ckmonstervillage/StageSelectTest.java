package com.calrora.ckmonstervillage;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calrora.page1.stageselectbig.StageSelectBigViewController;
import com.calrora.page2.stageselectsmall.StageSelectSmallViewController;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The small and big stage select screens, reached through their public calls. */
public class StageSelectTest extends AppTestBase {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("default", 0);
	}

	/** The controllers keep their back views private; the views' layout fields are public. */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void smallSelectFadesInAndAnOpenStageTileStartsThatStage() throws Exception {
		// Stage 2 open (a high score of 0), stage 3 still locked.
		prefs().edit().putString("player_name", "Alice").putFloat("stage_2_high_score", 0f).commit();
		startApp();
		StageSelectSmallViewController small = mainViewController().stageSelectSmallViewController;

		mainViewController().goToStageSelectSmall((short) 1);
		assertEquals(2, appDelegate.getNowStatus());
		assertEquals(-1, small.nowStatus);
		idle(500);
		assertEquals(0, small.nowStatus);
		assertEquals(1, small.selecteBigIndex);

		Object view = field(small, "stageSelectSmallBackView");
		float[] tileX = (float[]) field(view, "tileOffsetXArray");
		float[] tileY = (float[]) field(view, "tileOffsetYArray");
		float tileW = (Float) field(view, "tileWidth");
		float tileH = (Float) field(view, "tileHeight");

		// A locked tile does nothing.
		tap(tileX[3] + tileW / 2, tileY[3] + tileH / 2);
		idle(300);
		assertEquals(2, appDelegate.getNowStatus());
		assertEquals(0, small.nowStatus);

		// The open tile of stage 2 fades out into the main game of stage 2.
		tap(tileX[2] + tileW / 2, tileY[2] + tileH / 2);
		assertEquals(1, small.nowStatus);
		idle(300);
		assertEquals(1, appDelegate.getNowStatus());
		assertEquals(2, mainViewController().mainGameViewController.stageIndex);
		assertEquals(100, small.nowStatus);
	}

	private void touchBig(StageSelectBigViewController big, float x, float y) {
		long now = SystemClock.uptimeMillis();
		big.gameOnTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		big.gameOnTouch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(150);
	}

	/** No screen routes the main loop to the big select, so the test runs its loop. */
	private void loopBig(StageSelectBigViewController big, int loops) {
		for (int i = 0; i < loops; i++) {
			big.doLoop();
		}
	}

	private static float[] savedClearRates(SharedPreferences prefs) throws Exception {
		JSONArray array = new JSONArray(prefs.getString("saves_dictionary", "[]"));
		float[] rates = new float[array.length()];
		for (int i = 0; i < rates.length; i++) {
			rates[i] = (float) array.getDouble(i);
		}
		return rates;
	}

	@Test
	public void bigSelectUnlocksOneSavedStageGoesToTheSmallSelectAndBackToTheMenu() throws Exception {
		prefs().edit().putString("player_name", "Alice").commit();
		startApp();
		StageSelectBigViewController big = new StageSelectBigViewController(320, 470, 1, mainViewController(), appDelegate);

		// The first run's four locked entries: refresh opens the first and saves; the next refresh
		// opens no other, as the open one is 0, not cleared (1).
		big.refresh();
		assertEquals(0f, appDelegate.savesDictionary.scoreHistorysArrayList.get(0).getClearRate(), 0f);
		assertArrayEquals(new float[]{0, -1, -1, -1}, savedClearRates(prefs()));
		big.refresh();
		assertArrayEquals(new float[]{0, -1, -1, -1}, savedClearRates(prefs()));

		// 11 loops fade it in; a tap on the open tile fades out (6 loops) into the small select.
		loopBig(big, 11);
		assertEquals(0, big.nowStatus);
		Object view = field(big, "stageSelectBigBackView");
		Object[] tiles = (Object[]) field(view, "tileUnitArray");
		float tileX = (Float) field(tiles[0], "offsetX");
		float tileY = (Float) field(tiles[0], "offsetY");
		touchBig(big, tileX + 20, tileY + 20);
		assertEquals(1, big.nowStatus);
		loopBig(big, 6);
		assertEquals(100, big.nowStatus);
		assertEquals(2, appDelegate.getNowStatus());
		assertEquals(0, mainViewController().stageSelectSmallViewController.selecteBigIndex);

		// Back acts only in app status 1 with the screen idle; then the menu fades in.
		big.backToStageSelectBigFromStageSelectSmall();
		loopBig(big, 11);
		float backX = (Float) field(view, "backButtonOffsetX") + 20;
		float backY = (Float) field(view, "backButtonOffsetY") + 20;
		touchBig(big, backX, backY);
		assertEquals(2, appDelegate.getNowStatus());
		assertEquals(0, big.nowStatus);

		appDelegate.goToMainGame();
		touchBig(big, backX, backY);
		assertEquals(0, appDelegate.getNowStatus());
		assertEquals(-1000, big.nowStatus);
		assertEquals(-1, mainViewController().mainMenuViewController.nowStatus);
		idle(500);
		assertEquals(0, mainViewController().mainMenuViewController.nowStatus);
	}

	private static void assertArrayEquals(float[] expected, float[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual, 0f);
	}
}
