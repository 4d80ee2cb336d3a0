/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private final List<Double> values = new ArrayList<Double>();

	public XYSeries(String title) {
	}

	/** Adds a point whose x is its place in the series. */
	public void add(double y) {
		values.add(y);
	}

	public void remove(int index) {
		values.remove(index);
	}

	public int getItemCount() {
		return values.size();
	}
}
