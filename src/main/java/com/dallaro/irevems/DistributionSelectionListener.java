package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Puts back the range in place before the drill and moves one drill level up, on "No" or when the
 * dialog is cancelled.
 */
class DistributionSelectionListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener{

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

	public void onCancel(DialogInterface dialog) {
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
