/*
 * Finishes the max demand trend screen when the server-error dialog raised by the API load task is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class ApiErrorCancelListener implements OnCancelListener {

	final ApiLoadTask task;
	ApiErrorCancelListener(ApiLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		task.trend.finish();		
	}	
}
