/*
 * Finishes the TagTrend sections activity when OK is pressed on the alert raised for a missing
 * server response.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsNullErrorOkListener implements DialogInterface.OnClickListener{

	final TagTrendSectionsLoadTask task;
	
	SectionsNullErrorOkListener(TagTrendSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		task.sections.finish();
		  
	}

}
