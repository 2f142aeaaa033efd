// Stand-in for AChartEngine's XYSeries: x/y points and their extent.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private final String title;
	private final List<Double> xs = new ArrayList<Double>();
	private final List<Double> ys = new ArrayList<Double>();
	private double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
	private double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

	public XYSeries(String title) { this.title = title; }

	public void add(double x, double y) {
		xs.add(x);
		ys.add(y);
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		minY = Math.min(minY, y);
		maxY = Math.max(maxY, y);
	}

	public int getItemCount() { return xs.size(); }
	public double getX(int index) { return xs.get(index); }
	public double getY(int index) { return ys.get(index); }
	public double getMinX() { return minX; }
	public double getMaxX() { return maxX; }
	public double getMinY() { return minY; }
	public double getMaxY() { return maxY; }
}
