package com.jaldetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import com.talnetec.R;

/**
 * Splash screen: shows activity_cover, waits a fixed time in the background, then opens
 * MenuActivity and finishes itself so Back from the menu does not return here.
 */
public class CoverActivity extends Activity {

	private SleepTask loadActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover);
		
		// Delay is in milliseconds, so the cover stays up for one second.
		loadActivity = new SleepTask(this,1000);
		loadActivity.execute();
	}

	@Override
	protected void onDestroy() {
		// A cover that is left or rotated during the wait opens no menu of its own.
		loadActivity.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_cover, menu);
		return true;
	}
	
	private class SleepTask extends AsyncTask<String,Integer,Long>
	{
		private Context context;
		private long time;
		
		public SleepTask(Context context,long time)
		{
			this.context = context;
			this.time = time;
			
		}
		
		@Override
		protected Long doInBackground(String... params) {
			try {
				Thread.sleep(time);

				Intent intent = new Intent();
				intent.setClass(context, MenuActivity.class);
				startActivity(intent);
				finish();
				
			} catch (InterruptedException e) {
				// The sleep is interrupted when the cover is destroyed, and then the menu is never
				// started.
				e.printStackTrace();
			}
			return null;
		}
		
	}

}
