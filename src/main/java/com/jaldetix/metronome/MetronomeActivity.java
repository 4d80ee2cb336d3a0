/*
 * A metronome screen where the user picks a time signature by tapping a label and sets a tempo
 * from 40 to 250 bpm with a text field, a seek bar or a tap button. Start launches a SoundThread
 * that polls the clock, plays the accent clip on the first beat of each bar and the normal clip on
 * the others, and posts each beat index to mHandler. mHandler runs on the UI thread and highlights
 * the matching beat image. The thread, the handler and the activity share lastPlay, imgBeat and
 * imgBeatHighlight. stopPlay must join the thread before its queued beats are cleared.
 */
package com.jaldetix.metronome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnetec.R;

public class MetronomeActivity extends Activity {

	private LinearLayout llMetronome, llBeat, llBeat1, llBeat2;
	private EditText etTempo;
	private TextView tvTS, tvHints;
	private SeekBar sbTempo;
	private Button btnStart, btnTap;
	
	/**
	 * The last accepted tempo, used to restore the text field and as a fallback when the field
	 * holds no positive integer.
	 */
	private int nTempo = 120;	// 預設 120 bpm
	private int nTapCount = 0;	// Tap的次數
	private static final int IMAGE_ALPHA = 100;
	
	private BeatSound beatSound;
	private int imgBeat;
	private int imgBeatHighlight;
	private boolean isPlaying;
	
	private int firstFastID;
	private int normalFastID;
	private SoundPool spFirstFast;
    private SoundPool spNormalFast;
    private Context context;
	private boolean isKeyboardClose = true;	// 鍵盤是否收合
	/**
	 * The time in milliseconds of the last beat, written by the sound thread and kept across
	 * restarts, so a quick restart waits out the rest of that interval.
	 */
	private long lastPlay = 0;
	private SoundThread soundThread;
	
	
	@Override
	public void onBackPressed() {
		// Stopping first joins the sound thread before the activity goes away.
		stopPlay();
		resetTS();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen stops the clicks and clears any highlighted beat.
		stopPlay();
		resetTS();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// onPause runs before this and has already stopped the sound thread, so no play call can
		// reach a released pool.
		spFirstFast.release();
		spNormalFast.release();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metronome);
		
		context = getApplicationContext();
		beatSound = new BeatSound();
		
		// Each pool holds one clip, and the ID from its load call is what play uses later.
		spFirstFast = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        spNormalFast = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        firstFastID = spFirstFast.load(this, R.raw.metronome_first_fast, 1);
		normalFastID = spNormalFast.load(this, R.raw.metronome_normal_fast, 1);

		llMetronome = (LinearLayout) findViewById(R.id.llMetronome);
		llBeat = (LinearLayout) findViewById(R.id.llBeat);
		llBeat1 = (LinearLayout) findViewById(R.id.llBeat1);
		llBeat2 = (LinearLayout) findViewById(R.id.llBeat2);
		etTempo = (EditText) findViewById(R.id.etTempo);
		tvTS = (TextView) findViewById(R.id.tvTS);
		tvHints = (TextView) findViewById(R.id.tvHints);
		sbTempo = (SeekBar) findViewById(R.id.sbTempo);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnTap = (Button) findViewById(R.id.btnTap);
		
		{
			// 監聽鍵盤是否拉起，利用root view的高度變化來判斷
			llMetronome.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							// r will be populated with the coordinates of your view that area still visible.
							llMetronome.getWindowVisibleDisplayFrame(r);
							
							// The height difference is the part of the window hidden by the
							// keyboard. For example, a 1920 px root with a 1200 px visible frame
							// gives 720, which counts as open.
							int nHeightDiff = llMetronome.getRootView().getHeight() - (r.bottom - r.top);
							if (nHeightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
								System.out.println("%%%keyboard open");
								
								etTempo.requestFocus();
							} else {
								System.out.println("###keyboard close");
								
								// This runs on every layout pass while no keyboard shows, so any
								// pending text is committed or reverted each time.
								finishEditingTempo();
								etTempo.clearFocus();
							}
						}
					});
		}
		
		{
			etTempo.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					isKeyboardClose = false;	// 文字變動表示還在編輯中
					
					// This only toggles the range hint and never stores the tempo, so empty or
					// non-numeric text leaves the hint as it was.
					if (etTempo.getText().length() > 0 && isInteger(etTempo.getText().toString())) {
						int nNum = Integer.parseInt(etTempo.getText().toString());
						if (nNum < 40 || nNum > 250) {
							// 數字不在範圍內
							tvHints.setVisibility(View.VISIBLE);
						} else {
							tvHints.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			
		}
		
		{
			// Progress 0..210 maps to tempo 40..250.
			sbTempo.setMax(250 - 40);	// 最小值40 最大值250
			sbTempo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int nProgress, boolean bFromUser) {
					// This also fires for setProgress calls from finishEditingTempo and the tap
					// button, so those stop playback too.
					stopPlay();
					// For example, progress 80 writes "120" into the text field.
					progressChange(nProgress + 40);	// SeekBar的最小值只能是0，而Tempo的最小值是40，所以加40
				}
			});
			
		}
		
		defaultValue();
	}
	
	/**
	 * 完成輸入Tempo
	 */
	private void finishEditingTempo() {
		
		System.out.println("nTempo: " + nTempo);
		// Text that is out of range or can't be parsed is replaced by nTempo; for example, "300"
		// with nTempo 120 becomes "120" and progress 80.
		if (etTempo.getText().length() > 0 && isInteger(etTempo.getText().toString())) {
			int nNum = Integer.parseInt(etTempo.getText().toString());
			if (nNum < 40 || nNum > 250) {
				// 數字不在範圍內
				etTempo.setText(String.valueOf(nTempo));
			} else {
				nTempo = nNum;
			}
		} else {
			etTempo.setText(String.valueOf(nTempo));
		}
		
		// At this point the text is either a valid in-range number or nTempo, so this parse cannot
		// throw.
		int nNum = Integer.parseInt(etTempo.getText().toString());
		sbTempo.setProgress(nNum - 40);
		
		tvHints.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 判斷String型態是否為整數
	 */
	private boolean isInteger(String s) {
		// Returns true exactly when parseInt succeeds, so "-5" passes while "", "abc" and values
		// beyond int range fail; range checks are left to callers.
		boolean bIsValidInteger = false;
		
		try {
			Integer.parseInt(s);
			
			// If we can get through the previous statement,
			// it is a valid integer
			bIsValidInteger = true;
		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}
		
		return bIsValidInteger;
	}
	
	private void defaultValue() {
		// 預設為 4/4 拍 120bpm
		imgBeat = R.drawable.metronome_beat4;
		imgBeatHighlight = R.drawable.metronome_beat4_highlight;
		addBeatImg(imgBeat, 4);	// 預設為4拍
	}
	
	/**
	 * 變換節奏
	 */
	public void TS_onClick(View v) {
		stopPlay();
		
		// The tapped view's text must look like "6/8". Text without a slash or with non-numeric
		// parts throws here, and a denominator other than 2, 4 or 8 keeps the previous images.
		TextView tv = (TextView) v;
		String sTSDescription = tv.getText().toString();
		
		tvTS.setText(sTSDescription);
		
		String[] sTS = sTSDescription.split("/");
		
		int nAmount = Integer.valueOf(sTS[0]);
		int nBeat = Integer.valueOf(sTS[1]);
		
		if (nBeat == 2) {
			imgBeat = R.drawable.metronome_beat2;
			imgBeatHighlight = R.drawable.metronome_beat2_highlight;
		} else if (nBeat == 4) {
			imgBeat = R.drawable.metronome_beat4;
			imgBeatHighlight = R.drawable.metronome_beat4_highlight;
		} else if (nBeat == 8) {
			imgBeat = R.drawable.metronome_beat8;
			imgBeatHighlight = R.drawable.metronome_beat8_highlight;
		}
		
		addBeatImg(imgBeat, nAmount);
	}
	
	/**
	 * 按下開始/結束
	 */
	public void btnStart_onClick(View view) {
		// One button toggles between start and stop.
		isPlaying = !isPlaying;
		
		if (isPlaying) {
			String[] sTS = tvTS.getText().toString().split("/");
			
			int nNumOfBeat = Integer.valueOf(sTS[0]);	// 分子
			int nBeat = Integer.valueOf(sTS[1]);		// 分母
			
			// The tempo is read from the text field, not from the nTempo field, unless the field
			// holds no tempo above 0.
			String sTempo = etTempo.getText().toString();
			// Any positive integer in the field is used here, including one outside 40..250 that
			// hasn't been committed yet.
			int nTempo = isInteger(sTempo) && Integer.parseInt(sTempo) > 0 ? Integer.parseInt(sTempo) : this.nTempo;
			// Milliseconds per beat, scaled by the denominator: 120 bpm in x/4 gives 60/120/1*1000
			// = 500 ms, in x/8 gives 250 ms, and in x/2 gives 1000 ms.
			long lDuration = (long) (60.0f / nTempo / ((float) nBeat / 4.0f) * 1000.0f);
			
			// 播放節奏音
			if (imgBeat != -1 && imgBeatHighlight != -1) {
				beatSound.setImgBeat(imgBeat);
				beatSound.setImgBeatHighlight(imgBeatHighlight);
				
				btnStart.setText("Stop");
				
				// stopPlay nulls the thread, so each start normally creates a fresh thread with
				// the current bar length and interval.
				if (soundThread == null) {
					soundThread = new SoundThread(nNumOfBeat, lDuration);
					soundThread.setPlay(true);
					soundThread.start();
				} else {
					soundThread.setPlay(true);
				}
			}
		} else {
			stopPlay();
			resetTS();
		}
	}
	
	private void stopPlay() {
		if (soundThread != null) {
			// This clears the flag, waits for the thread to leave its loop, and drops any beat it
			// has posted but not yet shown.
			soundThread.setPlay(false);
			// This blocks the UI thread until the loop sees the cleared flag, which it checks on
			// every pass.
			try {
				soundThread.join();
			} catch (InterruptedException e) {
			}
			// Clearing comes after the join so that no beat can be posted once the queue is
			// emptied.
			mHandler.removeCallbacksAndMessages(null);
			soundThread = null;
		}
		
		btnStart.setText("Start");
		isPlaying = false;
	}
	
	/**
	 * 重置節奏組合
	 */
	private void resetTS() {
		// Restores every image in both rows to the plain beat image.
		for (int j = 0; j < llBeat1.getChildCount(); j++) {
			llBeat1.getChildAt(j).setBackgroundResource(imgBeat);
		}
		for (int j = 0; j < llBeat2.getChildCount(); j++) {
			llBeat2.getChildAt(j).setBackgroundResource(imgBeat);
		}
	}
	
	// for Tap
	private long lLastTapTime = 0, lAvgTapTime = 0;
	
	/**
	 * 按下Tap
	 */
	public void btnTap_onClick(View view) {
		
		String[] sTS = tvTS.getText().toString().split("/");
		int nBeat = Integer.valueOf(sTS[1]);		// 分母
		
		// 自動計算bpm
		long lNow = System.currentTimeMillis();
		long lLastTapDuration = lNow - lLastTapTime;
		
		
		// Taps are grouped in runs of four, and the fifth tap starts a new run with no timing, so
		// the next update comes on the tap after it.
		++nTapCount;
		
		if (nTapCount > 4) {
			// 每4次Tap後，重新計算
			nTapCount = 1;
			lAvgTapTime = 0L;
			lLastTapTime = 0L;
		}
		
		// 計算平均每次Tap的時間
		if (nTapCount == 2) {
			lAvgTapTime = lNow - lLastTapTime;
		} else if (nTapCount > 2) {
			// Running average: taps at 0, 500, 1000 and 1500 ms give 500, then (500*2+500)/3 =
			// 500, then (500*3+500)/4 = 500.
			lAvgTapTime = (lAvgTapTime * (nTapCount - 1) + lLastTapDuration) / nTapCount;
		}
		
		if (lAvgTapTime > 0) {
			float fAvgTapTime = (float) lAvgTapTime / 1000.0f;
			
			// The tap interval counts in the denominator's note value: 0.5 s in x/4 gives
			// 60/(1*0.5) = 120 bpm, and in x/8 gives 60 bpm.
			nTempo = (int) (60.0f / ((float) nBeat / 4.0f * fAvgTapTime));
			nTempo = Math.max(40, nTempo);
			nTempo = Math.min(250, nTempo);
			etTempo.setText(String.valueOf(nTempo));
			
			// This fires the seek bar listener, which stops playback and writes the same value
			// back into the text field.
			sbTempo.setProgress(nTempo - 40);
		}
		
		lLastTapTime = lNow;
	}
	
	/**
	 * tempo SeekBar改變
	 */
	private void progressChange(int nProgress) {
		etTempo.setText(String.valueOf(nProgress));
	}
	
	/**
	 * 新增指定數量的節奏符號
	 * @param imgResource 節奏符號
	 * @param nAmount 在幾拍子的分子
	 */
	private void addBeatImg(int imgResource, int nAmount) {
		boolean isTwoRow = false;
		// Row one holds up to six beats and row two holds the rest. For example, 9 shows six
		// images in row one and three in row two.
		if (nAmount > 6) {
			isTwoRow = true;
		}
		
		// 第一列
		for (int j = 0; j < llBeat1.getChildCount(); j++) {
			ImageView iv = (ImageView) llBeat1.getChildAt(j);

			iv.setBackgroundResource(imgResource);
			
			// 不顯示的地方，設定GONE
			if (j < nAmount) {
				iv.setVisibility(View.VISIBLE);
			} else {
				// GONE in row one lets the visible beats close up.
				iv.setVisibility(View.GONE);
			}
		}
		
		// 第二列
		int nCount = nAmount - 6;
		for (int j = 0; j < llBeat2.getChildCount(); j++) {
			ImageView iv = (ImageView) llBeat2.getChildAt(j);
			
			iv.setBackgroundResource(imgResource);
			
			// 不顯示的地方，設定為透明
			if (j < nCount) {
				iv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE in row two keeps its beats aligned under row one. When nAmount is six
				// or less, nCount is zero or negative, so every image here is hidden.
				iv.setVisibility(View.INVISIBLE);
			}
		}
		
		// 是否顯示第二列
		if (isTwoRow) {
			llBeat1.setVisibility(View.VISIBLE);
			llBeat2.setVisibility(View.VISIBLE);
		} else {
			llBeat1.setVisibility(View.VISIBLE);
			llBeat2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 節奏音 與 節奏圖 是關聯在一起的
	 * 使用時，必須設定節奏圖和高亮顯示的節奏圖，才能播放節奏音
	 */
	private class BeatSound {
		
		private int nBeatFirst;		// 一小節的第一拍
		private int nBeatNormal;	// 一小節的普通節奏拍		
		private int imgBeat;
		private int imgBeatHighlight;
		
		public BeatSound() {
			nBeatFirst = R.raw.metronome_first_fast;
			nBeatNormal = R.raw.metronome_normal_fast;
		}
		
		public void setImgBeat(int imgBeat) {
			this.imgBeat = imgBeat;
		}
		
		public void setImgBeatHighlight(int imgBeatHighlight) {
			this.imgBeatHighlight = imgBeatHighlight;
		}
		
		public int getBeatFirst() {
			return nBeatFirst;
		}

		public int getBeatNormal() {
			return nBeatNormal;
		}
		
	}
	
	/**
	 * 以Thread方式播放節奏音
	 */
	private class SoundThread extends Thread {
		private int nNumOfBeat, nCurrentBeat = 0;	// 1小節有幾拍，目前為第幾拍(從0開始)
		private long lDuration;
		private volatile boolean bPlay;	// 用來控制執行緒開始或停止播放
		
		public SoundThread(int nNumOfBeat, long lDuration) {
			this.nNumOfBeat = nNumOfBeat;
			this.lDuration = lDuration;
		}
		
		@Override
		public void run() {
			
			long nowPlay;
			while (bPlay) {
				nowPlay = System.currentTimeMillis();
				
				// A beat fires once 11 ms more than the interval has passed, so 500 ms beats fire
				// after at least 511 ms. The loop polls without sleeping.
				if (nowPlay - lastPlay >= lDuration + 11) {
					// 播放節奏音
					if (nCurrentBeat >= nNumOfBeat) {
						nCurrentBeat = 0;
					}
					if (nCurrentBeat == 0) {
						// 第1拍，播放強烈的節奏
						spFirstFast.play(firstFastID, 1, 1, 0, 0, 1);
					} else {
						spNormalFast.play(normalFastID, 1, 1, 0, 0, 1);
					}
					
					// Message what carries the beat index; the handler reads the image IDs from
					// the activity's fields rather than from arg1 and arg2.
					mHandler.obtainMessage(nCurrentBeat, imgBeat, imgBeatHighlight).sendToTarget();
					++nCurrentBeat;
					
					// Storing the polled time rather than the due time lets any lateness carry
					// into the next interval.
					lastPlay = nowPlay;
				}
				
			}	// while(...)
		}
		
		public void setPlay(boolean bPlay) {
			this.bPlay = bPlay;
		}
	};
	
	/**
	 * 使用Handler處理節奏拍
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int nCurrentBeat = msg.what;
			
			// 先把所有圖案回復回原本顏色
			if (llBeat1.getVisibility() == View.VISIBLE) {
				for (int j = 0; j < llBeat1.getChildCount(); j++) {
					llBeat1.getChildAt(j).setBackgroundResource(imgBeat);
				}
			}
			if (llBeat2.getVisibility() == View.VISIBLE) {
				for (int j = 0; j < llBeat2.getChildCount(); j++) {
					llBeat2.getChildAt(j).setBackgroundResource(imgBeat);
				}
			}
			
			// Beats from index 6 on belong to row two, so beat index 7 highlights that row's child
			// 1.
			if (nCurrentBeat >= 6) {
				llBeat2.getChildAt(nCurrentBeat - 6).setBackgroundResource(imgBeatHighlight);
			} else {
				llBeat1.getChildAt(nCurrentBeat).setBackgroundResource(imgBeatHighlight);
			}
			
		};
	};
	
}
