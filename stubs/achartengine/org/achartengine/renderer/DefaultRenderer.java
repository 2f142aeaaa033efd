// Stand-in for AChartEngine's DefaultRenderer: keeps the chart settings it is given.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12, startAngle;
	private int backgroundColor = Color.BLACK, axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY;
	private boolean applyBackgroundColor, showLegend = true, fitLegend, showGrid, inScroll;
	private boolean clickEnabled, externalZoomEnabled;
	private int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
	public void setChartTitle(String title) { chartTitle = title; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getStartAngle() { return startAngle; }
	public void setStartAngle(float angle) { startAngle = angle; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public int getAxesColor() { return axesColor; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public void setFitLegend(boolean fit) { fitLegend = fit; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
	public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
	public void setExternalZoomEnabled(boolean enabled) { externalZoomEnabled = enabled; }
	public int[] getMargins() { return margins; }
	public void setMargins(int[] margins) { this.margins = margins; }
}
