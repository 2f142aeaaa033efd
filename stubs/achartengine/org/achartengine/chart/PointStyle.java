// Stand-in for AChartEngine's PointStyle.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine's PointStyle also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
