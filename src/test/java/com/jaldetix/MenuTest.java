/*
 * Robolectric tests of the splash and menu screens. They check that the splash starts the menu and
 * finishes, that the banner picture and its link swap on each pause and resume, and where the
 * order and course buttons lead. They also check that back finishes the menu, that the shine and
 * order-light animations run while the menu is shown and stop once it is paused, and that each
 * menu button starts its own screen through Screens.
 */
package com.jaldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jaldetix.family.FamilyActivity;
import com.jaldetix.keychart.KeyChartActivity;
import com.jaldetix.metronome.MetronomeActivity;
import com.jaldetix.scales.BluesScalesActivity;
import com.jaldetix.scales.ScalesActivity;
import com.jaldetix.transposition.TranspositionActivity;
import com.jaldetix.tuner.TunerActivity;
import com.talnetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void splashOpensMenuAndFinishes() throws Exception {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		Intent intent = null;
		// The splash does not start the menu at once, so this polls every 100 ms for up to 5 s. If
		// nothing arrives, intent stays null and the assertion below fails.
		for (int i = 0; i < 50 && intent == null; i++) {
			Thread.sleep(100);
			intent = shadowOf(cover).getNextStartedActivity();
		}
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(cover.isFinishing());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the intent
	 * started by its own click.
	 */
	private static String clickFor(MenuActivity menu, int nView) {
		menu.findViewById(nView).performClick();
		return shadowOf(menu).getNextStartedActivity().getDataString();
	}

	@Test
	public void bannerAlternatesAndLinksFollowWhatIsShown() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		ImageView ivBanner = menu.findViewById(R.id.ivBanner);
		// On the first resume the test expects the first banner, linking to the store page.
		assertEquals(R.drawable.ad_aotosax_banner, shadowOf(ivBanner.getDrawable()).getCreatedFromResId());
		assertEquals("https://play.google.com/store/apps/details?id=com.talnetec", clickFor(menu, R.id.ivBanner));

		// A pause and resume swaps the banner, and the link checked next follows the picture now
		// shown.
		controller.pause().resume();
		assertEquals(R.drawable.ad_musicszone_banner, shadowOf(ivBanner.getDrawable()).getCreatedFromResId());
		assertEquals("http://music-school.example/---main-page.html", clickFor(menu, R.id.ivBanner));

		assertEquals("http://www.instrument-shop.example", clickFor(menu, R.id.ivOrder));
		assertEquals("http://music-school.example/saxophone-course.html", clickFor(menu, R.id.btnLearnSax));
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void timersRunBothAnimationsUntilTheMenuIsLeft() throws Exception {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		ShadowView shine = shadowOf((View) menu.findViewById(R.id.ivShine));
		ShadowView orderLight = shadowOf((View) menu.findViewById(R.id.ivOrderLight));
		// The real sleep lets the menu's timers fire, and idling the main looper then runs what
		// they posted.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shine.getAnimations().isEmpty());
		// The order light's animation is expected to repeat twice after its first run.
		assertEquals(2, orderLight.getAnimations().get(0).getRepeatCount());

		// The recorded animations are cleared after pausing, so anything recorded later must come
		// from a timer that is still running. The 5.5 s wait gives such a timer the chance to post
		// again.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		shine.clearAnimations();
		orderLight.clearAnimations();
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shine.getAnimations().isEmpty());
		assertTrue(orderLight.getAnimations().isEmpty());
	}

	@Test
	public void eachButtonStartsItsScreen() {
		// Each call builds a fresh menu and checks which activity its button starts.
		Screens.open(R.id.btnKeyChart, KeyChartActivity.class);
		Screens.open(R.id.btnFamily, FamilyActivity.class);
		Screens.open(R.id.btnScales, ScalesActivity.class);
		Screens.open(R.id.btnBluesScales, BluesScalesActivity.class);
		Screens.open(R.id.btnTransposition, TranspositionActivity.class);
		Screens.open(R.id.btnMetronome, MetronomeActivity.class);
		// Leaving the tuner stops its recording thread.
		Screens.open(R.id.btnTuner, TunerActivity.class).pause();
	}
}
