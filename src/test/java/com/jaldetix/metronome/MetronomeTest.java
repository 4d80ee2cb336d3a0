/*
 * Tests the metronome screen. A chosen time signature sets how many beat dots show across two rows
 * of six. Start and stop run a beat thread, whose highlight and sounds are checked against the
 * private SoundPools read by reflection. The tests also cover the tempo field's range hint and the
 * revert when editing ends, its link to the seek bar, and tap tempo for different beat units.
 */
package com.jaldetix.metronome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldetix.Screens;
import com.talnetec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The metronome reads System.currentTimeMillis; instrumenting it puts that on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jaldetix.metronome")
public class MetronomeTest {

	private MetronomeActivity activity;
	private EditText etTempo;

	@Before
	public void open() {
		activity = Screens.open(R.id.btnMetronome, MetronomeActivity.class).get();
		etTempo = activity.findViewById(R.id.etTempo);
	}

	/**
	 * Moves Robolectric's clock forward by ms and runs every main-looper task that falls due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Clicks every view showing the text except tvTS, which only displays the current signature.
	 */
	private void chooseTimeSignature(String sTS) {
		ArrayList<View> found = new ArrayList<View>();
		activity.findViewById(R.id.llMetronome).findViewsWithText(found, sTS, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view.getId() != R.id.tvTS)
				view.performClick();
	}

	private void tap(int nTimes, long lApartMs) {
		for (int i = 0; i < nTimes; i++) {
			activity.findViewById(R.id.btnTap).performClick();
			idle(lApartMs);
		}
	}

	/**
	 * Reads the private SoundPool field by name and counts how many times the shadow pool played
	 * the given resource.
	 */
	private int playbacks(String sPool, int nSound) {
		SoundPool pool = ReflectionHelpers.getField(activity, sPool);
		return shadowOf(pool).getResourcePlaybacks(nSound).size();
	}

	/** The keyboard closing lays the window out again, which ends the editing. */
	private void endEditing() {
		activity.findViewById(R.id.llMetronome).requestLayout();
		// Runs the layout pass that was just requested.
		idle(0);
	}

	/** The child index, counted over both rows, of the one highlighted beat; -1 if none. */
	private int highlighted(int nBeat, int nHighlight) {
		// Beats are counted across both rows, adding 6 for the second row. For example, the ninth
		// beat of 9/8 is child 2 of the second row, so index 8. Every other child, hidden or not,
		// must show the plain beat picture.
		int nFound = -1;
		for (int r = 0; r < 2; r++) {
			ViewGroup row = activity.findViewById(r == 0 ? R.id.llBeat1 : R.id.llBeat2);
			for (int i = 0; i < row.getChildCount(); i++) {
				int res = shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId();
				if (res == nHighlight)
					nFound = r * 6 + i;
				else
					assertEquals(nBeat, res);
			}
		}
		return nFound;
	}

	@Test
	public void nineEightPlaysAccentOnBeatOneWhileTheHighlightMoves() throws Exception {
		assertEquals("4/4", ((TextView) activity.findViewById(R.id.tvTS)).getText().toString());
		chooseTimeSignature("9/8");
		// 9/8 shows all six dots of the first row and the first three of the second row.
		ViewGroup llBeat1 = activity.findViewById(R.id.llBeat1), llBeat2 = activity.findViewById(R.id.llBeat2);
		assertEquals(View.VISIBLE, llBeat2.getVisibility());
		for (int i = 0; i < 6; i++) {
			assertEquals(View.VISIBLE, llBeat1.getChildAt(i).getVisibility());
			assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, llBeat2.getChildAt(i).getVisibility());
		}
		Button btnStart = activity.findViewById(R.id.btnStart);
		btnStart.performClick();
		assertEquals("Stop", btnStart.getText().toString());
		// At 120 bpm an eighth lasts 250 ms, and the thread waits 11 ms more.
		for (int nBeat = 0; nBeat < 10; nBeat++) {
			// Waits up to 50 × 10 ms of real time for the beat thread to post the highlight for
			// beat nBeat % 9. Ten beats are checked, so the tenth wraps back to beat 0.
			for (int i = 0; i < 50 && highlighted(R.drawable.metronome_beat8, R.drawable.metronome_beat8_highlight) != nBeat % 9; i++) {
				Thread.sleep(10);
				idle(0);
			}
			assertEquals(nBeat % 9, highlighted(R.drawable.metronome_beat8, R.drawable.metronome_beat8_highlight));
			if (nBeat < 9)
				idle(261);
		}
		// Once stopped, the highlight must be gone even after a further second has passed.
		btnStart.performClick();
		assertEquals("Start", btnStart.getText().toString());
		Thread.sleep(100);
		idle(1000);
		assertEquals(-1, highlighted(R.drawable.metronome_beat8, R.drawable.metronome_beat8_highlight));
		// The accent sounds at beats 0 and 9, which makes 2 accents, and the other 8 beats use the
		// normal sound.
		assertEquals(2, playbacks("spFirstFast", R.raw.metronome_first_fast));
		assertEquals(8, playbacks("spNormalFast", R.raw.metronome_normal_fast));
	}

	@Test
	public void tempoOutOfRangeShowsTheHintAndIsRevertedWhenEditingEnds() {
		TextView tvHints = activity.findViewById(R.id.tvHints);
		SeekBar sbTempo = activity.findViewById(R.id.sbTempo);
		assertEquals(View.INVISIBLE, tvHints.getVisibility());
		// 300 is above the range, so the hint shows, and ending the edit puts back 120, the last
		// valid tempo.
		etTempo.setText("300");
		assertEquals(View.VISIBLE, tvHints.getVisibility());
		endEditing();
		assertEquals("120", etTempo.getText().toString());
		assertEquals(View.INVISIBLE, tvHints.getVisibility());

		etTempo.setText("200");
		assertEquals(View.INVISIBLE, tvHints.getVisibility());
		endEditing();
		// The seek bar holds tempo minus 40: 200 gives 160, and later a progress of 60 gives 100.
		assertEquals(160, sbTempo.getProgress());
		// 39 is just below the range, so the edit ends back at 200.
		etTempo.setText("39");
		assertEquals(View.VISIBLE, tvHints.getVisibility());
		endEditing();
		assertEquals("200", etTempo.getText().toString());

		sbTempo.setProgress(60);
		assertEquals("100", etTempo.getText().toString());
	}

	@Test
	public void startWithAnEmptyOrZeroTempoPlaysTheLastTempo() throws Exception {
		Button btnStart = activity.findViewById(R.id.btnStart);
		// Each round presses start, lets the beat thread run for 100 ms of real time, presses
		// stop, and then runs what was posted.
		for (String sTempo : new String[] { "", "0" }) {
			etTempo.setText(sTempo);
			btnStart.performClick();
			assertEquals("Stop", btnStart.getText().toString());
			Thread.sleep(100);
			btnStart.performClick();
			idle(0);
		}
		// The clock stands still, and at 120 bpm a beat comes only 511 ms after the last one: the
		// first start plays one beat and the second none.
		assertEquals(1, playbacks("spFirstFast", R.raw.metronome_first_fast));
		assertEquals(0, playbacks("spNormalFast", R.raw.metronome_normal_fast));
	}

	@Test
	public void tapTempoFollowsTheBeatUnitAndStaysInRange() {
		// Three taps 500 ms apart give 120 in 4/4, and the seek bar then holds 80.
		tap(3, 500);
		assertEquals("120", etTempo.getText().toString());
		assertEquals(80, ((SeekBar) activity.findViewById(R.id.sbTempo)).getProgress());
		// A single extra tap comes before each new series of taps.
		tap(1, 0);
		chooseTimeSignature("6/8");
		tap(3, 500);
		// The same 500 ms gap gives 60 in 6/8, half the 4/4 value.
		assertEquals("60", etTempo.getText().toString());
		tap(1, 0);
		tap(3, 100);
		// Gaps of 100 ms give 250, and gaps of 4 s give 40, the two ends the test expects the
		// result to be held to.
		assertEquals("250", etTempo.getText().toString());
		tap(1, 0);
		tap(3, 4000);
		assertEquals("40", etTempo.getText().toString());
	}
}
