/*
 * Starts the events screen on every tap from MainActivity; no connectivity check is made and the
 * intent carries no extras.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class EventsClickListener implements OnClickListener {

	final MainActivity activity;
	EventsClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, Events.class);
		activity.startActivity(i);
	}

}
