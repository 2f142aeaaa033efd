/*
 * Handles a long press on the usage breakdown pie chart. It finds the slice under the touch,
 * vibrates, paints that slice in the highlight color and asks whether to view it. The Yes, No and
 * cancel outcomes go to the ChartDrillDown listeners. Each listener receives the renderer, the
 * selection and the saved color, so it can restore the slice.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

class UsageBreakdownLongClickListener implements View.OnLongClickListener 
{	
	private final DefaultRenderer renderer;
	final UsageBreakdown breakdown;
	
	
	UsageBreakdownLongClickListener(UsageBreakdown breakdown, DefaultRenderer renderer)
	{	
		this.breakdown = breakdown;
		this.renderer = renderer;
	
	}

	public boolean onLongClick(View v) 
	{
		
		System.out.println("long-click!");
			
		SeriesSelection seriesSelection =  this.breakdown.chart.getCurrentSeriesAndPoint();
		
		System.out.println("seriesSelection : " + seriesSelection);
			
		if(seriesSelection != null)
		{
			// The point index serves both as the slice's renderer index and as its position in
			// periodLabels.
			final int sliceIndex = seriesSelection.getPointIndex();
			System.out.println(this.breakdown.periodLabels[sliceIndex] + " clicked!");
			this.breakdown.vibrator.vibrate(50);
				
			// remember the original color so it can be restored after the dialog
			final int originalColor = renderer.getSeriesRendererAt(seriesSelection.getPointIndex()).getColor();
			renderer.getSeriesRendererAt(seriesSelection.getPointIndex()).setColor(breakdown.getResources().getColor(R.color.yellowhighlight));
			breakdown.chart.repaint();
			
			
			AlertDialog alert = new AlertDialog.Builder(breakdown)
					.setTitle("View "+ breakdown.periodLabels[sliceIndex] + " ?")
					.setPositiveButton("Yes", new ChartDrillDownYesListener(this, sliceIndex, renderer, seriesSelection, originalColor))
					.setNegativeButton("No", new ChartDrillDownNoListener(this, renderer, seriesSelection, originalColor))
					.setCancelable(true)
					.setOnCancelListener(new ChartDrillDownCancelListener(this, renderer, seriesSelection, originalColor))
					.create();
			
			alert.show();
			
		}
		
		// Returns true whether or not a slice was hit, so every long press is consumed.
		return true;
		
	}


}
