/*
 * Captures microphone audio on a background thread and runs a real FFT over each buffer. It takes
 * the largest transformed value as the pitch estimate, plots it on two scrolling line charts and
 * matches it against a note table loaded from a property-list asset. onCreate loads the table,
 * picks a sample rate and buffer size, and builds the charts. onResume creates the recorder and
 * starts the thread, and onPause interrupts the thread and waits for it. Each buffer passes
 * through onAudioBufferRead, analyzeFFT and onReadAudioDone, which hands the result to the UI
 * thread so updateFrequencyPeakPair can gate it, append it to both series and drive the
 * nearest-note labels and flat/sharp bars. Picking another saxophone reloads the table and the
 * list and empties the charts.
 */
package com.jaldetix.tuner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.talnetec.R;

import edu.emory.mathcs.jtransforms.fft.DoubleFFT_1D;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TunerActivity extends Activity {
	/**
	 * Rates tried in order in onCreate; the first one whose minimum-buffer query comes back
	 * positive is kept.
	 */
	private final int[] SAMPLE_RATE = {44100,8000};
	/**
	 * Sample count used for every read and every FFT; onCreate sets it to a power of two that is
	 * at least 512 and not below minSize.
	 */
	private int bufferSize = 0;
	/**
	 * Result of AudioRecord.getMinBufferSize, a byte count, which is also the buffer size given to
	 * the AudioRecord constructor in onResume.
	 */
	private int minSize;
	/**
	 * Built in onResume; the recording thread stops it, releases it and sets it to null once it is
	 * interrupted.
	 */
	private AudioRecord audioInput;

	// data
	private short audioBuffer[];
	/**
	 * Chosen in onCreate and used both by the recorder and by analyzeFFT to turn a bin index into
	 * Hz; it stays 0 if no rate passes the query.
	 */
	private int sampleRate;
	private Thread recordingThread;
	/**
	 * Scale of the noise gate: the SeekBar progress, as a percent of this value, is the lowest
	 * average power accepted. For example, progress 40 gives 5.0 * 40 / 100 = 2.0.
	 */
	private final double NOISE_FILTER = 5.0;

	/**
	 * Together with MAXFREQ, this bounds the readings accepted in updateFrequencyPeakPair and the
	 * frequency chart's Y axis; setCurrentFreqIndex treats a table entry equal to either bound as
	 * having no neighbour to show.
	 */
	private static final double MINFREQ = 0; // static final keyword is just a
												// type of 'Constant' from
												// other languages
	private static final double MAXFREQ = 1318.51; // static final keyword is
													// just a type of 'Constant'
													// from other languages
	private String selectedSaxo = "Soprano";

	// chart variable
	private GraphicalView mFrequencyChartView;
	private GraphicalView mPeakChartView;
	/**
	 * Each dataset holds a single series at index 0, which updateFrequencyPeakPair and clear
	 * address directly.
	 */
	private XYMultipleSeriesDataset mFrequencyDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesDataset mPeakDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mFrequencyRenderer = new XYMultipleSeriesRenderer();
	private XYMultipleSeriesRenderer mPeakRenderer = new XYMultipleSeriesRenderer();
	/**
	 * Sliding window length: once a series grows past this count, its oldest point is removed, so
	 * at most 30 points are drawn.
	 */
	private final int MAX_DATA_COUNT = 30;

	// objects
	private ArrayList<FrequencyData> frequencyDatas;

	// all frequency area
	private ListView lvAllFrequency;
	/**
	 * Slide animations for showing and hiding the all-frequency list.
	 */
	private Animation slideIn;
	private Animation slideOut;
	private boolean isAllFrequencyShown;

	
	/**
	 * The order of the steps matters: the note table must be loaded before prepareAllFrequencyView
	 * builds rows from it, and the charts are built last from the datasets declared above.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuner);

		TextView lblFlatHint = (TextView) findViewById(R.id.lblFlatHint);
		lblFlatHint.setText("b");
		TextView lblSharpHint = (TextView) findViewById(R.id.lblSharpHint);
		lblSharpHint.setText("#");
		TextView lblLoudnessLegend = (TextView) findViewById(R.id.lblLoundnessLegend);
		lblLoudnessLegend.setText("Loudness");
		TextView lblFrequencyLegend = (TextView) findViewById(R.id.lblFrequencyLegend);
		lblFrequencyLegend.setText("Frequency");

		
		lvAllFrequency = (ListView) findViewById(R.id.allFrequencyList);
		// Both hints stay hidden until setCurrentFreqIndex first matches a note and decides
		// whether a neighbour exists.
		lblFlatHint.setVisibility(View.INVISIBLE);
		lblSharpHint.setVisibility(View.INVISIBLE);

		slideIn = AnimationUtils.loadAnimation(this,
				R.anim.tuner_all_frequency_in);
		slideOut = AnimationUtils.loadAnimation(this,
				R.anim.tuner_all_frequency_out);

		Button clearButton = (Button) findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clear();
			}
		});
		
		prepareFrequencyData();
		prepareAllFrequencyView();

		Button button = (Button) findViewById(R.id.btnAllFrequency);

		// Each pass overwrites minSize with that rate's query result, so minSize ends as the last
		// result tried; sampleRate is set only when a query succeeds.
		minSize = AudioRecord.ERROR_BAD_VALUE;
		for (int i = 0; i < SAMPLE_RATE.length; i++) {
			// testing configuration
			minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE[i],
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

			if (minSize > 0) {
				sampleRate = SAMPLE_RATE[i];
				break;
			}
		}

		// Doubling from 512 yields the smallest power of two not below minSize. For example,
		// minSize 3584 goes 512, 1024, 2048, 4096.
		int tempBuffSize = 512;
		while (tempBuffSize < minSize) {
			tempBuffSize = tempBuffSize * 2;
		}
		bufferSize = tempBuffSize;

		// chart creation
		preparePeakView();
		// The peak chart is added to the layout first and the frequency chart second, so the
		// frequency chart is drawn over it.
		prepareFrequencyView();

	}

	/**
	 * Interrupts without waiting: the thread itself stops and releases the recorder after its
	 * current read returns.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if (recordingThread != null) {
			try {
				recordingThread.interrupt();
			} catch (Exception e) {
			}
			recordingThread = null;
		}
	}

	/**
	 * The layout listener only removes itself after the first layout pass. A new recorder and
	 * thread are then created on every resume, which relies on onPause having ended the previous
	 * thread.
	 */
	public void onResume() {
		super.onResume();

		final LinearLayout chartContainer = (LinearLayout) this
				.findViewById(R.id.chartContainer);
		ViewTreeObserver vto = chartContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				ViewTreeObserver obs = chartContainer.getViewTreeObserver();

				// removeGlobalOnLayoutListener is the older API name; removeOnGlobalLayoutListener
				// exists from Jelly Bean on.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeGlobalOnLayoutListener(this);
				} else {
					obs.removeOnGlobalLayoutListener(this);
				}
			}

		});

		// The last argument is the recorder's internal buffer size in bytes, not the per-read
		// sample count.
		audioInput = new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minSize);

		recordingThread = new Thread() {
			public void run() {
				audioInput.startRecording();

				// The interrupt flag is checked once per buffer, so the thread stops after the
				// current read returns. It then stops and releases the recorder and drops the
				// reference.
				while (!isInterrupted()) {
					// A fresh array for each read means the array passed on to onAudioBufferRead
					// is never refilled by a later read.
					audioBuffer = new short[bufferSize];
					int samplesRead = audioInput.read(audioBuffer, 0, bufferSize);
					onAudioBufferRead(audioBuffer, samplesRead);
				}

				audioInput.stop();
				audioInput.release();
				audioInput = null;
			}
		};
		recordingThread.start();
	}

	/**
	 * Runs on the recording thread and builds a new FFT handler and input array for every buffer,
	 * so no FFT state is shared between buffers.
	 */
	private void onAudioBufferRead(short[] buffer, int samplesRead) {
		final double[] toTransform = new double[bufferSize];
		DoubleFFT_1D fftHandler = new DoubleFFT_1D(bufferSize);
		// Scales 16-bit samples into [-1, 1). Slots past samplesRead stay 0, so a short or failed
		// (negative) read is zero-padded.
		for (int i = 0; i < bufferSize && i < samplesRead; i++) {
			toTransform[i] = buffer[i] / 32768.0; // signed 16 bit
		}

		// The transform runs in place; afterwards toTransform holds interleaved real and imaginary
		// parts instead of samples.
		fftHandler.realForward(toTransform);

		final FrequencyPeakPair pair = analyzeFFT(toTransform, samplesRead,
				sampleRate);

		// The analysis stays off the UI thread; only the finished pair is posted.
		onReadAudioDone(pair);

	}

	/**
	 * Picks the element of the transformed array with the largest positive value and maps its
	 * index to the frequency of its bin. If no element is above 0, maxpos stays 0 and the result is 0 Hz with a
	 * peak of 0.
	 */
	public static FrequencyPeakPair analyzeFFT(final double[] doubleArray,
			int samplesRead, int sampleRate) {
		double max = 0.0;
		double sum = 0.0;

		FrequencyPeakPair pair = new FrequencyPeakPair();

		int maxpos = 0;
		for (int i = 0; i < doubleArray.length; i++) {
			double binMag = doubleArray[i];
			// Real and imaginary parts are summed alike as absolute values. Their mean becomes the
			// average power that the noise gate in updateFrequencyPeakPair compares against.
			sum += Math.abs(binMag);
			if (binMag > max) {
				max = doubleArray[i];
				maxpos = i;
			}
		}

		double averagePower = sum / doubleArray.length;

		double peak = doubleArray[maxpos];
		// realForward interleaves real and imaginary parts, so elements 2k and 2k+1 belong to bin
		// k. For example, index 200 in a 4096-long array at 44100 Hz is bin 100, about 1076.7 Hz.
		double freq = (double) (maxpos / 2) * sampleRate / (doubleArray.length);
		pair.setPeak(peak);
		pair.setFrequency(freq);
		pair.setAveragePower(averagePower);

		return pair;
	}

	public void onPause() {
		super.onPause();
		// Waiting for the old thread to finish lets it release the microphone before onResume
		// builds a new recorder and starts a fresh thread.
		if (recordingThread != null) {
			try {
				recordingThread.interrupt();
				recordingThread.join();
			} catch (Exception e) {
			}
			// Clearing the field makes a later onBackPressed or onPause skip the interrupt.
			recordingThread = null;
		}
	}

	/**
	 * Called from the recording thread. runOnUiThread queues the update because the charts and
	 * views may only be touched on the UI thread.
	 */
	public void onReadAudioDone(final FrequencyPeakPair pair) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateFrequencyPeakPair(pair);
			}

		});

	}

	/**
	 * Two gates run before anything is drawn: the noise threshold and the frequency range. For
	 * example, with the SeekBar at 40 the threshold is 2.0, so a buffer averaging 1.5 is dropped,
	 * and a reading of 1400 Hz is dropped for exceeding MAXFREQ.
	 */
	private void updateFrequencyPeakPair(FrequencyPeakPair pair) {
		SeekBar noiseFilter = (SeekBar) findViewById(R.id.noiseFilter);
		if (NOISE_FILTER * noiseFilter.getProgress() / 100 > pair
				.getAveragePower()) {
			return;
		}

		if (pair.getFrequency() > MAXFREQ || pair.getFrequency() < MINFREQ) {
			return;
		}

		XYSeries frequencySeries = mFrequencyDataset.getSeriesAt(0);
		frequencySeries.add(pair.getFrequency());
		// Trims after each add, so each series holds at most MAX_DATA_COUNT points.
		if (frequencySeries.getItemCount() > MAX_DATA_COUNT) {
			frequencySeries.remove(0);
		}

		XYSeries peakSeries = mPeakDataset.getSeriesAt(0);
		peakSeries.add(pair.getPeak());
		if (peakSeries.getItemCount() > MAX_DATA_COUNT) {
			peakSeries.remove(0);
		}

		// Only one Y text label exists at a time, placed at the newest frequency. With automatic Y
		// labels turned off, it is the only axis text shown.
		mFrequencyRenderer.clearYTextLabels();
		String frequencyText = String.format(" %.1fHz", pair.getFrequency());
		mFrequencyRenderer.addYTextLabel(pair.getFrequency(), frequencyText);

		mFrequencyChartView.repaint();
		mPeakChartView.repaint();

		TextView lblFrequencyLegend = (TextView) findViewById(R.id.lblFrequencyLegend);
		lblFrequencyLegend.setText("Frequency " + frequencyText);

		updateFreqMatching(pair.getFrequency());
	}

	/**
	 * Walks adjacent pairs in table order and expects ascending frequencies. An exact match picks
	 * that entry. A reading strictly between two entries picks the nearer one, with ties going to
	 * the lower. For example, 440 and 466.2 with a reading of 455 gives diffLower 15 and diffUpper
	 * 11.2, so the upper entry is chosen. A reading outside the table matches nothing, and the
	 * labels keep their previous values.
	 */
	private void updateFreqMatching(double freq) {
		for (int i = 0; i < frequencyDatas.size() - 1; i++) {
			FrequencyData detail = frequencyDatas.get(i);
			if (detail.getFrequencyDouble() == freq) {
				setCurrentFreqIndex(i, freq);
				break;
			}

			FrequencyData detail2 = frequencyDatas.get(i + 1);
			if (detail2.getFrequencyDouble() == freq) {
				setCurrentFreqIndex(i + 1, freq);
				break;
			}

			if (freq > detail.getFrequencyDouble()
					&& freq < detail2.getFrequencyDouble()) {
				double diffLower = freq - detail.getFrequencyDouble();
				double diffUpper = detail2.getFrequencyDouble() - freq;
				if (diffLower > diffUpper) {
					setCurrentFreqIndex(i + 1, freq);
				} else {
					setCurrentFreqIndex(i, freq);
				}
				break;
			}
		}
	}

	/**
	 * Clamps the ends of the table: index 0 moves to 1 and the last index moves to size - 2, so
	 * the entry shown always has both a lower and an upper neighbour to read.
	 */
	private void setCurrentFreqIndex(int index, double inputFreq) {
		if (index == 0) {
			setCurrentFreqIndex(1, inputFreq);
			return;
		}

		if (index == frequencyDatas.size() - 1) {
			setCurrentFreqIndex(frequencyDatas.size() - 2, inputFreq);
			return;
		}

		FrequencyData currFreq = frequencyDatas.get(index);
		TextView lblCurrentFreq = (TextView) findViewById(R.id.lblCurrKey);
		TextView lblCurrentFreqValue = (TextView) findViewById(R.id.lblCurrFreq);
		
		FrequencyData lowerFreq = frequencyDatas.get(index - 1);
		TextView lblPrevFreq = (TextView) findViewById(R.id.lblPrevKey);
		TextView lblPrevFreqValue = (TextView) findViewById(R.id.lblPrevFreq);
		
		boolean shouldPrevProgressShow = true;
		boolean shouldNexProgressShow = true;
		
		// A lower neighbour sitting exactly at MINFREQ counts as absent: its labels are blanked
		// and the flat hint and flat bar are turned off.
		if (lowerFreq.getFrequencyDouble() != MINFREQ) {
			lblPrevFreq.setText(lowerFreq.getDisplayKey());
			lblPrevFreqValue.setText(String.format("%.1fHz", lowerFreq.getFrequencyDouble()));
		}
		else {
			lblPrevFreq.setText("");
			lblPrevFreqValue.setText("");
			shouldPrevProgressShow = false;
		}
		
		TextView lblFlatHint = (TextView) findViewById(R.id.lblFlatHint);
		if (shouldPrevProgressShow == false) {
			lblFlatHint.setVisibility(View.INVISIBLE);
		}
		else {
			lblFlatHint.setVisibility(View.VISIBLE);
		}

		lblCurrentFreq.setText(currFreq.getDisplayKey());
		lblCurrentFreqValue.setText(String.format("%.1fHz", currFreq.getFrequencyDouble()));

		FrequencyData upperFreq = frequencyDatas.get(index + 1);
		TextView lblNextFreq = (TextView) findViewById(R.id.lblNextKey);
		TextView lblNextFreqValue = (TextView) findViewById(R.id.lblNextFreq);

		// Likewise, an upper neighbour exactly at MAXFREQ blanks the next labels and turns off the
		// sharp side.
		if (upperFreq.getFrequencyDouble() != MAXFREQ) {
			lblNextFreq.setText(upperFreq.getDisplayKey());
			lblNextFreqValue.setText(String.format("%.1fHz", upperFreq.getFrequencyDouble()));
		}
		else {
			lblNextFreq.setText("");
			lblNextFreqValue.setText("");
			shouldNexProgressShow = false;
		}
		
		TextView lblSharpHint = (TextView) findViewById(R.id.lblSharpHint);
		if (shouldNexProgressShow == false) {
			lblSharpHint.setVisibility(View.INVISIBLE);
		}
		else {
			lblSharpHint.setVisibility(View.VISIBLE);
		}		

		// Flat bar: the fraction of the way from the current note down towards the lower one. For
		// example, lower 440, current 466.2 and input 460 give (26.2 - 20) / 26.2 ≈ 0.237, shown
		// as 23. It is 0 at the current note and 1 at the lower one.
		double prevDiff = 0;
		if (shouldPrevProgressShow && inputFreq >= lowerFreq.getFrequencyDouble() && inputFreq <= currFreq.getFrequencyDouble()) {  
			prevDiff = ((currFreq.getFrequencyDouble() - lowerFreq.getFrequencyDouble())
					- (inputFreq - lowerFreq.getFrequencyDouble()))
						/ (currFreq.getFrequencyDouble() - lowerFreq.getFrequencyDouble());
		}
		
		// Sharp bar: the fraction of the way from the current note up towards the upper one. For
		// example, current 466.2, upper 493.9 and input 470 give (27.7 - 23.9) / 27.7 ≈ 0.137,
		// shown as 13. At an exact match both bars read 0.
		double nextDiff = 0;
		if (shouldNexProgressShow && inputFreq >= currFreq.getFrequencyDouble() && inputFreq <= upperFreq.getFrequencyDouble()) {
			nextDiff = ((upperFreq.getFrequencyDouble() - currFreq.getFrequencyDouble()) 
							- (upperFreq.getFrequencyDouble() - inputFreq)) 
								/ (upperFreq.getFrequencyDouble() - currFreq.getFrequencyDouble());
		}

		ProgressBar barViewPrev = (ProgressBar) findViewById(R.id.progressBarFlat);
		barViewPrev.setProgress((int) (prevDiff * 100));
		
		ProgressBar barViewNext = (ProgressBar) findViewById(R.id.progressBarSharp);
		barViewNext.setProgress((int) (nextDiff * 100));
	}

	/**
	 * Builds the frequency line chart with a Y axis fixed from MINFREQ to MAXFREQ, with panning,
	 * zooming, clicking and the legend all turned off, and adds it to the shared chart layout.
	 */
	private void prepareFrequencyView() {
		XYSeries frequencySeries = new XYSeries("");
		mFrequencyDataset.addSeries(frequencySeries);
		XYSeriesRenderer frequencyRenderer = new XYSeriesRenderer();
		this.mFrequencyRenderer.addSeriesRenderer(frequencyRenderer);

		frequencyRenderer.setPointStyle(PointStyle.CIRCLE);
		frequencyRenderer.setFillPoints(false);
		frequencyRenderer.setDisplayChartValues(false);
		frequencyRenderer.setDisplayChartValuesDistance(10);
		frequencyRenderer.setLineWidth(3);
		frequencyRenderer.setColor(Color.rgb(249, 238, 189));

		mFrequencyRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		mFrequencyRenderer.setBackgroundColor(Color.TRANSPARENT);

		mFrequencyRenderer.setAxisTitleTextSize(20);
		mFrequencyRenderer.setChartTitleTextSize(20);
		mFrequencyRenderer.setLabelsTextSize(20);

		mFrequencyRenderer.setMargins(new int[] { 10, 5, 0, 100 });
		mFrequencyRenderer.setZoomButtonsVisible(false);
		mFrequencyRenderer.setPointSize(3);

		// Zero label counts turn off the generated axis labels, leaving only the text label that
		// updateFrequencyPeakPair places.
		mFrequencyRenderer.setXLabels(0);
		mFrequencyRenderer.setYLabels(0);
		mFrequencyRenderer.setYAxisAlign(Paint.Align.CENTER, 0);
		mFrequencyRenderer.setYLabelsAlign(Paint.Align.LEFT);
		mFrequencyRenderer.setYAxisMax(MAXFREQ);
		mFrequencyRenderer.setYAxisMin(MINFREQ);
		mFrequencyRenderer.setYLabelsColor(0, Color.rgb(249, 238, 189));
		mFrequencyRenderer.setShowLegend(false);
		mFrequencyRenderer.setPanEnabled(false, false);
		mFrequencyRenderer.setZoomEnabled(false, false);

		mFrequencyRenderer.setShouldDrawLeftAndRightAxis(true);
		mFrequencyRenderer.setAxisPointSize(3);
		mFrequencyRenderer.setAxesColor(Color.rgb(249, 238, 189));
		mFrequencyRenderer.setEmptySpaceRatio(10);
		
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.chart);
		mFrequencyChartView = ChartFactory.getLineChartView(this,
				mFrequencyDataset, mFrequencyRenderer);
		mFrequencyRenderer.setClickEnabled(false);
		mFrequencyRenderer.setSelectableBuffer(10);
		layout.addView(mFrequencyChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Builds the loudness chart: axes hidden, a line with a gradient fill below it, no Y range
	 * set, and its view stacked in the same layout as the frequency chart.
	 */
	private void preparePeakView() {
		XYSeries peakSeries = new XYSeries("");
		mPeakDataset.addSeries(peakSeries);
		XYSeriesRenderer peakRenderer = new XYSeriesRenderer();
		this.mPeakRenderer.addSeriesRenderer(peakRenderer);

		mPeakRenderer.setAxisTitleTextSize(16);
		mPeakRenderer.setChartTitleTextSize(20);
		mPeakRenderer.setLabelsTextSize(30);
		mPeakRenderer.setMargins(new int[] { 10, 5, 0, 100 });
		mPeakRenderer.setZoomButtonsVisible(false);
		mPeakRenderer.setPointSize(5);
		mPeakRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		mPeakRenderer.setBackgroundColor(Color.TRANSPARENT);
		mPeakRenderer.setXLabels(0);
		mPeakRenderer.setYLabels(0);
		mPeakRenderer.setShowLegend(false);
		mPeakRenderer.setPanEnabled(false, false);
		mPeakRenderer.setZoomEnabled(false, false);

		peakRenderer.setPointStyle(PointStyle.CIRCLE);
		peakRenderer.setColor(Color.rgb(203, 112, 28));
		peakRenderer.setFillPoints(false);
		peakRenderer.setDisplayChartValues(false);
		peakRenderer.setDisplayChartValuesDistance(10);
		peakRenderer.setLineWidth(3);
		peakRenderer.setGradientEnabled(true);

		XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(
				XYSeriesRenderer.FillOutsideLine.Type.BELOW);
		fill.setColor(Color.rgb(203, 112, 28));
		fill.setColor2(Color.argb(0, 230, 211, 128));
		fill.setGradient(true);
		peakRenderer.addFillOutsideLine(fill);

		mPeakRenderer.setShowAxes(false);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.chart);
		mPeakChartView = ChartFactory.getLineChartView(this, mPeakDataset,
				mPeakRenderer);
		mPeakRenderer.setClickEnabled(false);
		mPeakRenderer.setSelectableBuffer(10);
		mPeakRenderer.setEmptySpaceRatio(10);

		layout.addView(mPeakChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// read frequency data list detail
	private void prepareFrequencyData() {
		// The asset name comes from selectedSaxo. The root dictionary's "FrequencyList" array
		// holds dictionaries whose Key, DisplayKey and Frequency values are passed to
		// FrequencyData as strings. Any failure is caught and printed: if it happens before the
		// new list is assigned, the previous list stays; if it happens partway through, the
		// entries added so far stay.
		try {
			String sFileName = "FrequencyList_" + selectedSaxo + ".plist";
			InputStream in = getResources().getAssets().open(sFileName);
			NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(in);
			in.close();
			NSArray entries = (NSArray) rootDict
					.objectForKey("FrequencyList");
			NSObject[] parameters = entries.getArray();
			frequencyDatas = new ArrayList<FrequencyData>();
			for (int i = 0; i < parameters.length; i++) {
				NSDictionary data = (NSDictionary) parameters[i];
				FrequencyData fData = new FrequencyData(data.get("Key").toString(),
						data.get("DisplayKey").toString(), data.get("Frequency")
								.toString());
				frequencyDatas.add(fData);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs again after each saxophone change. The header is added only while none exists, so it is
	 * not duplicated. The close listener and the adapter are replaced with rows built from the
	 * current frequencyDatas.
	 */
	private void prepareAllFrequencyView() {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.tuner_all_frequency_header, lvAllFrequency, false);
		if (lvAllFrequency.getHeaderViewsCount() == 0) {
			lvAllFrequency.addHeaderView(header, null, false);
		}
		// prepare button listener
		Button btnHideAllFrequency = (Button) findViewById(R.id.btnCloseAllFrequency);
		btnHideAllFrequency.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnCloseAllFrequency_onClick(v);
			}
		});
		ArrayList<HashMap<String, String>> allFrequencyList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < frequencyDatas.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			FrequencyData data = frequencyDatas.get(i);
			map.put("Key", data.getDisplayKey());
			map.put("Value", String.format("%.1fHz", data.getFrequencyDouble()));
			allFrequencyList.add(map);
		}
		SimpleAdapter allFrequencyAdapter = new SimpleAdapter(this,
				allFrequencyList, R.layout.tuner_all_frequency_row, new String[] {
						"Key", "Value" },
				new int[] { R.id.lblFrequencyKey, R.id.lblFrequencyValue });
		lvAllFrequency.setAdapter(allFrequencyAdapter);
	}

	/**
	 * The list is made visible before the slide-in starts so that the animation can be seen.
	 */
	public void btnAllFrequency_onClick(View v) {
		isAllFrequencyShown = true;
		lvAllFrequency.setVisibility(View.VISIBLE);
		lvAllFrequency.startAnimation(slideIn);
	}

	public void btnCloseAllFrequency_onClick(View v) {
		lvAllFrequency.startAnimation(slideOut);
		lvAllFrequency.setVisibility(View.GONE);
		isAllFrequencyShown = false;
	}

	/**
	 * Resets every child of llSaxophone, each cast to TextView, to its plain left, middle or right
	 * background with black text. It finds the tapped view's index by a case-insensitive text
	 * match, defaulting to 0, and gives that view the matching highlighted background and white
	 * text.
	 */
	public void saxophone_onClick(View v) {
		TextView tv = (TextView) v;
		String saxophone = tv.getText().toString();
		
		LinearLayout llSaxophone = (LinearLayout)findViewById(R.id.llSaxophone);
		int nChildNo = llSaxophone.getChildCount();
		int selectedIndex = 0;
		for (int i=0; i < nChildNo; i++) {
			System.out.println("###" + i);
			TextView tvTmp = (TextView)llSaxophone.getChildAt(i);
			String tmpSaxophone = tvTmp.getText().toString();
			if (tmpSaxophone.equalsIgnoreCase(saxophone)) {
				selectedIndex = i;
			}
			if (i==0){
				tvTmp.setBackgroundResource(R.drawable.tuner_select_left);
			}else if (i==nChildNo-1) {
				tvTmp.setBackgroundResource(R.drawable.tuner_select_right);
			} else {
				tvTmp.setBackgroundResource(R.drawable.tuner_select_middle);
			}
			
			tvTmp.setTextColor(Color.parseColor("#000000"));
		}
		
		if (selectedIndex==0){
			tv.setBackgroundResource(R.drawable.tuner_select_left_highlight);
		}else if (selectedIndex==nChildNo-1){
			tv.setBackgroundResource(R.drawable.tuner_select_right_highlight);
		} else {
			tv.setBackgroundResource(R.drawable.tuner_select_middle_highlight);
		}
		
		tv.setTextColor(Color.parseColor("#FFFFFF"));
		// selectedSaxo has to be updated before prepareFrequencyData, which builds the asset name
		// from it.
		selectedSaxo = saxophone;
		clear() ;

		prepareFrequencyData();
		prepareAllFrequencyView();
	}
	
	/**
	 * Replaces the series at index 0 of each dataset with a new empty one, keeping the
	 * single-series layout that updateFrequencyPeakPair reads; the series renderers are left as
	 * they are.
	 */
	public void clear () {
		mPeakDataset.removeSeries(0);
		XYSeries peakSeries = new XYSeries("");
		mPeakDataset.addSeries(peakSeries);
		mFrequencyDataset.removeSeries(0);
		XYSeries frequencySeries = new XYSeries("");
		mFrequencyDataset.addSeries(frequencySeries);

		mFrequencyRenderer.clearYTextLabels();
		mFrequencyChartView.repaint();
		mPeakChartView.repaint();
	}
	
}
