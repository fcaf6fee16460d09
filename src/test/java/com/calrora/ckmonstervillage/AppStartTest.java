/*
 * Launches the app through AppTestBase and checks what the main menu shows once its fade-in is
 * over, first without a stored player name and then with one. The first test registers a 60-second
 * media entry for bgm_0's resource URI before startApp, so that the shadowed MediaPlayer can
 * prepare and play it. It also collects every player created afterwards. The second test writes
 * player_name into the "default" preferences before launch, because the app reads it at start.
 */
package com.calrora.ckmonstervillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTestBase {

	@Test
	public void startFadesInTheMenuAndOpensTheNamePanelWithoutAName() {
		// Robolectric's MediaPlayer.create(context, resId) plays "android.resource://<package>/<resId>".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bgm_0),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created from here on is recorded, and the last one is taken as the
		// menu music, so any player created after the music would make that check pick the wrong
		// one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		startApp();

		// Status 0 on both AppDelegate and the menu controller means the menu is showing after
		// startApp's 3-second idle.
		assertEquals(0, appDelegate.getNowStatus());
		assertEquals(0, mainViewController().mainMenuViewController.nowStatus);
		assertFalse(mainViewController().mainMenuViewController.playerNameInputViewUnit.hidden);
		assertEquals(View.VISIBLE, mainViewController().mainMenuViewController.playerNameInputViewUnit.playerNameEditField.getVisibility());
		assertTrue(appDelegate.characterImageArrayList.size() == 4);
		MediaPlayer music = players.get(players.size() - 1);
		assertTrue("the menu music plays, looping", shadowOf(music).getSourceResId() == R.raw.bgm_0 && music.isPlaying() && music.isLooping());
	}

	@Test
	public void aStoredNameKeepsTheNamePanelClosed() {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("default", 0).edit().putString("player_name", "Alice").commit();
		startApp();

		assertEquals(0, mainViewController().mainMenuViewController.nowStatus);
		assertTrue(mainViewController().mainMenuViewController.playerNameInputViewUnit.hidden);
	}
}
