/*
 * On the UI thread, closes the real-time screen's progress dialog if it is still open and shows a
 * toast; if the dialog is gone, it does nothing.
 */
package com.dallaro.irevems;

import android.widget.Toast;

class NoReadingsRunnable implements Runnable {

	final NoReadingsTimerTask task;
	NoReadingsRunnable(NoReadingsTimerTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if(task.realTime.progressDialog.isShowing()) {
			task.realTime.progressDialog.dismiss();
			Toast.makeText(task.realTime, "No readings returned", Toast.LENGTH_SHORT).show();	    		
		}			
	}
}
