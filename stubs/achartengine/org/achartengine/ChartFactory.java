/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context);
	}
}
