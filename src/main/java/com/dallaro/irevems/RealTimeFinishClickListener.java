/*
 * Finishes the real-time screen whenever any button of the dialog it is attached to is clicked.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RealTimeFinishClickListener implements OnClickListener {

	final RealTime realTime;
	RealTimeFinishClickListener(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {				
		realTime.finish();
	}
}
