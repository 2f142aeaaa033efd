/*
 * Cancel handler for a ViewDistribution dialog that does nothing, so cancelling only closes the
 * dialog and the screen stays as it is.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class DistributionNoOpCancelListener implements DialogInterface.OnCancelListener{

	final ViewDistribution distribution;
	
	DistributionNoOpCancelListener(ViewDistribution distribution) {
		super();
		this.distribution = distribution;
	}

	public void onCancel(DialogInterface dialog) {
		

	}

}
