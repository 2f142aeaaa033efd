// Stand-in for AChartEngine's BarChart: only its bar type.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}
}
