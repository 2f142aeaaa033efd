// Stand-in for AChartEngine's XYMultipleSeriesRenderer: keeps the XY chart settings it is given.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/** An axis bound not set reads Double.MAX_VALUE (min) or -Double.MAX_VALUE (max). */
	private double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
	private double yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
	private double barSpacing, zoomInLimitX;
	private double[] panLimits, zoomLimits;
	private float axisTitleTextSize = 12, chartValuesTextSize = 10, pointSize = 3;
	private int xLabels = 5, yLabels = 5, marginsColor, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	private boolean showGridX, showGridY, panXEnabled = true, panYEnabled = true;
	private String xTitle = "", yTitle = "";
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

	public double getXAxisMin() { return xMin; }
	public void setXAxisMin(double min) { xMin = min; }
	public double getXAxisMax() { return xMax; }
	public void setXAxisMax(double max) { xMax = max; }
	public double getYAxisMin() { return yMin; }
	public void setYAxisMin(double min) { yMin = min; }
	public double getYAxisMax() { return yMax; }
	public void setYAxisMax(double max) { yMax = max; }
	public double getBarSpacing() { return barSpacing; }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public void setZoomInLimitX(double limit) { zoomInLimitX = limit; }
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public void setZoomLimits(double[] limits) { zoomLimits = limits; }

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		panXEnabled = enabledX;
		panYEnabled = enabledY;
	}

	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public void setPointSize(float size) { pointSize = size; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public int getMarginsColor() { return marginsColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	/**
	 * The scale is ignored and only one colour is kept, whereas AChartEngine keeps a y-label
	 * colour for each scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public void setShowGridX(boolean show) { showGridX = show; }
	public void setShowGridY(boolean show) { showGridY = show; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public void clearXTextLabels() { xTextLabels.clear(); }
}
