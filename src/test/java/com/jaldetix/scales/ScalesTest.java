/*
 * Tests the major and blues scale lists. Each list shows twelve rows named by key. C's row plays
 * its notes in turn, lighting that note's image and its tutor image. The tests cover pausing on a
 * note and resuming there, stopping back to the first note, leaving the screen while a note plays,
 * and expanding and collapsing the tutor strip.
 */
package com.jaldetix.scales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldetix.Screens;
import com.talnetec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScalesTest {

	/**
	 * Row names in list order, used to check each row's title.
	 */
	private static final String[] NAMES = { "C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B" };
	/**
	 * Every sound reports this length, so idling NOTE_MS lets exactly one note complete.
	 */
	private static final int NOTE_MS = 300;
	/**
	 * Filled by the create listener in creation order. One player is expected per note started.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<? extends Activity> controller;
	private ListView lvScales;

	/**
	 * Set before any screen opens, so that every player created afterwards is both timed and
	 * collected.
	 */
	@Before
	public void mediaCompletesEachNote() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(NOTE_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private void open(int nButton, Class<? extends Activity> screen) {
		controller = Screens.open(nButton, screen);
		lvScales = controller.get().findViewById(R.id.lvScales);
	}

	/**
	 * Idles so posted row updates apply, then takes the top visible row, which is C's.
	 */
	private View row() {
		shadowOf(Looper.getMainLooper()).idle();
		return lvScales.getChildAt(0);
	}

	/**
	 * Drawables are looked up by name because the note images are named from a prefix plus the
	 * note's number.
	 */
	private int res(String name) {
		return controller.get().getResources().getIdentifier(name, "drawable", "com.talnetec");
	}

	private void click(int nView) {
		row().findViewById(nView).performClick();
	}

	private static int resOf(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The note image and play button of C's row, and which tutor image is lit (-1: all of them). */
	private void assertRow(String noteImage, int nLit, int playButton) {
		// A lit tutor image has alpha 255 and the others 100. With nLit set to -1, all must be
		// 255.
		View row = row();
		assertEquals(res(noteImage), resOf(((ImageView) row.findViewById(R.id.ivScales)).getDrawable()));
		assertEquals(playButton, resOf(row.findViewById(R.id.btnPlay).getBackground()));
		ViewGroup tutor = row.findViewById(R.id.llTutorImage);
		for (int i = 0; i < tutor.getChildCount(); i++)
			assertEquals(nLit == -1 || nLit == i ? 255 : 100, ((ImageView) tutor.getChildAt(i)).getImageAlpha());
	}

	/**
	 * getView builds each row afresh just to read its titles, separate from the rows the list
	 * shows.
	 */
	private void playsThrough(String kind, String prefix, int[] sounds) {
		for (int i = 0; i < NAMES.length; i++) {
			View view = lvScales.getAdapter().getView(i, null, lvScales);
			assertEquals(NAMES[i], ((TextView) view.findViewById(R.id.tvCap)).getText().toString());
			assertEquals(kind, ((TextView) view.findViewById(R.id.tvMajor)).getText().toString());
		}
		assertRow(prefix, -1, R.drawable.scales_button_play);
		click(R.id.btnPlay);
		// For note n, the row shows the image prefix_(n+1), lights tutor image n, shows the pause
		// button, and player n plays that note's sound. After the last note, the row is expected
		// to return to idle with every player released.
		for (int n = 0; n < sounds.length; n++) {
			assertRow(prefix + "_" + (n + 1), n, R.drawable.scales_btn_pause);
			assertEquals(sounds[n], shadowOf(players.get(n)).getSourceResId());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NOTE_MS));
		}
		assertEquals(sounds.length, players.size());
		assertRow(prefix, -1, R.drawable.scales_button_play);
		for (MediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void majorScalePlaysItsEightNotesThenStops() {
		open(R.id.btnScales, ScalesActivity.class);
		// Eight notes, from C up to the upper C.
		playsThrough("Major", "scales_m_c", new int[] { R.raw.scales_m_c1, R.raw.scales_m_d1, R.raw.scales_m_e1,
				R.raw.scales_m_f1, R.raw.scales_m_g1, R.raw.scales_m_a1, R.raw.scales_m_b1, R.raw.scales_m_cc1 });
	}

	@Test
	public void bluesScalePlaysItsSevenNotesThenStops() {
		open(R.id.btnBluesScales, BluesScalesActivity.class);
		// Seven notes.
		playsThrough("Blues", "scales_b_c", new int[] { R.raw.scales_m_c1, R.raw.scales_m_ds1, R.raw.scales_m_f1,
				R.raw.scales_m_fs1, R.raw.scales_m_g1, R.raw.scales_m_bb1, R.raw.scales_m_cc1 });
	}

	@Test
	public void pauseKeepsTheNotePlayResumesThereAndStopResets() {
		open(R.id.btnScales, ScalesActivity.class);
		click(R.id.btnPlay);
		// After 600 ms the third note, index 2, is playing. Pausing keeps its image and light and
		// stops player 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NOTE_MS * 2));
		click(R.id.btnPlay);
		assertRow("scales_m_c_3", 2, R.drawable.scales_button_play);
		assertFalse(players.get(2).isPlaying());
		// Playing again creates a fourth player on that same third note, E, and the row does not
		// move on.
		click(R.id.btnPlay);
		assertEquals(R.raw.scales_m_e1, shadowOf(players.get(3)).getSourceResId());
		assertRow("scales_m_c_3", 2, R.drawable.scales_btn_pause);
		// Stop returns the row to idle, and the next play starts again from C with a new player.
		click(R.id.btnStop);
		assertRow("scales_m_c", -1, R.drawable.scales_button_play);
		click(R.id.btnPlay);
		assertEquals(R.raw.scales_m_c1, shadowOf(players.get(4)).getSourceResId());
	}

	@Test
	public void leavingTheScreenPausesWhatPlays() {
		open(R.id.btnBluesScales, BluesScalesActivity.class);
		click(R.id.btnPlay);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NOTE_MS));
		// Pausing the screen during the second note must stop that note's player and show the play
		// button again.
		controller.pause();
		assertFalse(players.get(1).isPlaying());
		assertRow("scales_b_c_2", 1, R.drawable.scales_button_play);
	}

	@Test
	public void expandShowsTheTutorStripAndCollapseHidesIt() {
		open(R.id.btnScales, ScalesActivity.class);
		// Expand shows the tutor strip with the up arrow. A tap on llBottom then hides the strip
		// and shows the down arrow again.
		click(R.id.btnExpand);
		assertEquals(View.VISIBLE, row().findViewById(R.id.llTutorImage).getVisibility());
		assertEquals(R.drawable.scales_arrow_up, resOf(row().findViewById(R.id.btnExpand).getBackground()));
		click(R.id.llBottom);
		assertEquals(View.GONE, row().findViewById(R.id.llTutorImage).getVisibility());
		assertEquals(R.drawable.scales_arrow_down, resOf(row().findViewById(R.id.btnExpand).getBackground()));
	}
}
