/*
 * Finishes the ViewDistribution activity when a button on the dialog this listener is attached to
 * is pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class ViewDistributionOkListener implements DialogInterface.OnClickListener{

	final ViewDistribution distribution;
	
	ViewDistributionOkListener(ViewDistribution distribution) {
		super();
		this.distribution = distribution;
	}

	public void onClick(DialogInterface dialog, int which) {
		distribution.finish();
		  
	}

}
