/*
 * Closes the CostTrend activity when a button of the dialog it is set on is pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class CostTrendOkListener implements DialogInterface.OnClickListener {
	final CostTrend costTrend;

	CostTrendOkListener(CostTrend trend) {
		costTrend = trend;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		costTrend.finish();
	}
}
