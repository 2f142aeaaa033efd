package com.dallaro.irevems;

class RealTimeTagListener implements com.a.a.a.b_2 {

	final RealTime realTime;
	RealTimeTagListener(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void a(Object... args) {
		// Only sets the flag and ignores the arguments it is given.
		realTime.tagsLoaded = true;
	}
}
