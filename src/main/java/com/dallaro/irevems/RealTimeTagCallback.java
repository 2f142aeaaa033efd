/*
 * Emitter callback that hands the event arguments to a TagUpdateRunnable on the real-time screen's
 * UI thread.
 */
package com.dallaro.irevems;

import com.github.nkzawa.emitter.Emitter;

class RealTimeTagCallback implements Emitter.Listener {

	final RealTime realTime;
	RealTimeTagCallback(RealTime realTime) {
		this.realTime = realTime;
	}
	
	@Override
	public void call(final Object... args) {		
		realTime.runOnUiThread(new TagUpdateRunnable(this, args));
	}
}
