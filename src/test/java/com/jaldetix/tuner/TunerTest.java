/*
 * Tests the tuner screen by replacing the microphone with a queue of pure tones and checking the
 * note labels, tuning bars, hints and charts they produce. Before each test an audio source is
 * installed and the screen opened; after each test the activity is paused and its recording thread
 * awaited. feed() passes one tone per frame and waits on two counters until the recorder has taken
 * it and asked for more, then idles the main looper so the posted UI updates land. Other tests
 * call the private note matcher by reflection, with no audio.
 */
package com.jaldetix.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldetix.Screens;
import com.talnetec.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {

	/** Tones for the microphone, one frame each: frequency and amplitude (0 to 1). */
	private final LinkedBlockingQueue<double[]> tones = new LinkedBlockingQueue<double[]>();
	/**
	 * reads counts every request from the recorder, consumed only those that got a tone, so while
	 * the recorder is blocked waiting, reads runs one ahead of consumed; feed() relies on that.
	 */
	private final AtomicInteger reads = new AtomicInteger(), consumed = new AtomicInteger();
	/**
	 * Set on the test thread and read on the recorder thread inside the source, hence volatile.
	 */
	private volatile int sampleRate;
	private ActivityController<TunerActivity> controller;
	private TunerActivity activity;

	@Before
	public void open() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				reads.incrementAndGet();
				try {
					double[] tone = tones.poll(10, TimeUnit.SECONDS);
					// After 10 seconds with no tone the read reports 0 samples and counts as no
					// frame.
					if (tone == null)
						return 0;
					consumed.incrementAndGet();
					for (int i = 0; i < size; i++)
						data[offset + i] = (short) (tone[1] * 32767 * Math.cos(2 * Math.PI * tone[0] * i / sampleRate));
					return size;
				} catch (InterruptedException e) {
					// Restores the interrupt flag that poll cleared, so the recording thread can
					// see the interruption.
					Thread.currentThread().interrupt();
					return 0;
				}
			}
		});
		controller = Screens.open(R.id.btnTuner, TunerActivity.class);
		activity = controller.get();
		// Read only after opening, since the activity sets it; the source uses it as the cosine's
		// time base.
		sampleRate = ReflectionHelpers.getField(activity, "sampleRate");
	}

	@After
	public void close() throws Exception {
		// Fetched before pause, so the thread that was recording is the one joined, for up to 5
		// seconds.
		Thread recording = ReflectionHelpers.getField(activity, "recordingThread");
		controller.pause();
		recording.join(5000);
	}

	/** Hands the tone to the microphone for that many frames, each shown before the next. */
	private void feed(double freq, double amplitude, int nFrames) throws Exception {
		for (int n = 0; n < nFrames; n++) {
			// The number this tone's frame will have: one past those taken so far.
			int nFrame = consumed.get() + 1;
			tones.put(new double[] { freq, amplitude });
			// Once the recorder asks for the next frame, this one's result has been posted.
			for (int i = 0; i < 500 && (consumed.get() < nFrame || reads.get() <= nFrame); i++)
				Thread.sleep(10);
			// Runs what the recording thread posted, so labels and charts show this frame before
			// the next tone goes in.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String text(int nView) {
		return ((TextView) activity.findViewById(nView)).getText().toString();
	}

	private int progress(int nBar) {
		return ((ProgressBar) activity.findViewById(nBar)).getProgress();
	}

	private int points(String sDataset) {
		return ((XYMultipleSeriesDataset) ReflectionHelpers.getField(activity, sDataset)).getSeriesAt(0).getItemCount();
	}

	private void assertNote(String sPrev, String sPrevFreq, String sCurr, String sCurrFreq, String sNext, String sNextFreq) {
		assertEquals(sPrev + sPrevFreq + sCurr + sCurrFreq + sNext + sNextFreq, text(R.id.lblPrevKey)
				+ text(R.id.lblPrevFreq) + text(R.id.lblCurrKey) + text(R.id.lblCurrFreq) + text(R.id.lblNextKey)
				+ text(R.id.lblNextFreq));
	}

	@Test
	public void tonesShowTheirNoteAndTheChartsKeepTheLatestPoints() throws Exception {
		feed(440, 0.5, 1);
		String legend = text(R.id.lblFrequencyLegend);
		double shown = Double.parseDouble(legend.replaceAll("[^0-9.]", ""));
		int nBufferSize = ReflectionHelpers.getField(activity, "bufferSize");
		// The allowed error is sampleRate / bufferSize, the frequency step of one buffer.
		assertTrue(legend, Math.abs(shown - 440) <= (double) sampleRate / nBufferSize);
		// The soprano reads concert A4 as B4.
		assertNote("Bb4", "415.3Hz", "B4", "440.0Hz", "C5", "466.2Hz");
		feed(450, 0.5, 1);
		assertEquals("B4", text(R.id.lblCurrKey));
		// At 450 Hz the note stays B4, and only the sharp bar moves.
		assertEquals(0, progress(R.id.progressBarFlat));
		assertTrue(progress(R.id.progressBarSharp) > 30);

		feed(233, 0.5, 1);
		assertEquals("C4", text(R.id.lblCurrKey));
		// The label shows the matched note's listed frequency, not the 233 fed.
		assertEquals("233.1Hz", text(R.id.lblCurrFreq));

		// A near-silent A4 (peak about 16 of 32767) and a 1500 Hz tone above the top listed note
		// both leave C4 in place and add no chart point, so only the first three frames are
		// plotted.
		feed(440, 0.0005, 1);
		feed(1500, 0.5, 1);
		assertEquals("C4", text(R.id.lblCurrKey));
		assertEquals(3, points("mFrequencyDataset"));

		feed(440, 0.5, 40);
		// Forty more frames overflow both charts, which keep only their latest 30 points.
		assertEquals(30, points("mFrequencyDataset"));
		assertEquals(30, points("mPeakDataset"));
		activity.findViewById(R.id.btnClear).performClick();
		assertEquals(0, points("mFrequencyDataset"));
		assertEquals(0, points("mPeakDataset"));
	}

	@Test
	public void pauseReleasesTheMicrophoneAndAQuickResumeListensAgain() throws Exception {
		// Taken before pause; afterwards the same recorder reports STATE_UNINITIALIZED, so it was
		// released.
		AudioRecord first = ReflectionHelpers.getField(activity, "audioInput");
		controller.pause();
		assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
		// The read that the pause cut short took no frame.
		reads.set(consumed.get());
		// Without the reset, reads would already exceed the next frame number, and feed() would
		// stop waiting as soon as the tone was taken, before its result was posted.
		controller.resume();
		feed(440, 0.5, 1);
		assertEquals("B4", text(R.id.lblCurrKey));
	}

	@Test
	public void anEntryBuiltFromAMapKeepsItsFrequency() {
		HashMap<String, String> dict = new HashMap<String, String>();
		dict.put("Frequency", "440.0");
		assertEquals(440.0, new FrequencyData(dict).getFrequencyDouble(), 0);
	}

	@Test
	public void choosingAltoListsItsNotesInTheAllFrequencyPanel() {
		ListView list = activity.findViewById(R.id.allFrequencyList);
		assertEquals(View.GONE, list.getVisibility());
		View llSaxophone = activity.findViewById(R.id.llSaxophone);
		java.util.ArrayList<View> alto = new java.util.ArrayList<View>();
		llSaxophone.findViewsWithText(alto, "Alto", View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view in the saxophone panel whose text is "Alto".
		alto.get(0).performClick();
		// Alto reads concert A4 as F#5; one header row comes first.
		boolean found = false;
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
			found |= row.get("Key").equals("F#5") && row.get("Value").equals("440.0Hz");
		}
		assertTrue(found);
		activity.findViewById(R.id.btnAllFrequency).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		activity.findViewById(R.id.btnCloseAllFrequency).performClick();
		assertEquals(View.GONE, list.getVisibility());
	}

	private void match(double freq) {
		// Calls the private matcher directly with a frequency, and the labels are checked right
		// after it returns.
		ReflectionHelpers.callInstanceMethod(activity, "updateFreqMatching", ClassParameter.from(double.class, freq));
	}

	@Test
	public void nearestNoteTiesGoLowerAndTheListEndsAreNeverCurrent() {
		// Halfway between concert E4 and F4, to the last bit.
		match((329.63 + 349.23) / 2);
		// With the soprano's two-semitone shift, concert E4 reads as F#4, so the exact tie went to
		// the lower note.
		assertEquals("F#4", text(R.id.lblCurrKey));
		match(430);
		// 430 Hz, 10 Hz under A4, sets the flat bar to 40; 444 Hz, 4 Hz over, sets the sharp bar
		// to 15; the other bar is 0 each time.
		assertEquals(40, progress(R.id.progressBarFlat));
		assertEquals(0, progress(R.id.progressBarSharp));
		match(444);
		assertEquals(0, progress(R.id.progressBarFlat));
		assertEquals(15, progress(R.id.progressBarSharp));

		match(10);
		// 10 Hz, far below the lowest note, still makes Bb3 current with B3 next, leaves the
		// previous labels empty and hides the flat hint.
		assertNote("", "", "Bb3", "207.7Hz", "B3", "220.0Hz");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lblFlatHint).getVisibility());
		match(1300);
		// 1300 Hz, above the highest note, makes F6 current with E6 before it, leaves the next
		// labels empty, hides the sharp hint and shows the flat one.
		assertNote("E6", "1174.7Hz", "F6", "1244.5Hz", "", "");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lblSharpHint).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lblFlatHint).getVisibility());
	}
}
