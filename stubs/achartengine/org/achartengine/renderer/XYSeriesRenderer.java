// Stand-in for AChartEngine's XYSeriesRenderer: the style of one XY series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private boolean fillPoints;
	private float lineWidth = 1;
	private PointStyle pointStyle;

	public void setFillPoints(boolean fill) { fillPoints = fill; }
	public float getLineWidth() { return lineWidth; }
	public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
	public void setPointStyle(PointStyle style) { pointStyle = style; }
}
