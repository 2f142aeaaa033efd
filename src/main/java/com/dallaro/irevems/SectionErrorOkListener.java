/*
 * Closes the CostTrend screen held by the given SectionLoadTask when OK is pressed on the
 * server-error alert.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionErrorOkListener implements DialogInterface.OnClickListener {
	final SectionLoadTask sectionTask;

	SectionErrorOkListener(SectionLoadTask task) {
		sectionTask = task;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		sectionTask.costTrend.finish();
	}
}
