/*
 * Cancel listener for a CostTrend dialog that does nothing, so cancelling leaves the activity
 * open.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class CostTrendNoOpCancelListener implements DialogInterface.OnCancelListener {
	final CostTrend costTrend;

	CostTrendNoOpCancelListener(CostTrend trend) {
		costTrend = trend;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
