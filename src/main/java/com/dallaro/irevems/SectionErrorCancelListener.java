/*
 * Closes the CostTrend screen held by the given SectionLoadTask when its server-error alert is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionErrorCancelListener implements DialogInterface.OnCancelListener {
	final SectionLoadTask sectionTask;

	SectionErrorCancelListener(SectionLoadTask task) {
		sectionTask = task;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		sectionTask.costTrend.finish();
	}
}
