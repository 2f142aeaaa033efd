/*
 * Finishes the TagTrend sections activity when the alert raised for unparseable section JSON is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsJsonErrorCancelListener implements DialogInterface.OnCancelListener{

	final TagTrendSectionsLoadTask task;
	
	SectionsJsonErrorCancelListener(TagTrendSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.sections.finish();

	}

}
