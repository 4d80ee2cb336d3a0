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
	private int[] nodes;
	private int[] nodeImg;
	private int[] tutorImage;

	private int nPlayStatus = 2;
	private int nCurrentNode = 0;
	private MediaPlayer mediaPlayer;
	private boolean isExpand;

	public ScalesData(String sCap, String sMajor, Drawable drawable, int[] nodes, int[] nodeImg,
			int[] tutorImage) {
		this.sCap = sCap;
		this.sMajor = sMajor;
		this.drawable = drawable;
		this.nodes = nodes;
		this.nodeImg = nodeImg;
		this.tutorImage = tutorImage;
	}

	public String getCap() {
		return sCap;
	}

	public String getMajor() {
		return sMajor;
	}

	public int[] getNodes() {
		return nodes;
	}

	public int[] getNodeImg() {
		return nodeImg;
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

	public int getCurrentNode() {
		return nCurrentNode;
	}

	public void setCurrentNode(int nCurrentNode) {
		this.nCurrentNode = nCurrentNode;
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
