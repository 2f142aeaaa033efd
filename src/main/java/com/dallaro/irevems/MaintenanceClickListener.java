/*
 * Starts the maintenance screen on every tap from MainActivity, without a network check and
 * without intent extras.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MaintenanceClickListener implements OnClickListener {

	final MainActivity activity;
	MaintenanceClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, Maintenance.class);
		activity.startActivity(i);
	}

}
