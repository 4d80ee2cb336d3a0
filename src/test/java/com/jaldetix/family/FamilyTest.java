/*
 * Tests the instrument-family screen. Instruments are tapped by their view tag, which opens a
 * details panel with the name, description, picture and a video thumbnail. The thumbnails are
 * served by a ThumbnailHost started in the test. The tests also cover the thumbnail's view intent,
 * back first closing the panel and then finishing, recreation while the loading dialog is up, and
 * tags with no entry.
 */
package com.jaldetix.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldetix.Screens;
import com.talnetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import thumbhost.ThumbnailHost;

/** The thumbnails come from the host's stand-in, which the proxy settings of the test JVM point at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyTest {

	/**
	 * Set by load, and used by the tap, text and thumbnail helpers.
	 */
	private FamilyActivity activity;
	private View rlDetails;

	private void openAndLoad() throws Exception {
		load(Screens.open(R.id.btnFamily, FamilyActivity.class));
	}

	/**
	 * Waits up to 100 × 50 ms, about 5 s, for the newest dialog to close, idling the main looper
	 * each round so the loading results posted there can run.
	 */
	private void load(ActivityController<FamilyActivity> controller) throws Exception {
		activity = controller.get();
		rlDetails = activity.findViewById(R.id.rlDetails);
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Instruments are found by tag anywhere under the content root, so the tag string is the
	 * instrument's name.
	 */
	private void tap(String sName) {
		activity.findViewById(android.R.id.content).findViewWithTag(sName).performClick();
	}

	private String text(int nView) {
		return ((TextView) activity.findViewById(nView)).getText().toString();
	}

	/**
	 * Compares the colour of pixel (1, 1) rather than the drawable itself, because the shown
	 * bitmap is decoded from the bytes that were received.
	 */
	private int thumbnailColour() {
		ImageView ivThumbnail = activity.findViewById(R.id.ivThumbnail);
		return colourOf(((BitmapDrawable) ivThumbnail.getDrawable()).getBitmap());
	}

	private static int colourOf(Bitmap bitmap) {
		return bitmap.getPixel(1, 1);
	}

	/**
	 * Decodes the same file the host serves, named after the video id plus ".png", so the two
	 * colours are taken the same way.
	 */
	private static int servedColour(String sVideo) throws Exception {
		byte[] picture = Files.readAllBytes(new File(ThumbnailHost.PICTURES, sVideo + ".png").toPath());
		return colourOf(BitmapFactory.decodeByteArray(picture, 0, picture.length));
	}

	@Test
	public void instrumentsShowTheirEntryWithTheServedThumbnail() throws Exception {
		// The host is stopped as soon as loading ends, so the thumbnails asserted afterwards,
		// Tubax's included, must have been fetched while the screen loaded.
		ThumbnailHost host = new ThumbnailHost(ThumbnailHost.PORT, ThumbnailHost.PICTURES);
		try {
			openAndLoad();
		} finally {
			host.stop();
		}
		tap("Alto");
		assertEquals(View.VISIBLE, rlDetails.getVisibility());
		assertEquals("Alto", text(R.id.tvName));
		assertTrue(text(R.id.tvDescription).startsWith("Pitched in Eb. Sounds one octave above the Baritone."));
		assertEquals(R.drawable.family_alto,
				shadowOf(((ImageView) activity.findViewById(R.id.ivEq)).getDrawable()).getCreatedFromResId());
		assertEquals(servedColour("q-fxs_ZWXH4"),
				thumbnailColour());

		// The test expects a view intent that points at the video with the id whose thumbnail is
		// shown.
		activity.findViewById(R.id.ivThumbnail).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=q-fxs_ZWXH4&feature=youtube_gdata_player", intent.getDataString());

		// Tapping the panel itself hides it.
		rlDetails.performClick();
		assertEquals(View.GONE, rlDetails.getVisibility());
		tap("Tubax");
		assertEquals("Tubax", text(R.id.tvName));
		assertEquals(servedColour("niWfx7KMVIo"),
				thumbnailColour());

		// The first back press only hides the panel, and the second one finishes the screen.
		activity.onBackPressed();
		assertTrue(rlDetails.getVisibility() != View.VISIBLE);
		assertTrue(!activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotatingWhileLoadingClosesTheOldDialogAndLoadsAgain() throws Exception {
		ActivityController<FamilyActivity> controller;
		// A host that takes the connection and never answers keeps the first download going.
		try (ServerSocket silent = new ServerSocket(ThumbnailHost.PORT, 50, InetAddress.getLoopbackAddress())) {
			controller = Screens.open(R.id.btnFamily, FamilyActivity.class);
			Dialog first = ShadowDialog.getLatestDialog();
			// Recreating while the first download still hangs must dismiss the first dialog.
			controller.recreate();
			assertTrue(!first.isShowing());
		}
		load(controller);
		tap("Alto");
		assertEquals("Alto", text(R.id.tvName));
	}

	@Test
	public void unknownOrNullTagsHideThePanelAndMissingThumbnailsFallBack() throws Exception {
		openAndLoad();
		View unknown = new View(activity);
		unknown.setTag("Clarinet");
		// family_onClick is called directly with tags the layout lacks. An unknown name and the
		// literal "NULL" must both leave the panel hidden.
		activity.family_onClick(unknown);
		assertEquals(View.GONE, rlDetails.getVisibility());
		unknown.setTag("NULL");
		activity.family_onClick(unknown);
		assertEquals(View.GONE, rlDetails.getVisibility());

		// Without a running host in this test, Bass is expected to show the bundled not-found
		// picture, compared by pixel colour.
		tap("Bass");
		assertEquals("Bass", text(R.id.tvName));
		assertEquals(colourOf(BitmapFactory.decodeResource(activity.getResources(), R.drawable.family_thumbnail_notfound)),
				thumbnailColour());
		// Soprano's tag is in the layout, yet the panel is expected to stay hidden.
		tap("Soprano");
		assertEquals(View.GONE, rlDetails.getVisibility());
	}
}
