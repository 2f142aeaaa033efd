/*
 * Finishes the max demand trend screen when the OK button of the sections load task's server-error
 * dialog is pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SectionsErrorClickListener implements OnClickListener {

	final SectionsLoadTask task;
	SectionsErrorClickListener(SectionsLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.trend.finish();
	}
	
}
