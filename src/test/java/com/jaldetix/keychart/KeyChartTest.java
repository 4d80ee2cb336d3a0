/*
 * Tests the key chart screen. A ruler pager holds pages of key buttons, each page tagged with its
 * index, and a content pager shows the chart pictures of the selected key. The circle indicator
 * draws one dot per chart picture. The arrow buttons move the ruler one page at a time, and each
 * page keeps its own selected key. A chart's play button sounds the key and releases its player
 * when done.
 */
package com.jaldetix.keychart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldetix.Screens;
import com.jaldetix.util.CirclePageIndicator;
import com.talnetec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeyChartTest {

	private KeyChartActivity activity;
	private ViewPager vpRuler, vpContent;

	@Before
	public void open() {
		activity = Screens.open(R.id.btnKeyChart, KeyChartActivity.class).get();
		vpRuler = activity.findViewById(R.id.vpRuler);
		vpContent = activity.findViewById(R.id.vpContent);
	}

	/**
	 * Ruler pages carry their Integer index as tag, and nKey is the button's id within that page.
	 */
	private View key(int nPage, int nKey) {
		return vpRuler.findViewWithTag(nPage).findViewById(nKey);
	}

	/**
	 * Returns 0 for a view without a background, which is how an unselected key shows.
	 */
	private static int resOf(View view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The chart pictures the content pager shows, and the dots the indicator draws. */
	private void assertChart(int... pictures) {
		// Idles first so that pager updates posted by the last click have been applied.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pictures.length, vpContent.getAdapter().getCount());
		// The pager holds the shown page and its neighbour, which is every page of these charts.
		Set<Integer> shown = new HashSet<Integer>();
		// A set ignores the order of the pager's children.
		for (int c = 0; c < vpContent.getChildCount(); c++)
			shown.add(resOf(vpContent.getChildAt(c).findViewById(R.id.llPic)));
		Set<Integer> expected = new HashSet<Integer>();
		for (int picture : pictures)
			expected.add(picture);
		assertEquals(expected, shown);
		CirclePageIndicator indicator = activity.findViewById(R.id.cirleIndicator);
		// Draws the indicator onto a 320×40 bitmap and counts drawCircle calls. That count equals
		// the number of dots, which must match the number of pictures.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		assertEquals(pictures.length, shadowOf(canvas).getCirclePaintHistoryCount());
	}

	@Test
	public void rulerPagesKeepTheirKeysAndChartsFollowTheTappedKey() {
		// The ruler opens on page 1 with C selected and its single chart.
		assertEquals(1, vpRuler.getCurrentItem());
		assertEquals(R.drawable.keychart_button_hover, resOf(key(1, R.id.btnC)));
		assertChart(R.drawable.keychart_c1);

		// Selecting F# moves the hover background from C, and its chart has two pictures.
		key(1, R.id.btnFS).performClick();
		assertEquals(R.drawable.keychart_button_hover, resOf(key(1, R.id.btnFS)));
		assertEquals(0, resOf(key(1, R.id.btnC)));
		assertChart(R.drawable.keychart_fs1_1, R.drawable.keychart_fs1_2);

		// On page 2 the chart shown is C's, which has two pictures.
		activity.findViewById(R.id.btnRight).performClick();
		assertChart(R.drawable.keychart_c2_1, R.drawable.keychart_c2_2);
		key(2, R.id.btnD).performClick();
		activity.findViewById(R.id.btnRight).performClick();
		// Page 3 is the last one: the right arrow is hidden there, and a further click leaves the
		// page unchanged.
		assertEquals(3, vpRuler.getCurrentItem());
		assertChart(R.drawable.keychart_c3_1, R.drawable.keychart_c3_2);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnRight).getVisibility());
		activity.findViewById(R.id.btnRight).performClick();
		assertEquals(3, vpRuler.getCurrentItem());

		activity.findViewById(R.id.btnLeft).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRight).getVisibility());
		// Page 2 still shows D, the key tapped there before, and page 1 goes back to F#.
		assertChart(R.drawable.keychart_d2);
		activity.findViewById(R.id.btnLeft).performClick();
		assertChart(R.drawable.keychart_fs1_1, R.drawable.keychart_fs1_2);
		activity.findViewById(R.id.btnLeft).performClick();
		// On page 0 the left arrow is hidden, and Bb is the selected key, with one picture.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnLeft).getVisibility());
		assertEquals(R.drawable.keychart_button_hover, resOf(key(0, R.id.btnBb)));
		assertChart(R.drawable.keychart_bb0);
		activity.findViewById(R.id.btnLeft).performClick();
		assertEquals(0, vpRuler.getCurrentItem());
	}

	@Test
	public void firstChildOfPageZeroIsNoKey() {
		// The first child of page 0 must carry neither a click listener nor a tag.
		View first = ((android.view.ViewGroup) vpRuler.findViewWithTag(0)).getChildAt(0);
		assertTrue(!first.hasOnClickListeners());
		assertNull(first.getTag());
	}

	@Test
	public void playStartsTheChartsSoundAndReleasesItsPlayerWhenDone() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a length of 300 ms, and each new player is collected in
		// creation order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		key(1, R.id.btnGS).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the first child of the content pager, which is G#'s only chart page once the
		// looper has idled.
		vpContent.getChildAt(0).findViewById(R.id.btnPlay).performClick();
		assertEquals(R.raw.keychart_gs1, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());
		// After 300 ms the sound completes, and the player is expected to have been released,
		// which puts it in state END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
