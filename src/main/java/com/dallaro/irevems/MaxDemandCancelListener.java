/*
 * Finishes the max demand trend screen when the dialog it is attached to is cancelled, for example
 * by a back press.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class MaxDemandCancelListener implements OnCancelListener {

	final MaxDemandTrend trend;
	MaxDemandCancelListener(MaxDemandTrend trend) {
		this.trend = trend;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		trend.finish();
	}
}
