/*
 * Shows a paged chart browser in which a ruler pager of four button pages selects a chart, and a
 * content pager shows that chart's pictures with a circle indicator and a play button for its
 * sound. Charts are stored in keyChartMap under the button's tag string joined with the ruler page
 * number, so the same tag names a different chart on each page. Tapping a ruler button, or moving
 * left or right between ruler pages, rebuilds the content pager's view list and resets it to its
 * first picture. prevButtonMap remembers the highlighted button for each ruler page, and both the
 * highlight swap and the left/right moves read it. initKeyChartMap must fill the map before any
 * view list is built.
 */
package com.jaldetix.keychart;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldetix.util.CirclePageIndicator;
import com.jaldetix.util.MyViewPager;
import com.talnetec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyChartActivity extends Activity {
	/**
	 * Ruler pages run from MIN_RULER_PAGE to MAX_RULER_PAGE inclusive, four pages in all; these
	 * bounds limit nCurrentPage and decide where the left and right buttons hide.
	 */
	private static final int MAX_RULER_PAGE = 3;
	private static final int MIN_RULER_PAGE = 0;

	/**
	 * Maps a ruler page number to the button currently highlighted on it. getRulerList fills it
	 * with a default for each page and each tap replaces that page's entry. The left/right
	 * handlers read it to pick the chart for the page they move to.
	 */
	private HashMap<Integer, View> prevButtonMap = new HashMap<Integer, View>();
	private Button btnLeft, btnRight;
	private MyViewPager vpRuler;
	private MyPagerAdapter rulerPagerAdapter, contentAdapter;
	private ViewPager vpContent;
	private CirclePageIndicator cirleIndicator;
	/**
	 * Keys are a tag string from resources followed by the page number, such as the c tag plus
	 * "1"; values hold the pictures and sound for that chart.
	 */
	private HashMap<String, KeyChart> keyChartMap = new HashMap<String, KeyChart>();
	/**
	 * Current ruler page, and also the suffix of every chart key looked up; it starts on page 1,
	 * so neither arrow is hidden at start.
	 */
	private int nCurrentPage = MIN_RULER_PAGE + 1; // page index start from 0
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keychart);
		// The application context is kept and used for all inflation and MediaPlayer creation
		// below.
		context = this.getApplicationContext();
		// Must run before the content adapter is built, because getViewList returns null for any
		// key not yet in the map.
		initKeyChartMap();
		
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		// The first content shown is the c chart of the starting page, i.e. the c tag with suffix
		// 1, which has one picture.
		contentAdapter = new MyPagerAdapter(
				getViewList(getResources().getString(R.string.keychart_tag_c)
						+ nCurrentPage));
		vpContent = (ViewPager) findViewById(R.id.vpContent);
		vpContent.setAdapter(contentAdapter);
		contentAdapter.notifyDataSetChanged();

		// Building the ruler list also records the default highlighted button for each page in
		// prevButtonMap.
		rulerPagerAdapter = new MyPagerAdapter(getRulerList());
		vpRuler = (MyViewPager) findViewById(R.id.vpRuler);
		vpRuler.setAdapter(rulerPagerAdapter);
		vpRuler.setCurrentItem(nCurrentPage);
		
		cirleIndicator = (CirclePageIndicator)findViewById(R.id.cirleIndicator);
		// The indicator follows the content pager, so its dots count the current chart's pictures.
		cirleIndicator.setViewPager(vpContent);
		cirleIndicator.setDrawingCacheEnabled(false);
		
		// With nCurrentPage starting at 1, neither check hides a button here; after later moves,
		// refreshLeftRightButton sets visibility instead.
		if (nCurrentPage == MIN_RULER_PAGE)
			btnLeft.setVisibility(View.INVISIBLE);
		if (nCurrentPage == MAX_RULER_PAGE)
			btnRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * Inflates one ruler view per page, page 0 from its own layout and the others from a shared
	 * one, tags each view with its page number, and wires its children as chart buttons. A child's
	 * own tag, turned to text, becomes the chart key prefix when it is clicked.
	 */
	private ArrayList<View> getRulerList() {
		ArrayList<View> list = new ArrayList<View>();
		View view;
		for (int i = MIN_RULER_PAGE; i <= MAX_RULER_PAGE; i++) {
			System.out.println("#######i: " + i);
			if (i == 0)
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_keychart_ruler_0, null);
			else
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_keychart_ruler_1, null);
			view.setTag(i);
			list.add(view);
			View btn;
			// Each ruler layout's root is cast to ViewGroup and its direct children are treated as
			// chart buttons.
			for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
				btn = ((ViewGroup) view).getChildAt(j);
				System.out.println("button tag: " + btn.getTag());
				// On page 0 the first child gets no click listener; on later pages every child
				// gets one, since j is never below 0.
				if (i == 0 && j < 1 || i >= 1 && j < 0)
					continue;
				System.out.println("###put to map, page: " + i + ", button: "
						+ btn.getTag());
				btn.setOnClickListener(onButtonClick);
				// Set default chart
				if (i == 0 && j == 1 || i >= 1 && j == 0) {
					prevButtonMap.put(i, btn);
					btn.setBackgroundResource(R.drawable.keychart_button_hover);
				}
			}
		}
		return list;
	}

	/**
	 * Replaces the content pages only when the key exists; an unknown key leaves the current chart
	 * showing. Resetting both the pager and the indicator to item 0 starts the new chart on its
	 * first picture.
	 */
	private void refreshPagerAdapter(String sKey) {
		if (keyChartMap.containsKey(sKey)) {
			contentAdapter.updateList(getViewList(sKey));
			// This takes effect because MyPagerAdapter reports POSITION_NONE, so the pager drops
			// its old views and instantiates the new list.
			contentAdapter.notifyDataSetChanged();
			vpContent.setCurrentItem(0);
			cirleIndicator.setCurrentItem(0);
		}
	}

	/**
	 * Builds one content view per picture id of the chart, each with the picture as its background
	 * and a play button for the chart's single sound. Returns null, not an empty list, when the
	 * key is absent. Example: the fs chart of page 3 has four pictures, so it yields four views.
	 */
	private List<View> getViewList(String sKey) {
		List<View> list = null;
		// Declared final so the play button's click listener below can capture it.
		final KeyChart keyChart;
		if (!keyChartMap.containsKey(sKey))
			return list;
		list = new ArrayList<View>();
		keyChart = keyChartMap.get(sKey);
		for (int i = 0; i < keyChart.getPic().length; i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_keychart_content, null);
			LinearLayout llPic = (LinearLayout) view
					.findViewById(R.id.llPic);
			ImageView btnPlay = (ImageView) view
					.findViewById(R.id.btnPlay);
			llPic.setBackgroundResource(keyChart.getPic()[i]);
			btnPlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each tap creates a new player for this chart's raw sound resource, released
					// when its sound ends.
					MediaPlayer mp = MediaPlayer.create(context,
							keyChart.getSound());
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mp.start();
				}
			});
			view.invalidate();
			list.add(view);
		}
		return list;
	}

	/**
	 * Registers every chart: page 0 has three (bb, b, c), and pages 1 to 3 have thirteen each,
	 * from c through cc. nPage is bumped between groups, so a tag used on several pages gets one
	 * entry per page, e.g. the c tag with suffixes 0 to 3. Page 1's c entry uses the same picture
	 * and sound as page 0's.
	 */
	private void initKeyChartMap() {
		int nPage = MIN_RULER_PAGE;
		keyChartMap
				.put(getResources().getString(R.string.keychart_tag_bb)
						+ nPage,
						new KeyChart(
								new int[] { R.drawable.keychart_bb0 },
								R.raw.keychart_bb0));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_b)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_b0 }, R.raw.keychart_b0));

		keyChartMap.put(getResources().getString(R.string.keychart_tag_c)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_c1 }, R.raw.keychart_c1));
		// Every entry from here up to the next increment belongs to ruler page 1.
		nPage++;
		keyChartMap.put(getResources().getString(R.string.keychart_tag_c)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_c1 }, R.raw.keychart_c1));
		keyChartMap.put(
				getResources().getString(R.string.keychart_tag_cs) + nPage,
				new KeyChart(new int[] { R.drawable.keychart_cs1 },
						R.raw.keychart_cs1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_d)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_d1 },
				R.raw.keychart_d1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_ds)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_ds1 },
				R.raw.keychart_ds1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_e)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_e1 },
				R.raw.keychart_e1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_f)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_f1 },
				R.raw.keychart_f1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_fs)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_fs1_1,
						R.drawable.keychart_fs1_2 }, R.raw.keychart_fs1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_g)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_g1 },
				R.raw.keychart_g1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_gs)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_gs1 },
				R.raw.keychart_gs1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_a)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_a1 },
				R.raw.keychart_a1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_bb)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_bb1_1,
						R.drawable.keychart_bb1_2, R.drawable.keychart_bb1_3,
						R.drawable.keychart_bb1_4, R.drawable.keychart_bb1_5 },
						R.raw.keychart_bb1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_b)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_b1 },
				R.raw.keychart_b1));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_cc)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_cc1_1,
						R.drawable.keychart_cc1_2 }, R.raw.keychart_cc1));

		// Entries from here belong to ruler page 2.
		nPage++;
		keyChartMap.put(getResources().getString(R.string.keychart_tag_c)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_c2_1,
						R.drawable.keychart_c2_2 }, R.raw.keychart_c2));
		keyChartMap.put(
				getResources().getString(R.string.keychart_tag_cs) + nPage,
				new KeyChart(new int[] { R.drawable.keychart_cs2_1,
						R.drawable.keychart_cs2_2 }, R.raw.keychart_cs2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_d)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_d2 },
				R.raw.keychart_d2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_ds)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_ds2 },
				R.raw.keychart_ds2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_e)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_e2 },
				R.raw.keychart_e2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_f)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_f2 },
				R.raw.keychart_f2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_fs)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_fs2_1,
						R.drawable.keychart_fs2_2 }, R.raw.keychart_fs2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_g)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_g2 },
				R.raw.keychart_g2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_gs)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_gs2 },
				R.raw.keychart_gs2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_a)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_a2 },
				R.raw.keychart_a2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_bb)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_bb2_1,
						R.drawable.keychart_bb2_2, R.drawable.keychart_bb2_3,
						R.drawable.keychart_bb2_4, R.drawable.keychart_bb2_5 },
						R.raw.keychart_bb2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_b)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_b2 },
				R.raw.keychart_b2));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_cc)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_cc2_1,
						R.drawable.keychart_cc2_2 }, R.raw.keychart_cc2));

		// Entries from here belong to ruler page 3, the last one.
		nPage++;
		keyChartMap.put(getResources().getString(R.string.keychart_tag_c)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_c3_1,
						R.drawable.keychart_c3_2 }, R.raw.keychart_c3));
		keyChartMap.put(
				getResources().getString(R.string.keychart_tag_cs) + nPage,
				new KeyChart(new int[] { R.drawable.keychart_cs3_1,
						R.drawable.keychart_cs3_2 }, R.raw.keychart_cs3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_d)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_d3 },
				R.raw.keychart_d3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_ds)
				+ nPage, new KeyChart(new int[] { R.drawable.keychart_ds3 },
				R.raw.keychart_ds3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_e)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_e3_1,
						R.drawable.keychart_e3_2, R.drawable.keychart_e3_3 },
						R.raw.keychart_e3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_f)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_f3_1,
						R.drawable.keychart_f3_2 }, R.raw.keychart_f3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_fs)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_fs3_1,
						R.drawable.keychart_fs3_2, R.drawable.keychart_fs3_3,
						R.drawable.keychart_fs3_4 }, R.raw.keychart_fs3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_g)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_g3_1,
						R.drawable.keychart_g3_2, R.drawable.keychart_g3_3 },
						R.raw.keychart_g3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_gs)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_gs3_1,
						R.drawable.keychart_gs3_2, R.drawable.keychart_gs3_3 },
						R.raw.keychart_gs3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_a)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_a3_1,
						R.drawable.keychart_a3_2, R.drawable.keychart_a3_3 },
						R.raw.keychart_a3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_bb)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_bb3_1,
						R.drawable.keychart_bb3_2, R.drawable.keychart_bb3_3 },
						R.raw.keychart_bb3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_b)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_b3_1,
						R.drawable.keychart_b3_2 }, R.raw.keychart_b3));
		keyChartMap.put(getResources().getString(R.string.keychart_tag_cc)
				+ nPage,
				new KeyChart(new int[] { R.drawable.keychart_cc3_1,
						R.drawable.keychart_cc3_2 }, R.raw.keychart_cc3));

	}

	/**
	 * One shared listener for all ruler buttons, routing every tap to btnKeyChart_onClick.
	 */
	private OnClickListener onButtonClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			btnKeyChart_onClick(view);
		}
	};

	/**
	 * Moves one ruler page left, then shows the chart last highlighted on that page, found through
	 * prevButtonMap; does nothing on page 0. Example: from page 2 it goes to 1 and, with no taps
	 * yet, shows page 1's default child-0 chart.
	 */
	public void btnLeft_onClick(View v) {
		String sTag;
		if (nCurrentPage > MIN_RULER_PAGE) {
			vpRuler.setCurrentItem(--nCurrentPage, true);
			// Relies on prevButtonMap holding an entry for the page just entered.
			sTag = String.valueOf(prevButtonMap.get(nCurrentPage).getTag());
			refreshPagerAdapter(sTag + nCurrentPage);
			refreshLeftRightButton();
		}

	}

	/**
	 * Mirror of btnLeft_onClick: moves right up to MAX_RULER_PAGE, e.g. from page 2 to 3, and
	 * loads that page's highlighted chart.
	 */
	public void btnRight_onClick(View v) {
		String sTag;
		if (nCurrentPage < MAX_RULER_PAGE) {
			vpRuler.setCurrentItem(++nCurrentPage, true);
			sTag = String.valueOf(prevButtonMap.get(nCurrentPage).getTag());
			refreshPagerAdapter(sTag + nCurrentPage);
			refreshLeftRightButton();
		}
	}

	/**
	 * Uses >= and <= so that a page at or beyond a bound hides that arrow, and every other page
	 * shows it.
	 */
	public void refreshLeftRightButton() {
		if (nCurrentPage >= MAX_RULER_PAGE)
			btnRight.setVisibility(View.INVISIBLE);
		else
			btnRight.setVisibility(View.VISIBLE);

		if (nCurrentPage <= MIN_RULER_PAGE)
			btnLeft.setVisibility(View.INVISIBLE);
		else
			btnLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the chart keyed by the button's tag plus the current page, then moves the highlight:
	 * the previous button on this page loses its background (resource 0 clears it), and the tapped
	 * one gets the hover drawable and becomes the page's entry.
	 */
	public void btnKeyChart_onClick(View v) {
		// Get clicked button tag
		String sTag = String.valueOf(v.getTag());
		refreshPagerAdapter(sTag + nCurrentPage);

		System.out.println("btnOnClick: " + sTag + nCurrentPage);

		if (prevButtonMap.containsKey(nCurrentPage)) {
			System.out.println("##current page: " + nCurrentPage + " button: "
					+ prevButtonMap.get(nCurrentPage).getTag());
			prevButtonMap.get(nCurrentPage).setBackgroundResource(0);
		}
		v.setBackgroundResource(R.drawable.keychart_button_hover);
		prevButtonMap.put(nCurrentPage, v);
		// Since getItemPosition returns POSITION_NONE, this makes the ruler pager rebuild its
		// pages from the same views, redrawing the changed backgrounds.
		rulerPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Pager adapter whose pages are the views in its list, with each view serving as its own
	 * page's key object; it is used for both the ruler and the content pager.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> list = new ArrayList<View>();

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		/**
		 * POSITION_NONE tells ViewPager that every existing page is gone, so notifyDataSetChanged
		 * removes and re-adds all pages; without it, updateList would not change what is shown.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			viewPager.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * View-based overload: each view is added at child index 0 and returned as its own key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position), 0);
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, so pager contents are not restored from a saved instance.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Swaps in a new list without notifying; callers must call notifyDataSetChanged
		 * afterwards, as refreshPagerAdapter does.
		 */
		public void updateList(List<View> list) {
			this.list = list;
		}
	}

	/**
	 * Holds a chart's picture drawable ids, one per content page in order, and the raw sound id
	 * played from any of its pages.
	 */
	private class KeyChart {
		private int nPic[];
		private int nSound;

		public KeyChart(int[] nPic, int nSound) {
			this.nPic = nPic;
			this.nSound = nSound;
		}

		public int[] getPic() {
			return nPic;
		}

		public int getSound() {
			return nSound;
		}
	}
	
}
