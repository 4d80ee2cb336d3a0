/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}

	/** Asks for a redraw from any thread. */
	public void repaint() {
		postInvalidate();
	}
}
