/*
 * Click listener for a CostTrend dialog that takes no action when a button is pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class CostTrendNoOpClickListener implements DialogInterface.OnClickListener {
	final CostTrend costTrend;

	CostTrendNoOpClickListener(CostTrend trend) {
		costTrend = trend;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
