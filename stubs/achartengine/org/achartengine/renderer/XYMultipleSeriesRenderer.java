/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer {

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
	}

	public void setMarginsColor(int color) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setMargins(int[] margins) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPointSize(float size) {
	}

	public void setXLabels(int labels) {
	}

	public void setYLabels(int labels) {
	}

	public void setYAxisAlign(Paint.Align align, int scale) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setYAxisMax(double max) {
	}

	public void setYAxisMin(double min) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setShouldDrawLeftAndRightAxis(boolean draw) {
	}

	public void setAxisPointSize(float size) {
	}

	public void setAxesColor(int color) {
	}

	public void setEmptySpaceRatio(float ratio) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setSelectableBuffer(int buffer) {
	}

	public void setShowAxes(boolean show) {
	}

	public void clearYTextLabels() {
	}

	public void addYTextLabel(double y, String text) {
	}
}
