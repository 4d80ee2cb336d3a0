/*
 * Shows the saxophone family, and a details panel for each instrument the user taps. An AsyncTask
 * started in onCreate shows a progress dialog and downloads one video thumbnail per instrument. It
 * builds a map from instrument name to its description, thumbnail, video link and drawable, and
 * stores it in familyMap when done. Until then, taps find no map and only hide the panel.
 * isDetailsShow toggles the panel: a tap on a known name opens it, and the next tap or back press
 * closes it.
 */
package com.jaldetix.family;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnetec.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

public class FamilyActivity extends Activity {

	private Context context;
	private RelativeLayout rlDetails;
	private TextView tvName, tvDescription;
	private ImageView ivEq, ivThumbnail;

	/**
	 * While true, any tap closes the panel, whatever view was tapped.
	 */
	private boolean isDetailsShow = false;
	/**
	 * Stays null until FamilyTask.onPostExecute assigns it on the main thread.
	 */
	HashMap<String, FamilyData> familyMap;
	private FamilyTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);

		context = getApplicationContext();

		rlDetails = (RelativeLayout) findViewById(R.id.rlDetails);
		tvName = (TextView) findViewById(R.id.tvName);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		ivEq = (ImageView) findViewById(R.id.ivEq);
		ivThumbnail = (ImageView) findViewById(R.id.ivThumbnail);

		// AsyncTask to do the slow job ------> thumbnail
		task = new FamilyTask();
		task.execute();

	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog in case the task is still running when the activity goes away.
		task.dialog.dismiss();
		super.onDestroy();
	}

	public void family_onClick(View v) {

		System.out.println("family_onClick");

		if (!isDetailsShow) {

			// The tapped view's tag is the map key; a tag of "NULL" marks a view with no
			// instrument entry.
			String sName = (String) v.getTag();

			// A tap before loading ends, or on an unknown name, falls to the else branch and just
			// hides the panel.
			if (!sName.equals("NULL") && familyMap != null && familyMap.containsKey(sName)) {

				System.out.println(sName);
				tvName.setText(sName);

				FamilyData data = familyMap.get(sName);

				ivEq.setImageResource(data.getImage());
				tvDescription.setText(data.getDesc());

				// show youtube thumbnail, linked to the video

				ivThumbnail.setImageBitmap(data.getThumbnail());
				// The listener is replaced on every open, so the thumbnail always links to the
				// instrument shown now.
				ivThumbnail.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						String url =  data.getLink();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
				

				rlDetails.setVisibility(View.VISIBLE);
				isDetailsShow = true;
				rlDetails.setClickable(true);

			} else {
				rlDetails.setVisibility(View.GONE);
				isDetailsShow = false;
				rlDetails.setClickable(false);

			}

		} else {

			rlDetails.setVisibility(View.GONE);
			isDetailsShow = false;
			rlDetails.setClickable(false);
		}

	}

	/** return the description for the given name */
	private String getDescription(String sName) {
		// Names with no matching branch get the text "NULL".
		String sDesc = "NULL";

		// key: tvName text: sName , value: sDesc

		if (sName.equals("Soprillo")) {
			sDesc = "Pitched in Bb. Sounds one octave above the Soprano Saxophone.\n\nPlaying range: Bb → Eb\n\nSize: 12 inches tall";

		} else if (sName.equals("Sopranino")) {
			sDesc = "Pitched in Eb. Sounds one octave above the Alto Saxophone.\n\nPlaying range: Bb → F";

		} else if (sName.equals("Soprano")) {
			sDesc = "Pitched in Bb. Sounds one octave above the Tenor Saxophone.\nPlaying range : Bb → F#";

		} else if (sName.equals("Alto")) {
			sDesc = "Pitched in Eb. Sounds one octave above the Baritone.\n\nPlaying range: Bb → F#";

		} else if (sName.equals("Tenor")) {
			sDesc = "Pitched in Bb. Sounds one octave below the Soprano.\n\nPlaying range: Bb → F#";

		} else if (sName.equals("Baritone")) {
			sDesc = "Pitched in Eb. Sounds one octave lower than the Alto Saxophone.\n\nPlaying range: Low A → F#";

		} else if (sName.equals("Bass")) {
			sDesc = "Pitched in Bb. Sounds one octave below the Tenor Saxophone.\n\nPlaying range: Bb → F";

		} else if (sName.equals("Tubax")) {
			sDesc = "Pitched in Eb. Sounds one octave below the Baritone.\n\nPlaying range: Bb → F#\n\nSize: 114cm tall";
		} else if (sName.equals("Contrabass")) {
			sDesc = "Pitched in Eb. Sounds one octave below the Baritone.\n\nPlaying range: Bb → F\n\nSize:190cm tall";
		}
		return sDesc;

	}

	/**
	 * Reads the whole image into memory through 512-byte buffers and decodes it. On an
	 * IOException, or data BitmapFactory cannot decode, it falls back to the bundled not-found
	 * drawable. Other exceptions pass to the caller.
	 */
	private Bitmap getThumbnail(String sImgUrl) throws Exception {

		Bitmap mybitmap = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(new URL(sImgUrl).openStream(), 512);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 512);
			copy(in, out);
			// Needed before toByteArray, because bytes may still sit in the output buffer. For
			// example, if the last read returns 276 bytes, they stay buffered until this flush.
			out.flush();

			final byte[] data = dataStream.toByteArray();
			mybitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		} catch (final IOException e) {
			mybitmap = null;
		} finally {

			// Runs on success and on failure; closeStream skips null streams and ignores errors
			// from close.
			closeStream(in);
			closeStream(out);
		}

		if (mybitmap == null) {

			mybitmap = BitmapFactory.decodeResource(getResources(), R.drawable.family_thumbnail_notfound);
		}

		return mybitmap;
	}

	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
			}
		}
	}

	private static void copy(final InputStream in, final OutputStream out) throws IOException {
		final byte[] b = new byte[512];
		// read returns -1 only at end of stream, and each chunk is written with its real length,
		// so a short last read adds no extra bytes.
		for (int read; (read = in.read(b)) != -1;) {
			out.write(b, 0, read);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The same manual back-key routing as the menu, for API levels below 5.
		if (Build.VERSION.SDK_INT < 5)
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}

		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {

		// The first back press closes an open panel, and only a back press with no panel showing
		// finishes the activity.
		if (isDetailsShow) {
			rlDetails.setVisibility(View.INVISIBLE);
			isDetailsShow = false;
			rlDetails.setClickable(false);
		}

		else
			this.finish();
	}

	/**
	 * Immutable record for one instrument, built in the background and read by family_onClick.
	 */
	private class FamilyData {

		String sDesc;
		Bitmap thumbnail;
		int nImage;
		String sLink;

		public FamilyData(String sDesc, Bitmap thumbnail, String sLink, int nImage) {
			this.sDesc = sDesc;
			this.thumbnail = thumbnail;
			this.sLink = sLink;
			this.nImage = nImage;
		}

		public String getDesc() {
			return sDesc;
		}

		public Bitmap getThumbnail() {
			return thumbnail;
		}

		public String getLink() {
			return sLink;
		}

		public int getImage() {
			return nImage;
		}

	}

	/**
	 * Builds familyMap off the main thread, so the network downloads do not block the screen.
	 */
	private class FamilyTask extends AsyncTask<String, Integer, HashMap> {

		/**
		 * Shown as soon as the task is constructed in onCreate, and dismissed in onPostExecute or
		 * when the activity is destroyed.
		 */
		private ProgressDialog dialog = ProgressDialog.show(FamilyActivity.this, "", "Loading...");

		@SuppressWarnings("rawtypes")
		@Override
		protected HashMap<String, FamilyData> doInBackground(String... params) {
			// All entries are added inside one try block, so an exception escaping one entry skips
			// the later ones. The entries added so far are still returned, and onPostExecute never
			// receives null.
			HashMap<String, FamilyData> map = new HashMap<String, FamilyData>();

			try {
				

				map.put("Soprillo", new FamilyData(getDescription("Soprillo"), getThumbnail("http://img.youtube.com/vi/LC_tAQMR3w0/0.jpg"),
						"http://www.youtube.com/watch?v=LC_tAQMR3w0&feature=youtube_gdata_player", R.drawable.family_soprillo));

				map.put("Sopranino", new FamilyData(getDescription("Sopranino"), getThumbnail("http://img.youtube.com/vi/hAFq2w49cEo/0.jpg"),
						"http://www.youtube.com/watch?v=hAFq2w49cEo&feature=youtube_gdata_player", R.drawable.family_sopranino));

				map.put("Soprano", new FamilyData(getDescription("Soprano"), getThumbnail("http://img.youtube.com/vi/DSjMyeZnfQY/0.jpg"),
						"http://www.youtube.com/watch?v=DSjMyeZnfQY&feature=youtube_gdata_player", R.drawable.family_soprano));

				map.put("Alto", new FamilyData(getDescription("Alto"), getThumbnail("http://img.youtube.com/vi/q-fxs_ZWXH4/0.jpg"),
						"http://www.youtube.com/watch?v=q-fxs_ZWXH4&feature=youtube_gdata_player", R.drawable.family_alto));

				map.put("Tenor", new FamilyData(getDescription("Tenor"), getThumbnail("http://img.youtube.com/vi/0CHzdyJps6M/0.jpg"),
						"http://www.youtube.com/watch?v=0CHzdyJps6M&feature=youtube_gdata_player", R.drawable.family_tenor));

				map.put("Baritone", new FamilyData(getDescription("Baritone"), getThumbnail("http://img.youtube.com/vi/21a5z-Q1_sc/0.jpg"),
						"http://www.youtube.com/watch?v=21a5z-Q1_sc&feature=youtube_gdata_player", R.drawable.family_baritone));

				map.put("Bass", new FamilyData(getDescription("Bass"), getThumbnail("http://img.youtube.com/vi/vWDVwXlFBEU/0.jpg"),
						"http://www.youtube.com/watch?v=vWDVwXlFBEU&feature=youtube_gdata_player", R.drawable.family_bass));

				map.put("Tubax", new FamilyData(getDescription("Tubax"), getThumbnail("http://img.youtube.com/vi/niWfx7KMVIo/0.jpg"),
						"http://www.youtube.com/watch?v=niWfx7KMVIo&feature=youtube_gdata_player", R.drawable.family_tubax));

				map.put("Contrabass", new FamilyData(getDescription("Contrabass"), getThumbnail("http://img.youtube.com/vi/hXBeu7o9uUM/0.jpg"),
						"http://www.youtube.com/watch?v=hXBeu7o9uUM&feature=youtube_gdata_player", R.drawable.family_contrabass));
				
		

			} catch (Exception ex) {
				System.out.println("=======================ERROR: " + ex.getMessage());
				ex.printStackTrace();
			}

			System.out.println("@@@@@@@@@@@@@@@@mapsize: " + map.size());

			return map;
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(HashMap result) {

			// Runs on the main thread after doInBackground, so closing the dialog and publishing
			// the map here is visible to later taps.
			dialog.dismiss();

			System.out.println("######map size: " + result.size());

			familyMap = result;
		}

	}

}
