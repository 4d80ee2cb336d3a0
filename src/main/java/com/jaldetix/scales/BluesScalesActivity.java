/*
 * Shows twelve blues scale rows in a list, each of which can play its seven sounds one after
 * another with MediaPlayer, pause, stop, and expand a horizontal strip of tutor images. scalesList
 * is the shared state: each ScalesData entry holds its play status, current note index, live
 * MediaPlayer and expand flag. The click handlers find their row through the position stored in
 * the button's tag and change that entry. Each change is followed by notifyDataSetChanged, so
 * getView redraws buttons, images and highlighting from the entry alone. onPause and onBackPressed
 * pause every playing row so no player keeps sounding once the screen is left.
 */
package com.jaldetix.scales;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldetix.util.ScalesData;
import com.talnetec.R;

import java.util.ArrayList;

// Play status values: 0 = playing, 1 = paused, 2 = stopped
public class BluesScalesActivity extends Activity {
	private ListView lvScales;
	/**
	 * Application context, used to create each MediaPlayer and each tutor ImageView.
	 */
	private Context context;
	/**
	 * The same list object is handed to the adapter, so a row's position equals its index here,
	 * and every handler looks entries up by that index.
	 */
	private ArrayList<ScalesData> scalesList;
	private ScalesAdapter scalesAdapter;
	/**
	 * Alpha on the 0 to 255 scale, applied to tutor images other than the current note while a row
	 * is playing or paused.
	 */
	private static final int IMAGE_ALPHA = 100;

	@Override
	public void onBackPressed()
	{
		for (int i=0; i<scalesList.size(); i++ )
		{
			ScalesData scalesData = scalesList.get(i);
			if (scalesData.getPlayStatus() == 0)
			{
				scalesData.setPlayStatus(1);
				pauseSound(scalesData);
			}
		}
		scalesAdapter.notifyDataSetChanged();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause()
	{
		// Same pass as onBackPressed, so leaving the screen any other way also releases every
		// sounding player.
		for (int i=0; i<scalesList.size(); i++ )
		{
			ScalesData scalesData = scalesList.get(i);
			if (scalesData.getPlayStatus() == 0)
			{
				scalesData.setPlayStatus(1);
				pauseSound(scalesData);
			}
		}
		scalesAdapter.notifyDataSetChanged();
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blues_scales);
		context = getApplicationContext();
		
		// The order of the additions below sets the list order, and so the row positions and their
		// alternating backgrounds.
		scalesList = new ArrayList<ScalesData>();
		
		// Arguments are the row label, the "Blues" text, a header drawable, seven sound ids, eight
		// note images and seven tutor images. playSound walks the sound ids by index 0 to 6.
		// getView shows note image 0 when stopped and image n+1 for current note n, so the eighth
		// image is needed. It draws one tutor image per note.
		ScalesData scalesData = new ScalesData("C","Blues",getResources().getDrawable(R.drawable.scales_b_c),
				new int[]{R.raw.scales_m_c1,R.raw.scales_m_ds1,R.raw.scales_m_f1,R.raw.scales_m_fs1,R.raw.scales_m_g1,R.raw.scales_m_bb1,R.raw.scales_m_cc1},
				new int[]{R.drawable.scales_b_c,R.drawable.scales_b_c_1,R.drawable.scales_b_c_2,R.drawable.scales_b_c_3,R.drawable.scales_b_c_4,R.drawable.scales_b_c_5,R.drawable.scales_b_c_6,R.drawable.scales_b_c_7},
				new int[]{R.drawable.scales_b_t_c1,R.drawable.scales_b_t_c2,R.drawable.scales_b_t_c3,R.drawable.scales_b_t_c4,R.drawable.scales_b_t_c5,R.drawable.scales_b_t_c6,R.drawable.scales_b_t_c7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("Db","Blues",getResources().getDrawable(R.drawable.scales_b_db),
				new int[]{R.raw.scales_m_cs1,R.raw.scales_m_e1,R.raw.scales_m_fs1,R.raw.scales_m_g1,R.raw.scales_m_gs1,R.raw.scales_m_b1,R.raw.scales_m_cs2},
				new int[]{R.drawable.scales_b_db,R.drawable.scales_b_db_1,R.drawable.scales_b_db_2,R.drawable.scales_b_db_3,R.drawable.scales_b_db_4,R.drawable.scales_b_db_5,R.drawable.scales_b_db_6,R.drawable.scales_b_db_7},
				new int[]{R.drawable.scales_b_t_db1,R.drawable.scales_b_t_db2,R.drawable.scales_b_t_db3,R.drawable.scales_b_t_db4,R.drawable.scales_b_t_db5,R.drawable.scales_b_t_db6,R.drawable.scales_b_t_db7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("D","Blues",getResources().getDrawable(R.drawable.scales_b_d),
				new int[]{R.raw.scales_m_d1,R.raw.scales_m_f1,R.raw.scales_m_g1,R.raw.scales_m_gs1,R.raw.scales_m_a1,R.raw.scales_m_cc1,R.raw.scales_m_d2},
				new int[]{R.drawable.scales_b_d,R.drawable.scales_b_d_1,R.drawable.scales_b_d_2,R.drawable.scales_b_d_3,R.drawable.scales_b_d_4,R.drawable.scales_b_d_5,R.drawable.scales_b_d_6,R.drawable.scales_b_d_7},
				new int[]{R.drawable.scales_b_t_d1,R.drawable.scales_b_t_d2,R.drawable.scales_b_t_d3,R.drawable.scales_b_t_d4,R.drawable.scales_b_t_d5,R.drawable.scales_b_t_d6,R.drawable.scales_b_t_d7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("Eb","Blues",getResources().getDrawable(R.drawable.scales_b_eb),
				new int[]{R.raw.scales_m_ds1,R.raw.scales_m_fs1,R.raw.scales_m_gs1,R.raw.scales_m_a1,R.raw.scales_m_bb1,R.raw.scales_m_cs2,R.raw.scales_m_ds2},
				new int[]{R.drawable.scales_b_eb,R.drawable.scales_b_eb_1,R.drawable.scales_b_eb_2,R.drawable.scales_b_eb_3,R.drawable.scales_b_eb_4,R.drawable.scales_b_eb_5,R.drawable.scales_b_eb_6,R.drawable.scales_b_eb_7},
				new int[]{R.drawable.scales_b_t_eb1,R.drawable.scales_b_t_eb2,R.drawable.scales_b_t_eb3,R.drawable.scales_b_t_eb4,R.drawable.scales_b_t_eb5,R.drawable.scales_b_t_eb6,R.drawable.scales_b_t_eb7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("E","Blues",getResources().getDrawable(R.drawable.scales_b_e),
				new int[]{R.raw.scales_m_e1,R.raw.scales_m_g1,R.raw.scales_m_a1,R.raw.scales_m_bb1,R.raw.scales_m_b1,R.raw.scales_m_d2,R.raw.scales_m_e2},
				new int[]{R.drawable.scales_b_e,R.drawable.scales_b_e_1,R.drawable.scales_b_e_2,R.drawable.scales_b_e_3,R.drawable.scales_b_e_4,R.drawable.scales_b_e_5,R.drawable.scales_b_e_6,R.drawable.scales_b_e_7},
				new int[]{R.drawable.scales_b_t_e1,R.drawable.scales_b_t_e2,R.drawable.scales_b_t_e3,R.drawable.scales_b_t_e4,R.drawable.scales_b_t_e5,R.drawable.scales_b_t_e6,R.drawable.scales_b_t_e7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("F","Blues",getResources().getDrawable(R.drawable.scales_b_f),
				new int[]{R.raw.scales_m_f1,R.raw.scales_m_gs1,R.raw.scales_m_bb1,R.raw.scales_m_b1,R.raw.scales_m_cc1,R.raw.scales_m_ds2,R.raw.scales_m_f2},
				new int[]{R.drawable.scales_b_f,R.drawable.scales_b_f_1,R.drawable.scales_b_f_2,R.drawable.scales_b_f_3,R.drawable.scales_b_f_4,R.drawable.scales_b_f_5,R.drawable.scales_b_f_6,R.drawable.scales_b_f_7},
				new int[]{R.drawable.scales_b_t_f1,R.drawable.scales_b_t_f2,R.drawable.scales_b_t_f3,R.drawable.scales_b_t_f4,R.drawable.scales_b_t_f5,R.drawable.scales_b_t_f6,R.drawable.scales_b_t_f7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("Gb","Blues",getResources().getDrawable(R.drawable.scales_b_gb),
				new int[]{R.raw.scales_m_fs1,R.raw.scales_m_a1,R.raw.scales_m_b1,R.raw.scales_m_cc1,R.raw.scales_m_cs2,R.raw.scales_m_e2,R.raw.scales_m_fs2},
				new int[]{R.drawable.scales_b_gb,R.drawable.scales_b_gb_1,R.drawable.scales_b_gb_2,R.drawable.scales_b_gb_3,R.drawable.scales_b_gb_4,R.drawable.scales_b_gb_5,R.drawable.scales_b_gb_6,R.drawable.scales_b_gb_7},
				new int[]{R.drawable.scales_b_t_gb1,R.drawable.scales_b_t_gb2,R.drawable.scales_b_t_gb3,R.drawable.scales_b_t_gb4,R.drawable.scales_b_t_gb5,R.drawable.scales_b_t_gb6,R.drawable.scales_b_t_gb7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("G","Blues",getResources().getDrawable(R.drawable.scales_b_g),
				new int[]{R.raw.scales_m_g1,R.raw.scales_m_bb1,R.raw.scales_m_cc1,R.raw.scales_m_cs2,R.raw.scales_m_d2,R.raw.scales_m_f2,R.raw.scales_m_g2},
				new int[]{R.drawable.scales_b_g,R.drawable.scales_b_g_1,R.drawable.scales_b_g_2,R.drawable.scales_b_g_3,R.drawable.scales_b_g_4,R.drawable.scales_b_g_5,R.drawable.scales_b_g_6,R.drawable.scales_b_g_7},
				new int[]{R.drawable.scales_b_t_g1,R.drawable.scales_b_t_g2,R.drawable.scales_b_t_g3,R.drawable.scales_b_t_g4,R.drawable.scales_b_t_g5,R.drawable.scales_b_t_g6,R.drawable.scales_b_t_g7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("Ab","Blues",getResources().getDrawable(R.drawable.scales_b_ab),
				new int[]{R.raw.scales_m_gs1,R.raw.scales_m_b1,R.raw.scales_m_cs2,R.raw.scales_m_d2,R.raw.scales_m_ds2,R.raw.scales_m_fs2,R.raw.scales_m_gs2},
				new int[]{R.drawable.scales_b_ab,R.drawable.scales_b_ab_1,R.drawable.scales_b_ab_2,R.drawable.scales_b_ab_3,R.drawable.scales_b_ab_4,R.drawable.scales_b_ab_5,R.drawable.scales_b_ab_6,R.drawable.scales_b_ab_7},
				new int[]{R.drawable.scales_b_t_ab1,R.drawable.scales_b_t_ab2,R.drawable.scales_b_t_ab3,R.drawable.scales_b_t_ab4,R.drawable.scales_b_t_ab5,R.drawable.scales_b_t_ab6,R.drawable.scales_b_t_ab7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("A","Blues",getResources().getDrawable(R.drawable.scales_b_a),
				new int[]{R.raw.scales_m_a1,R.raw.scales_m_cc1,R.raw.scales_m_d2,R.raw.scales_m_ds2,R.raw.scales_m_e2,R.raw.scales_m_g2,R.raw.scales_m_a2},
				new int[]{R.drawable.scales_b_a,R.drawable.scales_b_a_1,R.drawable.scales_b_a_2,R.drawable.scales_b_a_3,R.drawable.scales_b_a_4,R.drawable.scales_b_a_5,R.drawable.scales_b_a_6,R.drawable.scales_b_a_7},
				new int[]{R.drawable.scales_b_t_a1,R.drawable.scales_b_t_a2,R.drawable.scales_b_t_a3,R.drawable.scales_b_t_a4,R.drawable.scales_b_t_a5,R.drawable.scales_b_t_a6,R.drawable.scales_b_t_a7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("Bb","Blues",getResources().getDrawable(R.drawable.scales_b_bb),
				new int[]{R.raw.scales_m_bb1,R.raw.scales_m_cs2,R.raw.scales_m_ds2,R.raw.scales_m_e2,R.raw.scales_m_f2,R.raw.scales_m_gs2,R.raw.scales_m_bb2},
				new int[]{R.drawable.scales_b_bb,R.drawable.scales_b_bb_1,R.drawable.scales_b_bb_2,R.drawable.scales_b_bb_3,R.drawable.scales_b_bb_4,R.drawable.scales_b_bb_5,R.drawable.scales_b_bb_6,R.drawable.scales_b_bb_7},
				new int[]{R.drawable.scales_b_t_bb1,R.drawable.scales_b_t_bb2,R.drawable.scales_b_t_bb3,R.drawable.scales_b_t_bb4,R.drawable.scales_b_t_bb5,R.drawable.scales_b_t_bb6,R.drawable.scales_b_t_bb7});
		
		scalesList.add(scalesData);
		
		scalesData = new ScalesData("B","Blues",getResources().getDrawable(R.drawable.scales_b_b),
				new int[]{R.raw.scales_m_b1,R.raw.scales_m_d2,R.raw.scales_m_e2,R.raw.scales_m_f2,R.raw.scales_m_fs2,R.raw.scales_m_a2,R.raw.scales_m_b2},
				new int[]{R.drawable.scales_b_b,R.drawable.scales_b_b_1,R.drawable.scales_b_b_2,R.drawable.scales_b_b_3,R.drawable.scales_b_b_4,R.drawable.scales_b_b_5,R.drawable.scales_b_b_6,R.drawable.scales_b_b_7},
				new int[]{R.drawable.scales_b_t_b1,R.drawable.scales_b_t_b2,R.drawable.scales_b_t_b3,R.drawable.scales_b_t_b4,R.drawable.scales_b_t_b5,R.drawable.scales_b_t_b6,R.drawable.scales_b_t_b7});
		
		scalesList.add(scalesData);
		
		// The adapter reads scalesList directly, so the list must be fully built before it is
		// attached here.
		lvScales = (ListView) findViewById(R.id.lvScales);
		scalesAdapter = new ScalesAdapter(context);
		lvScales.setAdapter(scalesAdapter);
		lvScales.setAnimationCacheEnabled(false);
		lvScales.setScrollingCacheEnabled(false);
	}
	
	/**
	 * Toggles one row: a playing row is paused, and a paused or stopped row starts playing at
	 * getCurrentNote. Because pausing releases the player, resuming restarts that note from its
	 * beginning. For example, paused on note 3 replays sound 3 and then 4, 5, 6. A stopped row has
	 * its note reset to 0 and starts from the first sound.
	 */
	private void btnPlay_onClick(View v)
	{
		int nPosition = (Integer)v.getTag();
		ScalesData scalesData = scalesList.get(nPosition);
		if (scalesData.getPlayStatus() == 0)
		{
			scalesData.setPlayStatus(1);
			pauseSound(scalesData);
		}
		else
		{
			scalesData.setPlayStatus(0);
			int nNextNote = scalesData.getCurrentNote();
			playSound(scalesData, nNextNote);
		}
		scalesAdapter.notifyDataSetChanged();
	}
	
	private void btnStop_onClick(View v)
	{
		int nPosition = (Integer)v.getTag();
		ScalesData scalesData = scalesList.get(nPosition);
		stopSound(scalesData);
	}
	
	// Plays the given note and chains the following notes until the scale ends
	private void playSound(final ScalesData scalesData, final int nNote) {
		
		// Index 6 is the last of the seven sounds, so a larger index plays nothing, which also
		// ends a chain.
		if (nNote <=6)
		{
			// The index is saved before playback so the redraw highlights this note and a later
			// pause knows where to resume.
			scalesData.setCurrentNote(nNote);
			int nSound = scalesData.getNotes()[nNote];
			// A new player is created for every note and stored on the entry, which is how
			// pauseSound and stopSound reach the one currently sounding.
			MediaPlayer mp = MediaPlayer.create(context, nSound);
		    scalesData.setMediaPlayer(mp);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
		        public void onCompletion(MediaPlayer mp) 
		        { 
		        	// When sound 6 finishes, nNote+1 is 7, so the row is stopped, which releases
		        	// the player and resets to note 0. For note 5, this player is released and
		        	// playSound(6) starts the next one.
		        	if (nNote+1>6) {
		        			stopSound(scalesData);
		        	} else {
		        		mp.release(); 
		        		playSound(scalesData, nNote+1);
		        	} 
		        } 
		    });
			// Redraws so the row's note image and tutor highlight move to the new note.
			scalesAdapter.notifyDataSetChanged();
			System.out.println("###note: " + nNote);
		}
		
	}
	/**
	 * Releases the player only when it is still playing, then clears the reference. The current
	 * note is left unchanged so a later play resumes there.
	 */
	private void pauseSound(ScalesData scalesData) {
		scalesData.setPlayStatus(1);
		MediaPlayer mp = scalesData.getMediaPlayer();
		if (mp != null && mp.isPlaying()) {
			mp.stop(); 
			mp.release();
		}
		scalesData.setMediaPlayer(null);
		scalesAdapter.notifyDataSetChanged();
	}
	private void stopSound(ScalesData scalesData) {
		// Unlike pauseSound, the player is released whether or not it is playing.
		MediaPlayer mp = scalesData.getMediaPlayer();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop(); 
			}
			mp.release();
		}
		// Status 2 with note 0 makes getView show note image 0 and every tutor image fully opaque.
		scalesData.setPlayStatus(2);
		scalesData.setCurrentNote(0);
		scalesData.setMediaPlayer(null);
		scalesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips the row's expand flag. getView then shows or hides the tutor strip and swaps the
	 * arrow. The bottom bar is wired here too, so tapping it acts like the arrow.
	 */
	private void btnExpand_onClick(View v)
	{
		System.out.println("btnExpand onClick");
		int nPosition = (Integer)v.getTag();
		ScalesData scalesData = scalesList.get(nPosition);
		scalesData.setExpand(!scalesData.isExpand());
		scalesAdapter.notifyDataSetChanged();
	}

	/**
	 * Resource id -1 is passed because getView inflates its own row layout instead of using a
	 * default one.
	 */
	class ScalesAdapter extends ArrayAdapter<ScalesData> {
		public ScalesAdapter(Context context) {
			super(context, -1, scalesList);
		}
		/**
		 * Rebuilds every visible part of a row from its ScalesData on each call, since a recycled
		 * view may still show another row's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView ==null) 
			{
				// Lookups are done once per inflated view, and the holder rides in the view's tag
				// for later reuse.
				convertView = getLayoutInflater().inflate(R.layout.itemrow_scales, parent, false);
				holder = new ViewHolder(convertView); 
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			ScalesData scalesData = scalesList.get(position);
			int nCurrentNote = scalesData.getCurrentNote();
			int[] tutorImage = scalesData.getTutorImage();
			holder.tvCap.setText(scalesData.getCap());
			holder.tvMajor.setText(scalesData.getMajor());
			// A recycled row may still hold another scale's tutor images, so the strip is emptied
			// and refilled each time.
			holder.llTutorImage.removeAllViews();
			
			Display display = getWindowManager().getDefaultDisplay();
			// Each tutor image is a third of the display's width and height, so about three fit
			// across the scroll strip.
			int width = display.getWidth()/3;
			int height = display.getHeight()/3;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			

			for (int i=0; i<scalesData.getTutorImage().length; i++)
			{
				ImageView ivTutor = new ImageView(context);
				ivTutor.setImageResource(tutorImage[i]);
				// A stopped row shows every tutor image at full opacity. Otherwise only the image
				// at the current note index is full and the rest are dimmed.
				if (scalesData.getPlayStatus()==2 || i==nCurrentNote)
				{
					ivTutor.setAlpha(255);
				}
				else
				{
					ivTutor.setAlpha(IMAGE_ALPHA);
				}
				ivTutor.setLayoutParams(layoutParams);
				ivTutor.setAdjustViewBounds(true);
				ivTutor.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.llTutorImage.addView(ivTutor);
			}
			// Keep the current note's tutor image in view
			int nScrollTo = width*nCurrentNote - width/2;
			// The strip scrolls so the current image's left edge sits half an image width from the
			// start. With width 360 and note 2, the target is 720 - 180 = 540; note 0 gives -180.
			holder.scrTutor.smoothScrollTo(nScrollTo, 0);
			
			// Listeners are set again on every bind, but they read the row from the view's tag. A
			// recycled button therefore always acts on the position it was last bound to.
			holder.btnPlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnPlay_onClick(v);
				}
			});
			holder.btnStop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnStop_onClick(v);
				}
			});
			holder.btnExpand.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnExpand_onClick(v);
				}
			});
			holder.llBottom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnExpand_onClick(v);
				}
			});
			
			// Playing shows the pause drawable and paused shows play, and both use note image
			// current+1. For example, note 0 uses image 1 and note 6 uses image 7.
			if (scalesData.getPlayStatus() == 0)
			{
				holder.btnPlay.setBackgroundResource(R.drawable.scales_btn_pause);
				holder.ivScales.setImageResource(scalesData.getNoteImg()[nCurrentNote+1]);
			}
			else if (scalesData.getPlayStatus() == 1)
			{
				holder.btnPlay.setBackgroundResource(R.drawable.scales_button_play);
				holder.ivScales.setImageResource(scalesData.getNoteImg()[nCurrentNote+1]);
			}
			
			else if (scalesData.getPlayStatus() == 2)
			{
				holder.btnPlay.setBackgroundResource(R.drawable.scales_button_play);
				holder.ivScales.setImageResource(scalesData.getNoteImg()[0]);
			}

			
			// The expand flag only toggles visibility; the tutor images are rebuilt above whether
			// or not they are shown.
			if (scalesData.isExpand())
			{
				holder.llTutorImage.setVisibility(View.VISIBLE);
				holder.btnExpand.setBackgroundResource(R.drawable.scales_arrow_up);
			}
			else
			{
				holder.llTutorImage.setVisibility(View.GONE);
				holder.btnExpand.setBackgroundResource(R.drawable.scales_arrow_down);
			}
			// Odd positions get the dark backgrounds and even ones the light, so the stripes
			// follow the list order set in onCreate.
			if (position%2 == 1)
			{
				holder.llBackground.setBackgroundResource(R.drawable.scales_item_bg2);
				holder.llBottom.setBackgroundResource(R.drawable.scales_bottom_dark);
			}
			else
			{
				holder.llBackground.setBackgroundResource(R.drawable.scales_item_bg1);
				holder.llBottom.setBackgroundResource(R.drawable.scales_bottom_light);
			}
			// Tags are set last with this bind's position, which is what the click handlers cast
			// back to Integer to find the row.
			holder.btnPlay.setTag(position);
			holder.btnStop.setTag(position);
			holder.btnExpand.setTag(position);
			holder.llBottom.setTag(position);
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views so getView does not search the layout on each bind; one holder
	 * is made per inflated row view.
	 */
	private class ViewHolder
	{
		private TextView tvCap;
		private TextView tvMajor;
		private Button btnPlay;
		private Button btnStop;
		private ImageButton btnExpand;
		private ImageView ivScales;
		private LinearLayout llBackground;
		private LinearLayout llTutorImage;
		private RelativeLayout llBottom;
		private HorizontalScrollView scrTutor;
		
		public ViewHolder(View convertView)
		{
			tvCap = (TextView) convertView.findViewById(R.id.tvCap);
			tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
			btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
			btnStop = (Button) convertView.findViewById(R.id.btnStop);
			btnExpand = (ImageButton) convertView.findViewById(R.id.btnExpand);
			ivScales = (ImageView) convertView.findViewById(R.id.ivScales);
			llBackground = (LinearLayout) convertView.findViewById(R.id.llBackground);
			llTutorImage = (LinearLayout) convertView.findViewById(R.id.llTutorImage);
			llBottom = (RelativeLayout) convertView.findViewById(R.id.llBottom);
			scrTutor = (HorizontalScrollView) convertView.findViewById(R.id.scrTutorImage);
		}
	}
}
