/*
 * Finishes the TagTrend sections activity when the alert raised for a missing server response is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsNullErrorCancelListener implements DialogInterface.OnCancelListener{

	final TagTrendSectionsLoadTask task;
	
	SectionsNullErrorCancelListener(TagTrendSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.sections.finish();

	}

}
