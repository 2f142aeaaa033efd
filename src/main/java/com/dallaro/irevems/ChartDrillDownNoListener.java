package com.dallaro.irevems;

import android.content.DialogInterface;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Handles "No" by restoring the highlighted slice to its saved color.
 */
class ChartDrillDownNoListener implements DialogInterface.OnClickListener{

	final ChartLongClickListener2 parent;
	private final SeriesSelection selection;
	private final int pointIndex;
	private final DefaultRenderer renderer;
	
	ChartDrillDownNoListener(ChartLongClickListener2 parent, DefaultRenderer renderer, SeriesSelection selection, int pointIndex) {
		super();
		this.parent = parent;
		this.renderer = renderer;
		this.selection = selection;
		this.pointIndex = pointIndex;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The same point index chosen on long-press picks the renderer again.
		renderer.getSeriesRendererAt(this.selection.getPointIndex()).setColor(pointIndex);
		parent.breakdown.chart.repaint();
		
	}

}
