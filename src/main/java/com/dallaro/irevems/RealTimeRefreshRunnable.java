package com.dallaro.irevems;

/**
 * Runs on the UI thread and triggers startMonitor.
 */
class RealTimeRefreshRunnable implements Runnable {

	final RealTimeRefreshTask task;
	RealTimeRefreshRunnable(RealTimeRefreshTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.realTime.startMonitor();				
	}
	
}
