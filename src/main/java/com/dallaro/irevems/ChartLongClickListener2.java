package com.dallaro.irevems;

import android.app.AlertDialog;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/**
 * On long-press over a chart point, highlights that slice and asks whether to drill into the
 * matching section.
 */
class ChartLongClickListener2 implements View.OnLongClickListener 
{	
	private final DefaultRenderer renderer;
	final UsageBreakdown breakdown;
	
	
	ChartLongClickListener2(UsageBreakdown breakdown, DefaultRenderer renderer)
	{	
		this.breakdown = breakdown;
		this.renderer = renderer;
	
	}

	public boolean onLongClick(View v) 
	{
		
		System.out.println("long-click!");
			
		SeriesSelection seriesSelection =  this.breakdown.chart.getCurrentSeriesAndPoint();
		
		System.out.println("seriesSelection : " + seriesSelection);
			
		// Null when the press is not over a point; the event is still consumed.
		if(seriesSelection != null)
		{
			// The point index picks both the label and the series renderer, so labels and
			// renderers must share order.
			final int seriesIndex = seriesSelection.getPointIndex();
			System.out.println(this.breakdown.periodLabels[seriesIndex] + " clicked!");
			this.breakdown.vibrator.vibrate(50);
				
			// remember the original color so it can be restored after the dialog
			final int pointIndex = renderer.getSeriesRendererAt(seriesSelection.getPointIndex()).getColor();
			renderer.getSeriesRendererAt(seriesSelection.getPointIndex()).setColor(breakdown.getResources().getColor(R.color.yellowhighlight));
			breakdown.chart.repaint();
			
			
			AlertDialog alert = new AlertDialog.Builder(breakdown)
					.setTitle("View "+ breakdown.periodLabels[seriesIndex] + " ?")
					.setPositiveButton("Yes", new ChartDrillDownYesListener(this, seriesIndex, renderer, seriesSelection, pointIndex))
					.setNegativeButton("No", new ChartDrillDownNoListener(this, renderer, seriesSelection, pointIndex))
					.setCancelable(true)
					.setOnCancelListener(new ChartDrillDownCancelListener(this, renderer, seriesSelection, pointIndex))
					.create();
			
			alert.show();
			
		}
		
		// Returning true stops a normal click from also firing.
		return true;
		
	}


}
