package com.jaldetix.util;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

/**
 * One scale row: its name, its kind ("Major" or "Blues"), its picture, one sound per note, the
 * note images (index 0 is the idle image) and one tutor image per note, with the row's play state.
 * Play status: 0 playing, 1 paused, 2 stopped. A new scale is stopped on note 0.
 */
public class ScalesData {

	private String sCap;
	private String sMajor;
	private Drawable drawable;
	private int[] notes;
	private int[] noteImg;
	private int[] tutorImage;

	private int nPlayStatus = 2;
	private int nCurrentNote = 0;
	private MediaPlayer mediaPlayer;
	private boolean isExpand;

	public ScalesData(String sCap, String sMajor, Drawable drawable, int[] notes, int[] noteImg,
			int[] tutorImage) {
		this.sCap = sCap;
		this.sMajor = sMajor;
		this.drawable = drawable;
		this.notes = notes;
		this.noteImg = noteImg;
		this.tutorImage = tutorImage;
	}

	public String getCap() {
		return sCap;
	}

	public String getMajor() {
		return sMajor;
	}

	public int[] getNotes() {
		return notes;
	}

	public int[] getNoteImg() {
		return noteImg;
	}

	public int[] getTutorImage() {
		return tutorImage;
	}

	public int getPlayStatus() {
		return nPlayStatus;
	}

	public void setPlayStatus(int nPlayStatus) {
		this.nPlayStatus = nPlayStatus;
	}

	public int getCurrentNote() {
		return nCurrentNote;
	}

	public void setCurrentNote(int nCurrentNote) {
		this.nCurrentNote = nCurrentNote;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
}
