/*
 * Timer callback that posts a startMonitor call onto the real-time screen's UI thread each time it
 * runs.
 */
package com.dallaro.irevems;

import java.util.TimerTask;

class RealTimeRefreshTask extends TimerTask {

	final RealTime realTime;
	RealTimeRefreshTask(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void run() {
		realTime.runOnUiThread(new RealTimeRefreshRunnable(this));		
	}
	
}
