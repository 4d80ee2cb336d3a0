/*
 * Drives the transposition screen through its note pickers and its view toggle. Choosing a note in
 * one instrument's dialog rewrites the other two buttons and moves every picker's checked row to
 * the same index, so the three pickers share one position. A separate image button swaps the graph
 * for a 13-row table and back, changing its own drawable each time.
 */
package com.jaldetix.transposition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldetix.Screens;
import com.talnetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TranspositionTest {

	private TranspositionActivity activity;

	private String text(int nView) {
		return ((Button) activity.findViewById(nView)).getText().toString();
	}

	/**
	 * Clicking the button opens a picker, and the newest dialog is that one, so each call reads
	 * the current checked row.
	 */
	private AlertDialog picker(int nButton) {
		activity.findViewById(nButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void pickingOneInstrumentsNoteSetsTheOthersAndTheTableToggles() {
		activity = Screens.open(R.id.btnTransposition, TranspositionActivity.class).get();
		assertEquals("A", text(R.id.btnSax));
		assertEquals("D", text(R.id.btnTrumpet));
		assertEquals("C", text(R.id.btnPiano));

		// Row 10 of the trumpet list is C; sax and piano follow to G and Bb, and both of their
		// pickers then open with row 10 checked.
		shadowOf(picker(R.id.btnTrumpet)).clickOnItem(10);
		assertEquals("G", text(R.id.btnSax));
		assertEquals("C", text(R.id.btnTrumpet));
		assertEquals("Bb", text(R.id.btnPiano));
		assertEquals(10, picker(R.id.btnSax).getListView().getCheckedItemPosition());
		assertEquals(10, picker(R.id.btnPiano).getListView().getCheckedItemPosition());

		View llGraph = activity.findViewById(R.id.llGraph), llTable = activity.findViewById(R.id.llTable);
		ImageButton toggle = activity.findViewById(R.id.ibtnTransposition);
		toggle.performClick();
		assertEquals(View.INVISIBLE, llGraph.getVisibility());
		assertEquals(View.VISIBLE, llTable.getVisibility());
		assertEquals(R.drawable.transposition_table_button_out, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		ListView lvTransposition = activity.findViewById(R.id.lvTransposition);
		assertEquals(13, lvTransposition.getAdapter().getCount());
		// Passing null asks the adapter for a new row view, so row 8 can be read without laying
		// out the list.
		View row = lvTransposition.getAdapter().getView(8, null, lvTransposition);
		assertEquals("G#", ((TextView) row.findViewById(R.id.tvOne)).getText().toString());
		assertEquals("Bb", ((TextView) row.findViewById(R.id.tvTwo)).getText().toString());
		assertEquals("F", ((TextView) row.findViewById(R.id.tvThree)).getText().toString());

		toggle.performClick();
		assertEquals(View.VISIBLE, llGraph.getVisibility());
		assertEquals(View.INVISIBLE, llTable.getVisibility());
		assertEquals(R.drawable.transposition_table_button_in, shadowOf(toggle.getDrawable()).getCreatedFromResId());
	}
}
