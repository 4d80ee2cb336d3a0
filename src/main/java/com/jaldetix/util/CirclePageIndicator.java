/*
 * Draws a row of dots, one per page of the attached pager's adapter, centred across the view's
 * width, with the current page's dot filled and the rest outlined. setViewPager registers this
 * view as the pager's page-change listener and reads the pager's current item. From then on,
 * onPageSelected and setCurrentItem keep nCurrentPage in step, and each calls invalidate so that
 * onDraw repaints. The height is worked out from the dot radius, while the width is taken from the
 * parent's measure spec.
 */
package com.jaldetix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of the ViewPager set on it, centred in a row, the current page's dot
 * filled and the others outlined. It follows the pager's page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Radius in canvas pixels. Dot centres sit three radii apart, which leaves one radius of gap
	 * between neighbouring dots.
	 */
	private static final float RADIUS = 6f;
	private ViewPager viewPager;
	private int nCurrentPage;
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintFill.setColor(Color.WHITE);
		paintStroke.setColor(Color.WHITE);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(2f);
	}

	/**
	 * Must run before setCurrentItem, because that method calls the pager without a null check.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// setOnPageChangeListener holds only one listener, so this replaces any listener already
		// set on the pager.
		viewPager.setOnPageChangeListener(this);
		nCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int nItem) {
		viewPager.setCurrentItem(nItem);
		nCurrentPage = nItem;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Two radii plus the padding, plus 2 for the stroke width. With no padding this gives
		// 6*2+2 = 14.
		int nHeight = (int) (RADIUS * 2 + getPaddingTop() + getPaddingBottom() + 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(nHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until both the pager and its adapter exist.
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		int nCount = viewPager.getAdapter().getCount();
		float fSpacing = RADIUS * 3;
		// Centres the whole span of dot centres. For example, a width of 320 with 4 dots gives a
		// spacing of 18 and a span of 54, so fLeft = 133 and the centres fall at 133, 151, 169 and
		// 187.
		float fLeft = (getWidth() - fSpacing * (nCount - 1)) / 2;
		float fY = getHeight() / 2f;
		for (int i = 0; i < nCount; i++) {
			canvas.drawCircle(fLeft + fSpacing * i, fY, RADIUS, i == nCurrentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void onPageSelected(int nPosition) {
		nCurrentPage = nPosition;
		invalidate();
	}

	/**
	 * Left empty: only a settled selection moves the filled dot.
	 */
	@Override
	public void onPageScrolled(int nPosition, float fOffset, int nOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int nState) {
	}
}
