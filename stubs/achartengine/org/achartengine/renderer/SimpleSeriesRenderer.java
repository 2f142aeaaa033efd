// Stand-in for AChartEngine's SimpleSeriesRenderer: the style of one series or wedge.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayChartValues;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }
}
