/*
 * Finishes the distribution activity, reached through the confirm listener, when the offline
 * dialog raised by DistributionConfirmListener is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class DistributionOfflineCancelListener implements DialogInterface.OnCancelListener{

	final DistributionConfirmListener parent;
	
	DistributionOfflineCancelListener(DistributionConfirmListener parent) {
		super();
		this.parent = parent;
	}

	public void onCancel(DialogInterface dialog) {
		parent.distribution.finish();

	}

}
