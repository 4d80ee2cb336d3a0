/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setDisplayChartValuesDistance(int distance) {
	}

	public void setLineWidth(float width) {
	}

	public void setColor(int color) {
	}

	public void setGradientEnabled(boolean enabled) {
	}

	public void addFillOutsideLine(FillOutsideLine fill) {
	}

	public static class FillOutsideLine {

		public enum Type {
			BELOW
		}

		public FillOutsideLine(Type type) {
		}

		public void setColor(int color) {
		}

		public void setColor2(int color) {
		}

		public void setGradient(boolean gradient) {
		}
	}
}
