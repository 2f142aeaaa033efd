/*
 * Handles "No" in the drill-down dialog for a pie slice. It restores the slice's saved color on
 * its series renderer and repaints the chart, which removes the highlight added by the long-click
 * handler.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

class ChartDrillDownNoListener implements DialogInterface.OnClickListener{

	final UsageBreakdownLongClickListener parent;
	private final SeriesSelection selection;
	private final int originalColor;
	private final DefaultRenderer renderer;
	
	ChartDrillDownNoListener(UsageBreakdownLongClickListener parent, DefaultRenderer renderer, SeriesSelection selection, int originalColor) {
		super();
		this.parent = parent;
		this.renderer = renderer;
		this.selection = selection;
		this.originalColor = originalColor;
	}

	public void onClick(DialogInterface dialog, int which) {
		renderer.getSeriesRendererAt(this.selection.getPointIndex()).setColor(originalColor);
		// Without this repaint the restored color would not show until the chart redraws for some
		// other reason.
		parent.breakdown.chart.repaint();
		
	}

}
