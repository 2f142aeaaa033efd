/*
 * Finishes the UsageBreakdown activity when the dialog this listener is attached to is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class UsageBreakdownCancelListener implements DialogInterface.OnCancelListener{

	final UsageBreakdown breakdown;
	
	UsageBreakdownCancelListener(UsageBreakdown breakdown) {
		super();
		this.breakdown = breakdown;
	}

	public void onCancel(DialogInterface dialog) {
		breakdown.finish();

	}

}
