/*
 * Shows a scrollable list of twelve major scales, where each row plays its scale note by note and
 * highlights the matching tutor image. onCreate fills scalesList with ScalesData entries. The
 * inner ScalesAdapter draws each entry and wires the row buttons, whose tags carry the list
 * position back to the click handlers. Playback is a chain: playSound starts a MediaPlayer for one
 * note, and that player's completion listener starts the next note, while pauseSound and stopSound
 * tear the player down. Each ScalesData holds its own play status (0 playing, 1 paused, 2
 * stopped), current note index and player, and every change ends in notifyDataSetChanged so rows
 * redraw from that shared state.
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

/**
 * All row state lives in scalesList, and the list order is the row position that every click
 * handler uses to find its scale.
 */
public class ScalesActivity extends Activity {

	/**
	 * Alpha for tutor images that are not the current note, on ImageView's 0 to 255 scale, so 100
	 * leaves them at about 39% opacity.
	 */
	private static final int IMAGE_ALPHA = 100;
	/**
	 * Application context set in onCreate and used both for MediaPlayer.create and for new
	 * ImageViews, so it must be set before any row is drawn or any note is played.
	 */
	private Context context;
	private ListView lvScales;
	/**
	 * One entry per row, in display order; the adapter is backed by this same list, and a row's
	 * position tag indexes into it.
	 */
	private ArrayList<ScalesData> scalesList;
	private ScalesAdapter scalesAdapter;
	
	@Override
	public void onBackPressed() {
		// Update all the play status and release media player
		for (int i = 0; i < scalesList.size(); i++) {
			// Only scales with status 0 are touched; paused and stopped scales keep their status
			// and current note.
			ScalesData scalesData = scalesList.get(i);
			if (scalesData.getPlayStatus() == 0) {   // Pause all the playing sound
				scalesData.setPlayStatus(1);
				// Leaving the screen must not leave a MediaPlayer sounding, so each playing scale
				// is paused before the activity finishes.
				pauseSound(scalesData);
			}
		}
		// One more refresh after the loop, on top of the refresh pauseSound already does for each
		// scale, so every Play button shows its play image.
		scalesAdapter.notifyDataSetChanged();
		super.onBackPressed();
	}
	
	/**
	 * Runs the same sweep whenever the activity leaves the foreground; because pausing releases
	 * the player, a later Play restarts the current note from its beginning.
	 */
	@Override
	protected void onPause() {
		// Update all the play status and release media player
		for (int i = 0; i < scalesList.size(); i++) {
			ScalesData scalesData = scalesList.get(i);
			// Status 0 means playing, so only a sounding scale is switched to paused here.
			if (scalesData.getPlayStatus() == 0) {   // Pause all the playing sound
				scalesData.setPlayStatus(1);
				pauseSound(scalesData);
			}
		}
		scalesAdapter.notifyDataSetChanged();
		// The sounds are already paused by the time the superclass handles the lifecycle change.
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the ListView is looked up at the end of this method.
		setContentView(R.layout.activity_scales);
		// The application context, rather than the activity, is kept for creating players and
		// image views.
		context = getApplicationContext();
		
		// Populate the scales data
		scalesList = new ArrayList<ScalesData>();
		
	// ############# Major Scales Begin #############
		
		// C Major Scale
		ScalesData scalesData = new ScalesData("C", "Major", getResources().getDrawable(R.drawable.scales_m_c),
							new int[]{R.raw.scales_m_c1, 
									  R.raw.scales_m_d1, 
									  R.raw.scales_m_e1, 
									  R.raw.scales_m_f1, 
									  R.raw.scales_m_g1, 
									  R.raw.scales_m_a1,
									  R.raw.scales_m_b1,
									  R.raw.scales_m_cc1},
							new int[]{R.drawable.scales_m_c,
									  R.drawable.scales_m_c_1,
									  R.drawable.scales_m_c_2,
									  R.drawable.scales_m_c_3,
									  R.drawable.scales_m_c_4,
									  R.drawable.scales_m_c_5,
									  R.drawable.scales_m_c_6,
									  R.drawable.scales_m_c_7,
									  R.drawable.scales_m_c_8
							},
							new int[]{R.drawable.scales_m_t_c1,
									  R.drawable.scales_m_t_c2,
									  R.drawable.scales_m_t_c3,
									  R.drawable.scales_m_t_c4,
									  R.drawable.scales_m_t_c5,
									  R.drawable.scales_m_t_c6,
									  R.drawable.scales_m_t_c7,
									  R.drawable.scales_m_t_c8
							});
		// Each ScalesData takes the name, "Major", the row image, eight raw note sounds in
		// ascending order, nine note images and eight tutor images. Note image 0 is the resting
		// image, and image k+1 goes with note k, so while note 2 of C plays the row shows
		// scales_m_c_3 and tutor image scales_m_t_c3 is highlighted.
		scalesList.add(scalesData);
		
		// D flat Major Scale
		scalesData = new ScalesData("Db", "Major", getResources().getDrawable(R.drawable.scales_m_db),
						new int[]{R.raw.scales_m_cs1, 
								  R.raw.scales_m_ds1, 
								  R.raw.scales_m_f1, 
								  R.raw.scales_m_fs1, 
								  R.raw.scales_m_gs1, 
								  R.raw.scales_m_bb1, 
								  R.raw.scales_m_cc1,
								  R.raw.scales_m_cs2},
						new int[]{R.drawable.scales_m_db,
								  R.drawable.scales_m_db_1,
								  R.drawable.scales_m_db_2,
								  R.drawable.scales_m_db_3,
								  R.drawable.scales_m_db_4,
								  R.drawable.scales_m_db_5,
								  R.drawable.scales_m_db_6,
								  R.drawable.scales_m_db_7,
								  R.drawable.scales_m_db_8
				},
						new int[]{R.drawable.scales_m_t_db1,
								  R.drawable.scales_m_t_db2,
								  R.drawable.scales_m_t_db3,
								  R.drawable.scales_m_t_db4,
								  R.drawable.scales_m_t_db5,
								  R.drawable.scales_m_t_db6,
								  R.drawable.scales_m_t_db7,
								  R.drawable.scales_m_t_db8
				});
		// Every later scale keeps the same shape. There must be exactly eight notes, because
		// playSound ends the chain after index 7, and at least nine note images, because getView
		// reads index currentNote+1, which reaches 8.
		scalesList.add(scalesData);
		
		// D Major Scale
		scalesData = new ScalesData("D", "Major", getResources().getDrawable(R.drawable.scales_m_d),
						new int[]{R.raw.scales_m_d1, 
								  R.raw.scales_m_e1, 
								  R.raw.scales_m_fs1, 
								  R.raw.scales_m_g1, 
								  R.raw.scales_m_a1, 
								  R.raw.scales_m_b1, 
								  R.raw.scales_m_cs2,
								  R.raw.scales_m_d2},
						new int[]{R.drawable.scales_m_d,
								  R.drawable.scales_m_d_1,
								  R.drawable.scales_m_d_2,
								  R.drawable.scales_m_d_3,
								  R.drawable.scales_m_d_4,
								  R.drawable.scales_m_d_5,
								  R.drawable.scales_m_d_6,
								  R.drawable.scales_m_d_7,
								  R.drawable.scales_m_d_8
				},
						new int[]{R.drawable.scales_m_t_d1,
								  R.drawable.scales_m_t_d2,
								  R.drawable.scales_m_t_d3,
								  R.drawable.scales_m_t_d4,
								  R.drawable.scales_m_t_d5,
								  R.drawable.scales_m_t_d6,
								  R.drawable.scales_m_t_d7,
								  R.drawable.scales_m_t_d8
				});
		scalesList.add(scalesData);
		
		// E flat Major Scale
		scalesData = new ScalesData("Eb", "Major", getResources().getDrawable(R.drawable.scales_m_eb),
						new int[]{R.raw.scales_m_ds1, 
								  R.raw.scales_m_f1, 
								  R.raw.scales_m_g1, 
								  R.raw.scales_m_gs1, 
								  R.raw.scales_m_bb1,
								  R.raw.scales_m_cc1,
								  R.raw.scales_m_d2,
								  R.raw.scales_m_ds2},
						new int[]{R.drawable.scales_m_eb,
								  R.drawable.scales_m_eb_1,
								  R.drawable.scales_m_eb_2,
								  R.drawable.scales_m_eb_3,
								  R.drawable.scales_m_eb_4,
								  R.drawable.scales_m_eb_5,
								  R.drawable.scales_m_eb_6,
								  R.drawable.scales_m_eb_7,
								  R.drawable.scales_m_eb_8
				},
						new int[]{R.drawable.scales_m_t_eb1,
								  R.drawable.scales_m_t_eb2,
								  R.drawable.scales_m_t_eb3,
								  R.drawable.scales_m_t_eb4,
								  R.drawable.scales_m_t_eb5,
								  R.drawable.scales_m_t_eb6,
								  R.drawable.scales_m_t_eb7,
								  R.drawable.scales_m_t_eb8
				});
		scalesList.add(scalesData);
		
		// E Major Scale
		scalesData = new ScalesData("E", "Major", getResources().getDrawable(R.drawable.scales_m_e),
						new int[]{R.raw.scales_m_e1, 
								  R.raw.scales_m_fs1, 
								  R.raw.scales_m_gs1, 
								  R.raw.scales_m_a1, 
								  R.raw.scales_m_b1,
								  R.raw.scales_m_cs2,
								  R.raw.scales_m_ds2,
								  R.raw.scales_m_e2},
						new int[]{R.drawable.scales_m_e,
								  R.drawable.scales_m_e_1,
								  R.drawable.scales_m_e_2,
								  R.drawable.scales_m_e_3,
								  R.drawable.scales_m_e_4,
								  R.drawable.scales_m_e_5,
								  R.drawable.scales_m_e_6,
								  R.drawable.scales_m_e_7,
								  R.drawable.scales_m_e_8
				},
						new int[]{R.drawable.scales_m_t_e1,
								  R.drawable.scales_m_t_e2,
								  R.drawable.scales_m_t_e3,
								  R.drawable.scales_m_t_e4,
								  R.drawable.scales_m_t_e5,
								  R.drawable.scales_m_t_e6,
								  R.drawable.scales_m_t_e7,
								  R.drawable.scales_m_t_e8
				});
		// Sound resources are referenced by id and shared between scales, so the same raw note
		// file can appear in several scales' lists.
		scalesList.add(scalesData);
		
		// F Major Scale
		scalesData = new ScalesData("F", "Major", getResources().getDrawable(R.drawable.scales_m_f),
						new int[]{R.raw.scales_m_f1, 
								  R.raw.scales_m_g1, 
								  R.raw.scales_m_a1, 
								  R.raw.scales_m_bb1, 
								  R.raw.scales_m_c2,
								  R.raw.scales_m_d2,
								  R.raw.scales_m_e2,
								  R.raw.scales_m_f2},
						new int[]{R.drawable.scales_m_f,
								  R.drawable.scales_m_f_1,
								  R.drawable.scales_m_f_2,
								  R.drawable.scales_m_f_3,
								  R.drawable.scales_m_f_4,
								  R.drawable.scales_m_f_5,
								  R.drawable.scales_m_f_6,
								  R.drawable.scales_m_f_7,
								  R.drawable.scales_m_f_8
				},
						new int[]{R.drawable.scales_m_t_f1,
								  R.drawable.scales_m_t_f2,
								  R.drawable.scales_m_t_f3,
								  R.drawable.scales_m_t_f4,
								  R.drawable.scales_m_t_f5,
								  R.drawable.scales_m_t_f6,
								  R.drawable.scales_m_t_f7,
								  R.drawable.scales_m_t_f8
				});
		scalesList.add(scalesData);
		
		// G flat Major Scale
		scalesData = new ScalesData("Gb", "Major", getResources().getDrawable(R.drawable.scales_m_gb),
						new int[]{R.raw.scales_m_fs1, 
								  R.raw.scales_m_gs1, 
								  R.raw.scales_m_bb1, 
								  R.raw.scales_m_b1, 
								  R.raw.scales_m_cs2,
								  R.raw.scales_m_ds2,
								  R.raw.scales_m_f2,
								  R.raw.scales_m_fs2},
						new int[]{R.drawable.scales_m_gb,
								  R.drawable.scales_m_gb_1,
								  R.drawable.scales_m_gb_2,
								  R.drawable.scales_m_gb_3,
								  R.drawable.scales_m_gb_4,
								  R.drawable.scales_m_gb_5,
								  R.drawable.scales_m_gb_6,
								  R.drawable.scales_m_gb_7,
								  R.drawable.scales_m_gb_8
				},
						new int[]{R.drawable.scales_m_t_gb1,
								  R.drawable.scales_m_t_gb2,
								  R.drawable.scales_m_t_gb3,
								  R.drawable.scales_m_t_gb4,
								  R.drawable.scales_m_t_gb5,
								  R.drawable.scales_m_t_gb6,
								  R.drawable.scales_m_t_gb7,
								  R.drawable.scales_m_t_gb8
				});
		scalesList.add(scalesData);
		
		// G Major Scale
		scalesData = new ScalesData("G", "Major", getResources().getDrawable(R.drawable.scales_m_g),
						new int[]{R.raw.scales_m_g1, 
								  R.raw.scales_m_a1, 
								  R.raw.scales_m_b1, 
								  R.raw.scales_m_cc1, 
								  R.raw.scales_m_d2,
								  R.raw.scales_m_e2,
								  R.raw.scales_m_fs2,
								  R.raw.scales_m_g2},
						new int[]{R.drawable.scales_m_g,
								  R.drawable.scales_m_g_1,
								  R.drawable.scales_m_g_2,
								  R.drawable.scales_m_g_3,
								  R.drawable.scales_m_g_4,
								  R.drawable.scales_m_g_5,
								  R.drawable.scales_m_g_6,
								  R.drawable.scales_m_g_7,
								  R.drawable.scales_m_g_8
				},
						new int[]{R.drawable.scales_m_t_g1,
								  R.drawable.scales_m_t_g2,
								  R.drawable.scales_m_t_g3,
								  R.drawable.scales_m_t_g4,
								  R.drawable.scales_m_t_g5,
								  R.drawable.scales_m_t_g6,
								  R.drawable.scales_m_t_g7,
								  R.drawable.scales_m_t_g8
				});
		scalesList.add(scalesData);
		
		// A flat Major Scale
		scalesData = new ScalesData("Ab", "Major", getResources().getDrawable(R.drawable.scales_m_ab),
						new int[]{R.raw.scales_m_gs1, 
								  R.raw.scales_m_bb1, 
								  R.raw.scales_m_cc1, 
								  R.raw.scales_m_cs2, 
								  R.raw.scales_m_ds2,
								  R.raw.scales_m_f2,
								  R.raw.scales_m_g2,
								  R.raw.scales_m_gs2},
						new int[]{R.drawable.scales_m_ab,
								  R.drawable.scales_m_ab_1,
								  R.drawable.scales_m_ab_2,
								  R.drawable.scales_m_ab_3,
								  R.drawable.scales_m_ab_4,
								  R.drawable.scales_m_ab_5,
								  R.drawable.scales_m_ab_6,
								  R.drawable.scales_m_ab_7,
								  R.drawable.scales_m_ab_8
				},
						new int[]{R.drawable.scales_m_t_ab1,
								  R.drawable.scales_m_t_ab2,
								  R.drawable.scales_m_t_ab3,
								  R.drawable.scales_m_t_ab4,
								  R.drawable.scales_m_t_ab5,
								  R.drawable.scales_m_t_ab6,
								  R.drawable.scales_m_t_ab7,
								  R.drawable.scales_m_t_ab8
				});
		scalesList.add(scalesData);
		
		// A Major Scale
		scalesData = new ScalesData("A", "Major", getResources().getDrawable(R.drawable.scales_m_a),
						new int[]{R.raw.scales_m_a1, 
								  R.raw.scales_m_b1, 
								  R.raw.scales_m_cs2, 
								  R.raw.scales_m_d2, 
								  R.raw.scales_m_e2,
								  R.raw.scales_m_fs2,
								  R.raw.scales_m_gs2,
								  R.raw.scales_m_a2},
						new int[]{R.drawable.scales_m_a,
								  R.drawable.scales_m_a_1,
								  R.drawable.scales_m_a_2,
								  R.drawable.scales_m_a_3,
								  R.drawable.scales_m_a_4,
								  R.drawable.scales_m_a_5,
								  R.drawable.scales_m_a_6,
								  R.drawable.scales_m_a_7,
								  R.drawable.scales_m_a_8
				},
						new int[]{R.drawable.scales_m_t_a1,
								  R.drawable.scales_m_t_a2,
								  R.drawable.scales_m_t_a3,
								  R.drawable.scales_m_t_a4,
								  R.drawable.scales_m_t_a5,
								  R.drawable.scales_m_t_a6,
								  R.drawable.scales_m_t_a7,
								  R.drawable.scales_m_t_a8
				});
		scalesList.add(scalesData);
		
		// B flat Major Scale
		scalesData = new ScalesData("Bb", "Major", getResources().getDrawable(R.drawable.scales_m_bb),
						new int[]{R.raw.scales_m_bb1, 
								  R.raw.scales_m_cc1, 
								  R.raw.scales_m_d2, 
								  R.raw.scales_m_ds2, 
								  R.raw.scales_m_f2,
								  R.raw.scales_m_g2,
								  R.raw.scales_m_a2,
								  R.raw.scales_m_bb2},
						new int[]{R.drawable.scales_m_bb,
								  R.drawable.scales_m_bb_1,
								  R.drawable.scales_m_bb_2,
								  R.drawable.scales_m_bb_3,
								  R.drawable.scales_m_bb_4,
								  R.drawable.scales_m_bb_5,
								  R.drawable.scales_m_bb_6,
								  R.drawable.scales_m_bb_7,
								  R.drawable.scales_m_bb_8
				},
						new int[]{R.drawable.scales_m_t_bb1,
								  R.drawable.scales_m_t_bb2,
								  R.drawable.scales_m_t_bb3,
								  R.drawable.scales_m_t_bb4,
								  R.drawable.scales_m_t_bb5,
								  R.drawable.scales_m_t_bb6,
								  R.drawable.scales_m_t_bb7,
								  R.drawable.scales_m_t_bb8
				});
		scalesList.add(scalesData);
		
		// B Major Scale
		scalesData = new ScalesData("B", "Major", getResources().getDrawable(R.drawable.scales_m_b),
						new int[]{R.raw.scales_m_b1, 
								  R.raw.scales_m_cs2, 
								  R.raw.scales_m_ds2, 
								  R.raw.scales_m_e2, 
								  R.raw.scales_m_fs2,
								  R.raw.scales_m_gs2,
								  R.raw.scales_m_bb2,
								  R.raw.scales_m_b2},
						new int[]{R.drawable.scales_m_b,
								  R.drawable.scales_m_b_1,
								  R.drawable.scales_m_b_2,
								  R.drawable.scales_m_b_3,
								  R.drawable.scales_m_b_4,
								  R.drawable.scales_m_b_5,
								  R.drawable.scales_m_b_6,
								  R.drawable.scales_m_b_7,
								  R.drawable.scales_m_b_8
				},
						new int[]{R.drawable.scales_m_t_b1,
								  R.drawable.scales_m_t_b2,
								  R.drawable.scales_m_t_b3,
								  R.drawable.scales_m_t_b4,
								  R.drawable.scales_m_t_b5,
								  R.drawable.scales_m_t_b6,
								  R.drawable.scales_m_t_b7,
								  R.drawable.scales_m_t_b8
				});
		// Twelve entries end here, from C up through B, and this order is the on-screen order.
		scalesList.add(scalesData);
		
	// ############# Major Scales End #############
		
		
		lvScales = (ListView) findViewById(R.id.lvScales);
		// Created only after scalesList is filled; because the adapter is backed by that list,
		// changes to the entries appear after notifyDataSetChanged.
		scalesAdapter = new ScalesAdapter(context);
		lvScales.setAdapter(scalesAdapter);
		lvScales.setAnimationCacheEnabled(false);
		lvScales.setScrollingCacheEnabled(false);
	}
	
	/*******************************************************************************
	 * 
	 * Event Handlers
	 * 
	 ******************************************************************************/

	private void btnPlay_onClick(View v) {
		// The tag is the row position written at the end of getView, and it indexes scalesList
		// directly.
		int nPosition = (Integer)v.getTag();
		ScalesData scalesData = scalesList.get(nPosition);
		// Toggle: status 0 pauses, while status 1 or 2 starts playing from getCurrentNote. After a
		// stop that index is 0; after a pause it is the interrupted note, replayed from its start
		// with a new player.
		if (scalesData.getPlayStatus() == 0) {	// Sound is playing, user clicks the button to pause it.
			scalesData.setPlayStatus(1);	// Update the play status to pause
			pauseSound(scalesData);
		} else {
			scalesData.setPlayStatus(0);	// Update the play status to playing
			int nNextNote = scalesData.getCurrentNote(); // the current note is actually the last note played
			playSound(scalesData, nNextNote);
		}
		// Redraws the row so the Play button swaps between its pause and play images.
		scalesAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops the scale whatever its status, which resets it to note 0 and the resting row image.
	 */
	private void btnStop_onClick(View v) {
		int nPosition = (Integer)v.getTag();
		
		ScalesData scalesData = scalesList.get(nPosition);
		stopSound(scalesData);
	}
	
	/**
	 * Plays one note, and through its completion listener each following note up to index 7, as a
	 * self-chaining sequence; an index above 7 does nothing. For example, starting at 5 plays
	 * notes 5, 6 and 7, and then the listener on note 7 sees 8 > 7 and calls stopSound, which sets
	 * status 2 and note 0.
	 */
	private void playSound(final ScalesData scalesData, final int nNote) {
		if (nNote > 7) {
			return;
		} else {
			// Recorded before the player starts, so that getView and a later resume both use this
			// index.
			scalesData.setCurrentNote(nNote);
			
			// Play the note sound
			int nSound = scalesData.getNotes()[nNote];
			// Create a MediaPlayer instance for this note
			MediaPlayer mp = MediaPlayer.create(context, nSound);
			// Stored on the scale so that pauseSound and stopSound can reach whichever player is
			// sounding now.
			scalesData.setMediaPlayer(mp);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Make sure it's not the end of all scales notes
					if (nNote + 1 > 7) {
						// End of current scale, stop the sound
						stopSound(scalesData);
					} else {
						// The finished player is released before the next note creates its own, so
						// a scale holds one player at a time.
						mp.release();
						playSound(scalesData, nNote + 1);
					}
				}
			});
			// Redraws the row so the highlighted tutor image, the scroll position and the note
			// image move to nNote.
			scalesAdapter.notifyDataSetChanged();
			System.out.println("###note: " + nNote);
		}
	}
	
	/**
	 * Stops and releases the player only if it is actually playing, then drops the reference in
	 * every case. The current note is kept, so a later Play restarts that note.
	 */
	private void pauseSound(final ScalesData scalesData) {
		scalesData.setPlayStatus(1);	// Update the play status to pause
		MediaPlayer mp = scalesData.getMediaPlayer();
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.release();
		}
		// With the reference cleared, stopSound or another pause finds no player to act on.
		scalesData.setMediaPlayer(null);
		scalesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Used both by the Stop button and at the end of the note chain, where the last player has
	 * finished and is no longer playing but still gets released here.
	 */
	private void stopSound(final ScalesData scalesData) {
		// Stop the sound
		MediaPlayer mp = scalesData.getMediaPlayer();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
		// Status 2 makes getView show note image 0 and every tutor image fully opaque.
		scalesData.setPlayStatus(2);  // Flag to stop
		// Resetting to note 0 means the next Play starts the scale from its first note.
		scalesData.setCurrentNote(0);
		scalesData.setMediaPlayer(null);
		scalesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips the expand flag, which getView turns into the tutor strip's visibility and the arrow
	 * image; both the arrow button and the bottom bar call it with the position tag.
	 */
	private void btnExpand_onClick(View v) {
		System.out.println("btnExpand onClick");
		int nPosition = (Integer)v.getTag();
		ScalesData scalesData = scalesList.get(nPosition);
		scalesData.setExpand(!scalesData.isExpand());
		scalesAdapter.notifyDataSetChanged();
	}
	
	/*******************************************************************************
	 * 
	 * Scales Adapter
	 * 
	 ******************************************************************************/
	// Adapter class for the scales list
	class ScalesAdapter extends ArrayAdapter<ScalesData> {

		public ScalesAdapter(Context context) {
			// Resource -1 is passed because getView inflates its own layout; the list is
			// scalesList, so the item count always matches it.
			super(context, -1, scalesList);
		}

		/**
		 * Rebuilds a row entirely from its ScalesData. Because row views are recycled, the
		 * listeners, images, visibility, backgrounds and tags are all set on every call, so
		 * nothing carries over from the position the view showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A fresh row is inflated only when there is no recycled view; its ViewHolder is then
			// kept in the view's tag for reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.itemrow_scales, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ScalesData scalesData = scalesList.get(position);
			int nCurrentNote = scalesData.getCurrentNote();
			int[] tutorImage = scalesData.getTutorImage();
			holder.tvCap.setText(scalesData.getCap());
			
			// Populate tutor image
			holder.llTutorImage.removeAllViews();
			// The tutor strip is cleared and rebuilt on each call, with each image sized to a
			// third of the screen's width and height; for example, a 1080x1920 screen gives
			// 360x640 images.
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth() / 3;
			int height = display.getHeight() / 3;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			
			for (int i = 0; i < scalesData.getTutorImage().length; i++) {
				ImageView ivTutor = new ImageView(context);
				ivTutor.setImageResource(tutorImage[i]);
				// Set the alpha of the image
				if (scalesData.getPlayStatus() == 2 || i == nCurrentNote) { // Current note
					ivTutor.setAlpha(255);
				} else {
					ivTutor.setAlpha(IMAGE_ALPHA);
				}
				ivTutor.setLayoutParams(layoutParams);
				ivTutor.setAdjustViewBounds(true);
				ivTutor.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.llTutorImage.addView(ivTutor);
			}
			// Make the selected image in the center
			int nScrollTo = width * nCurrentNote - width / 2;
			// For example, with width 360 and current note 3 the strip scrolls to 360*3 - 180 =
			// 900, and with note 0 the target is -180.
			holder.scrTutor.smoothScrollTo(nScrollTo, 0);
			// Listeners are set again on each call and read the position from the view's tag
			// rather than capturing it, so a recycled view acts on the row it currently shows.
			holder.btnPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnPlay_onClick(v);
				}
			});
			
			holder.btnStop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnStop_onClick(v);
				}
			});
			
			holder.btnExpand.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					btnExpand_onClick(v);
				}
			});
			
			// The bottom bar toggles expansion just like the arrow button, so it carries the same
			// position tag.
			holder.llBottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnExpand_onClick(v);
				}
			});
			
			// Set the play status
			if (scalesData.getPlayStatus() == 0) {
				// While playing, the button shows the pause image, and the note image is at
				// nCurrentNote+1 because index 0 is the resting image; for example, note 0 shows
				// index 1 and note 7 shows index 8.
				holder.btnPlay.setBackgroundResource(R.drawable.scales_btn_pause);
				holder.ivScales.setImageResource(scalesData.getNoteImg()[nCurrentNote + 1]);
			} else if (scalesData.getPlayStatus() == 1) {
				// Paused keeps the current note's image but shows the play button.
				holder.btnPlay.setBackgroundResource(R.drawable.scales_button_play);
				holder.ivScales.setImageResource(scalesData.getNoteImg()[nCurrentNote + 1]);
			} else if (scalesData.getPlayStatus() == 2) {
				holder.btnPlay.setBackgroundResource(R.drawable.scales_button_play);
				// Stopped shows the resting image at index 0.
				holder.ivScales.setImageResource(scalesData.getNoteImg()[0]);
			}
			
			// Expand and collapse the tutor image
			if (scalesData.isExpand()) {
				// Expanded shows the tutor strip and an up arrow; collapsed removes the strip from
				// the layout with GONE.
				holder.llTutorImage.setVisibility(View.VISIBLE);
				holder.btnExpand.setBackgroundResource(R.drawable.scales_arrow_up);
			} else {
				holder.llTutorImage.setVisibility(View.GONE);
				holder.btnExpand.setBackgroundResource(R.drawable.scales_arrow_down);
			}
			
			// Change background
			if (position % 2 == 1) {
				// Odd positions get the dark backgrounds and even positions the light ones, giving
				// alternating rows.
				holder.llBackground.setBackgroundResource(R.drawable.scales_item_bg2);
				holder.llBottom.setBackgroundResource(R.drawable.scales_bottom_dark);
			} else {
				holder.llBackground.setBackgroundResource(R.drawable.scales_item_bg1);
				holder.llBottom.setBackgroundResource(R.drawable.scales_bottom_light);
			}

			// Mark tags
			holder.btnPlay.setTag(position);
			// Tags are written on every call, so that each click handler's scalesList lookup
			// matches the row being drawn.
			holder.btnStop.setTag(position);
			holder.btnExpand.setTag(position);
			holder.llBottom.setTag(position);
			
			return convertView;
		}
	}

	// View Holder
	private class ViewHolder {
		/**
		 * Holds the row's child views, looked up once per inflated row and reused whenever that
		 * view is recycled.
		 */
		private LinearLayout llBackground;
		private ImageView ivScales;
		private TextView tvCap;
		private TextView tvMajor;
		private Button btnPlay;
		private Button btnStop;
		private ImageButton btnExpand;
		private LinearLayout llTutorImage;
		private RelativeLayout llBottom;
		private HorizontalScrollView scrTutor;

		/**
		 * Each id must exist in itemrow_scales with the view type it is cast to; scrTutor is found
		 * under the id scrTutorImage.
		 */
		public ViewHolder(View convertView) {
			tvCap = (TextView) convertView.findViewById(R.id.tvCap);
			tvMajor = (TextView) convertView.findViewById(R.id.tvMajor);
			btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
			btnStop = (Button) convertView.findViewById(R.id.btnStop);
			btnExpand = (ImageButton) convertView.findViewById(R.id.btnExpand);
			ivScales = (ImageView) convertView.findViewById(R.id.ivScales);
			llBackground = (LinearLayout) convertView.findViewById(R.id.llBackground);
			llTutorImage = (LinearLayout) convertView.findViewById(R.id.llTutorImage);
			llBottom = (RelativeLayout)convertView.findViewById(R.id.llBottom);
			scrTutor = (HorizontalScrollView) convertView.findViewById(R.id.scrTutorImage);
		}
	}
}
