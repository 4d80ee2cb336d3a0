/*
 * Stand-in for the achartengine chart library, which no registry serves here: only the members the
 * tuner calls. The dataset and series really hold their series and points; the renderers take their
 * settings and draw nothing.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
