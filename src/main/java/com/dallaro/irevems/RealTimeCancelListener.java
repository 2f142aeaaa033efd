/*
 * Finishes the real-time screen when the dialog this listener is attached to is cancelled, for
 * example by a back press.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class RealTimeCancelListener implements OnCancelListener {

	final RealTime realTime;
	RealTimeCancelListener(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		realTime.finish();
	}
}
