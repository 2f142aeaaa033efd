/*
 * Finishes the ViewDistribution activity when the dialog this listener is attached to is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class ViewDistributionCancelListener implements DialogInterface.OnCancelListener{

	final ViewDistribution distribution;
	
	ViewDistributionCancelListener(ViewDistribution distribution) {
		super();
		this.distribution = distribution;
	}

	public void onCancel(DialogInterface dialog) {
		distribution.finish();

	}

}
