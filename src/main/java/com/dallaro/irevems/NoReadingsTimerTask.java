/*
 * Posts the no-readings check from the timer thread onto the real-time screen's UI thread.
 */
package com.dallaro.irevems;

import java.util.TimerTask;

class NoReadingsTimerTask extends TimerTask {

	final RealTime realTime;
	NoReadingsTimerTask(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void run() {
		realTime.runOnUiThread(new NoReadingsRunnable(this));
		
	}
}
