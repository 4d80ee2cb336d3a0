package com.jaldetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import edu.emory.mathcs.utils.ConcurrencyUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a screen the way the app does: a tap on the menu's button, then the host starts the intent. */
public class Screens {

	static {
		// JTransforms waits for its own threads and swallows an interrupt that comes meanwhile; with
		// one thread it waits for none, so the tuner's onPause always ends its recording thread.
		ConcurrencyUtils.setNumberOfThreads(1);
	}

	public static <T extends Activity> ActivityController<T> open(int nButton, Class<T> screen) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(nButton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}
}
