/*
 * Opens the usage breakdown screen when tapped if MainActivity reports a network; when offline, it
 * shows a cancelable alert instead of launching.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class UsageBreakdownClickListener implements OnClickListener {
	
	final MainActivity activity;
	UsageBreakdownClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
		    Intent i = new Intent(activity, UsageBreakdown.class);
		    activity.startActivity(i);
		} else {
			Builder builder = new AlertDialog.Builder(
					activity);
			// The null OK listener leaves the button to just dismiss the alert.
			builder.setMessage(
					"Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK", null).setCancelable(true)
					.create().show();
		}		
	}
}
