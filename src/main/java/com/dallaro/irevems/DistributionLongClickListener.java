/*
 * Handles a long press on the distribution chart. If a bar is under the touch and the duration
 * spinner is not at position 0, it vibrates briefly and asks ViewDistribution to offer going to
 * that bar's period.
 */
package com.dallaro.irevems;

import android.view.View;

import org.achartengine.model.SeriesSelection;

class DistributionLongClickListener implements View.OnLongClickListener 
{	

	final ViewDistribution distribution;
	
	DistributionLongClickListener(ViewDistribution distribution) 
	{
		super();
		this.distribution = distribution;
	}

	public boolean onLongClick(View v) 
	{
		SeriesSelection seriesSelection =  this.distribution.chartView.getCurrentSeriesAndPoint();
		
		if(seriesSelection != null)
		{
			if(distribution.durationSpinner.getSelectedItemPosition() != 0)
			{
				// The bar's x value is used directly as an index into barLabels, so bars are
				// expected at x = 0, 1, 2 and so on.
				int selected = (int) seriesSelection.getXValue();
				distribution.vibrator.vibrate(50);
				
				String selectedLabel = distribution.barLabels[selected];
				distribution.showGoToDialog(selectedLabel);
				
			}
		}
		// returning true consumes the long-click event
		return true;
		
	}


}
