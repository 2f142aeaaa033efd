package com.dallaro.irevems;

class RealTimeTagCallback implements com.a.a.a.b_2 {

	final RealTime realTime;
	RealTimeTagCallback(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void a(final Object... args) {		
		// The callback may run off the UI thread, so view updates are posted to it.
		realTime.runOnUiThread(new TagUpdateRunnable(this, args));
	}
}
