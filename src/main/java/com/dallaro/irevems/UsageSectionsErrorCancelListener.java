/*
 * Finishes the usage breakdown activity when the no-response alert from UsageSectionsLoadTask is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class UsageSectionsErrorCancelListener implements DialogInterface.OnCancelListener{

	final UsageSectionsLoadTask task;
	
	UsageSectionsErrorCancelListener(UsageSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.breakdown.finish();

	}

}
