/*
 * Starts the meters screen on every tap from MainActivity, without a network check or any intent
 * extras.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MetersClickListener implements OnClickListener {
	
	final MainActivity activity;
	MetersClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, Meters.class);
		activity.startActivity(i);
	}

}
