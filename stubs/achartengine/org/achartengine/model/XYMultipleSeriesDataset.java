/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public void removeSeries(int index) {
		series.remove(index);
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
