/*
 * Opens the distribution view on a tap only when MainActivity reports network access; without it,
 * a cancelable offline alert is shown and nothing is launched.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class DistributionClickListener implements OnClickListener {
	
	final MainActivity activity;
	DistributionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
		    Intent i = new Intent(activity, ViewDistribution.class);
		    activity.startActivity(i);
		} else {
			Builder builder = new AlertDialog.Builder(
					activity);
			// The OK button gets a null listener, so pressing it only closes the alert.
			builder.setMessage(
					"Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK", null).setCancelable(true)
					.create().show();
		}		
	}
}
