package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Sets the chosen date range on confirm and moves one drill level up.
 */
class DistributionSelectionListener implements DialogInterface.OnClickListener{

	final ViewDistribution distribution;
	
	private final String firstValue;
	private final String secondValue;
	
	DistributionSelectionListener(ViewDistribution distribution, String firstValue, String secondValue) {
		super();
		this.distribution = distribution;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		distribution.startDate = firstValue;
		distribution.endDate = secondValue;
		// Never bounded here, so it can go below zero.
		distribution.drillDepth--;
	}

}
