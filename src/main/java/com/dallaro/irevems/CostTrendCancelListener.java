/*
 * Closes the CostTrend activity when the dialog this listener is set on is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class CostTrendCancelListener implements DialogInterface.OnCancelListener {
	final CostTrend costTrend;

	CostTrendCancelListener(CostTrend trend) {
		costTrend = trend;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		costTrend.finish();
	}
}
