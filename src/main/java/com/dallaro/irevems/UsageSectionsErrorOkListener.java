/*
 * Finishes the usage breakdown activity when OK is pressed on the no-response alert from
 * UsageSectionsLoadTask.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class UsageSectionsErrorOkListener implements DialogInterface.OnClickListener{
	
	final UsageSectionsLoadTask task;

	UsageSectionsErrorOkListener(UsageSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		task.breakdown.finish();
		  
	}

}
