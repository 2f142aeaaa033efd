/*
 * Finishes the UsageBreakdown activity when a button on the dialog this listener is attached to is
 * pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class UsageBreakdownOkListener implements DialogInterface.OnClickListener{

	final UsageBreakdown breakdown;
	
	UsageBreakdownOkListener(UsageBreakdown breakdown) {
		super();
		this.breakdown = breakdown;
	}

	public void onClick(DialogInterface dialog, int which) {
		breakdown.finish();
		  
	}

}
