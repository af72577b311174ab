/*
 * Robolectric tests of Home. Each photo button must have a non-default typeface, and its click
 * must start Preview with the matching picture mode in the INTENT_PICTURE extra and then finish
 * Home. The options-menu exit item and the back key must each finish Home and call System.exit(0),
 * which ExitTrap catches.
 */
package com.dratevex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;

import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import com.dratevex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Shared check for both buttons: button is a view id, and pictureMode is the string extra
	 * Preview must receive. getNextStartedActivity hands back the intent that the click recorded,
	 * so the click must start exactly the activity checked here.
	 */
	private static void assertClickStartsPreview(int button, String pictureMode) {
		Home home = Robolectric.setupActivity(Home.class);
		Button b = home.findViewById(button);
		assertNotNull(b.getTypeface());
		assertNotSame(Typeface.DEFAULT, b.getTypeface());
		b.performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Preview.class.getName(), started.getComponent().getClassName());
		assertEquals(pictureMode, started.getStringExtra(Home.INTENT_PICTURE));
		assertTrue(home.isFinishing());
	}

	@Test
	public void takePhotoStartsPreviewForTheCamera() {
		assertClickStartsPreview(R.id.bTakePhoto, Home.INTENT_TAKE_PICTURE);
	}

	@Test
	public void choosePhotoStartsPreviewForTheGallery() {
		assertClickStartsPreview(R.id.bChoosePhoto, Home.INTENT_SELECT_PICTURE);
	}

	@Test
	public void exitMenuFinishesAndEndsTheProcess() {
		Home home = Robolectric.setupActivity(Home.class);
		// Selects the exit item through the window's options panel, as a tap on the menu would.
		// isFinishing is checked only after the trapped exit has returned, so finish must have
		// been called by then.
		ExitTrap.assertExits(() -> home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.exit, 0));
		assertTrue(home.isFinishing());
	}

	@Test
	public void backFinishesAndEndsTheProcess() {
		Home home = Robolectric.setupActivity(Home.class);
		ExitTrap.assertExits(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(home.isFinishing());
	}
}
