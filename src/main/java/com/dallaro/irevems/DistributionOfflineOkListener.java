/*
 * Finishes the distribution activity, reached through the confirm listener, when OK is pressed on
 * the offline dialog raised by DistributionConfirmListener.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class DistributionOfflineOkListener implements DialogInterface.OnClickListener{

	final DistributionConfirmListener parent;
	
	DistributionOfflineOkListener(DistributionConfirmListener parent) {
		super();
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		parent.distribution.finish();
		  
	}

}
