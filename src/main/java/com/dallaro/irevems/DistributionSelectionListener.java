package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Puts back the range in place before the drill and moves one drill level up, on "No" or when the
 * dialog is cancelled.
 */
class DistributionSelectionListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener{

	final ViewDistribution distribution;
	
	private final String previousStart;
	private final String previousEnd;
	
	DistributionSelectionListener(ViewDistribution distribution, String previousStart, String previousEnd) {
		super();
		this.distribution = distribution;
		this.previousStart = previousStart;
		this.previousEnd = previousEnd;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		distribution.startDate = previousStart;
		distribution.endDate = previousEnd;
		// Never bounded here, so it can go below zero.
		distribution.drillDepth--;
	}

	public void onCancel(DialogInterface dialog) {
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
