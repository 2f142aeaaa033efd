/*
 * Runs when the drill-down dialog for a pie slice is cancelled. It puts the slice's saved color
 * back on its series renderer and repaints the chart, which undoes the highlight the long-click
 * handler applied before showing the dialog.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

class ChartDrillDownCancelListener implements DialogInterface.OnCancelListener{

	final UsageBreakdownLongClickListener parent;
	private final SeriesSelection selection;
	private final int originalColor;
	private final DefaultRenderer renderer;
	
	ChartDrillDownCancelListener(UsageBreakdownLongClickListener parent, DefaultRenderer renderer, SeriesSelection selection, int originalColor) {
		super();
		this.parent = parent;
		this.renderer = renderer;
		this.selection = selection;
		this.originalColor = originalColor;
	}

	public void onCancel(DialogInterface dialog) {
		// The point index picks the slice renderer, the same lookup the long-click handler used
		// when it highlighted the slice.
		renderer.getSeriesRendererAt(this.selection.getPointIndex()).setColor(originalColor);
		parent.breakdown.chart.repaint();
		
	}

}
