/*
 * Finishes the max demand trend screen whenever a button of the attached dialog is clicked,
 * ignoring which button it was.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class MaxDemandFinishClickListener implements OnClickListener {

	final MaxDemandTrend trend;
	MaxDemandFinishClickListener(MaxDemandTrend trend) {
		this.trend = trend;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {				
		trend.finish();
	}
}
