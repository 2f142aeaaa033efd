/*
 * Finishes the max demand trend screen when the OK button of the API load task's server-error
 * dialog is pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ApiErrorClickListener implements OnClickListener {

	final ApiLoadTask task;
	ApiErrorClickListener(ApiLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.trend.finish();
	}
	
}
