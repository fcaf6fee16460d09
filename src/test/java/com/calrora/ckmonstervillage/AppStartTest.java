package com.calrora.ckmonstervillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void startFadesInTheMenuAndOpensTheNamePanelWithoutAName() {
		startApp();

		assertEquals(0, appDelegate.getNowStatus());
		assertEquals(0, mainViewController().mainMenuViewController.nowStatus);
		assertFalse(mainViewController().mainMenuViewController.playerNameInputViewUnit.hidden);
		assertEquals(View.VISIBLE, mainViewController().mainMenuViewController.playerNameInputViewUnit.playerNameEditField.getVisibility());
		assertTrue(appDelegate.characterImageArrayList.size() == 4);
	}

	@Test
	public void aStoredNameKeepsTheNamePanelClosed() {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("default", 0).edit().putString("player_name", "Alice").commit();
		startApp();

		assertEquals(0, mainViewController().mainMenuViewController.nowStatus);
		assertTrue(mainViewController().mainMenuViewController.playerNameInputViewUnit.hidden);
	}
}
