/*
 * Emitter callback that sets the real-time screen's monitoring flag to true, ignoring the event's
 * arguments.
 */
package com.dallaro.irevems;

import com.github.nkzawa.emitter.Emitter;

class RealTimeConnectListener implements Emitter.Listener {

	final RealTime realTime;
	RealTimeConnectListener(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void call(Object... args) {
		realTime.monitoring = true;
	}
}
