/*
 * Finishes the max demand trend screen when the server-error dialog raised by the sections load
 * task is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SectionsErrorCancelListener implements OnCancelListener {

	final SectionsLoadTask task;
	SectionsErrorCancelListener(SectionsLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		task.trend.finish();		
	}	
}
