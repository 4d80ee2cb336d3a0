/*
 * Shows the main menu, with a banner that alternates on each resume and two looping highlight
 * animations. Two worker threads post AD_START every 5000 ms and ORDER_START every 4000 ms to a
 * Handler, which runs the matching animation on the main thread. The threads are stopped on pause,
 * on back and before each menu button leaves the screen, and a fresh pair is created on resume.
 * The banner choice is a stored boolean that is read, shown and then flipped on each resume, and
 * the same value picks the page the banner opens.
 */
package com.jaldetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jaldetix.family.FamilyActivity;
import com.jaldetix.keychart.KeyChartActivity;
import com.jaldetix.metronome.MetronomeActivity;
import com.jaldetix.scales.BluesScalesActivity;
import com.jaldetix.scales.ScalesActivity;
import com.jaldetix.transposition.TranspositionActivity;
import com.jaldetix.tuner.TunerActivity;
import com.talnetec.R;

public class MenuActivity extends Activity {

	/**
	 * Banner shown during the current resume; ivBanner_onClick reads it, so the opened page always
	 * matches the image on screen.
	 */
	private boolean bBanner;
	private ImageView ivBanner;
	private ImageView ivShine;
	private ImageView ivOrderLight;
	private Context context;
	/**
	 * A null thread field means that thread is stopped, and startThread uses this to build a new
	 * one, because a Java Thread cannot be started twice.
	 */
	private AdThread adThread = new AdThread();
	private OrderThread orderThread = new OrderThread();

	/**
	 * Message codes that the worker threads send and handleMessage switches on.
	 */
	public static final int AD_START = 0;
	public static final int ORDER_START = 1;

	private static final String BANNER_ID = "BannerID";

	/**
	 * Built when the activity is constructed, so it belongs to the main thread's looper; the
	 * workers post messages here instead of touching views from their own threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 接收message
			switch (msg.what) {
			case AD_START:
				// ivShine 閃光動畫開始
				startADAnimation();
				break;
			case ORDER_START:
				// ivOrderLight light animation start
				startOrderAnimation();
				break;

			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		context = getApplicationContext();
		ivBanner = (ImageView) findViewById(R.id.ivBanner);
		ivShine = (ImageView) findViewById(R.id.ivShine);
		ivOrderLight = (ImageView) findViewById(R.id.ivOrderLight);

		// The first onResume finds both threads non-null, so it starts no extra pair.
		adThread.start();
		orderThread.start();

	}

	public void startADAnimation() {
		System.out.println("---startAnimation---");
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.ad_shine);
		ivShine.setVisibility(View.VISIBLE);
		ivShine.startAnimation(anim);
		ivShine.setVisibility(View.INVISIBLE);
	}

	public void startOrderAnimation() {
		System.out.println("--- light ---");

		Animation animIn = AnimationUtils.loadAnimation(this, R.anim.order_light_in);
		// A repeat count of 2 plays the animation three times in all.
		animIn.setRepeatCount(2);
		ivOrderLight.startAnimation(animIn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both threads while the screen is hidden, so no messages are posted; onResume
		// restarts them.
		stopThread();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// alternate between the two banners on each resume
		SharedPreferences pref = getSharedPreferences(BANNER_ID, MODE_PRIVATE);
		// Defaults to true, so the first run shows the first drawable and stores false; the next
		// resume shows the second drawable and stores true, and so on.
		bBanner = pref.getBoolean("bBanner", true);

		int nBannerID = (bBanner) ? R.drawable.ad_aotosax_banner : R.drawable.ad_musicszone_banner;

		ivBanner.setImageResource(nBannerID);

		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("bBanner", !bBanner);
		// commit writes the flip at once, so the next resume reads the opposite value.
		editor.commit();

		startThread();
	}

	public void ivBanner_onClick(View v) {
		String sUrl;
		if (bBanner)
			sUrl = "https://play.google.com/store/apps/details?id=com.talnetec";
		else
			sUrl = "http://music-school.example/---main-page.html";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
		startActivity(intent);

	}

	/**
	 * Clearing the flag ends each loop after its current sleep, and nulling the fields lets
	 * startThread make new threads; a second call does nothing because of the null checks.
	 */
	private void stopThread() {

		if (adThread != null) {
			adThread.setIsRunning(false);
			adThread = null;
		}

		if (orderThread != null) {
			orderThread.setIsRunning(false);
			orderThread = null;
		}
	}

	private void startThread() {

		if (adThread == null) {
			adThread = new AdThread();
			adThread.start();
		}

		if (orderThread == null) {
			orderThread = new OrderThread();
			orderThread.start();
		}

	}

	private class AdThread extends Thread {
		private boolean isRunning = true;

		public void setIsRunning(boolean b) {
			isRunning = b;
		}

		/**
		 * Sends one message and then sleeps 5000 ms; any exception, including an interrupt, is
		 * swallowed and the loop goes on while isRunning is true.
		 */
		public void run() {
			while (isRunning) {
				try {
					System.out.println("Thread");

					Message msg = new Message();
					msg.what = AD_START;
					handler.sendMessage(msg);
					sleep(5000);

				} catch (Exception e) {
				}
			}
		}
	}

	// Order logo
	private class OrderThread extends Thread {

		private boolean isRunning = true;

		public void setIsRunning(boolean b) {
			isRunning = b;
		}

		/**
		 * Same loop as AdThread, but with ORDER_START and a 4000 ms sleep.
		 */
		public void run() {
			while (isRunning) {
				try {
					System.out.println("Thread");

					Message msg = new Message();
					msg.what = ORDER_START;
					handler.sendMessage(msg);
					sleep(4000);

				} catch (Exception e) {
				}
			}

		}

	}

	public void ivOrder_onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instrument-shop.example"));
		startActivity(intent);

	}

	public void btnKeyChart_onClick(View v) {

		// Each menu button stops the threads before it leaves the screen; onPause would stop them
		// as well.
		stopThread();
		Intent intent = new Intent(this, KeyChartActivity.class);
		startActivity(intent);

	}

	public void btnFamily_onClick(View v) {
		stopThread();
		Intent intent = new Intent(this, FamilyActivity.class);
		startActivity(intent);
	}

	public void btnScales_onClick(View v) {
		stopThread();
		Intent intent = new Intent(this, ScalesActivity.class);
		startActivity(intent);
	}

	public void btnTransposition_onClick(View v) {
		stopThread();
		Intent intent = new Intent(this, TranspositionActivity.class);
		startActivity(intent);

	}

	public void btnBluesScales_onClick(View v) {
		stopThread();
		Intent intent = new Intent(this, BluesScalesActivity.class);
		startActivity(intent);

	}

	public void btnMetronome_onClick(View v) {
		stopThread();
		Intent intent = new Intent(this, MetronomeActivity.class);
		startActivity(intent);

	}

	public void btnTuner_onClick(View v) {
		stopThread();
		Intent intent = new Intent(this, TunerActivity.class);
		startActivity(intent);

	}

	public void btnLearnSax_onClick(View v) {
		stopThread();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://music-school.example/saxophone-course.html"));
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Below API level 5 the framework does not call onBackPressed, so the first press of the
		// back key is routed to it by hand here.
		if (Build.VERSION.SDK_INT < 5)
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the threads and closes the menu.
	 */
	public void onBackPressed() {
		stopThread();
		this.finish();
	}
}
