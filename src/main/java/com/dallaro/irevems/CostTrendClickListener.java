/*
 * Opens the cost trend screen on a tap when MainActivity reports a network connection; otherwise
 * it shows a cancelable offline alert instead of launching.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class CostTrendClickListener implements OnClickListener {
	
	final MainActivity activity;
	CostTrendClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {
		    Intent i = new Intent(activity, CostTrend.class);
		    activity.startActivity(i);
		} else {
			Builder alertDialog = new AlertDialog.Builder(
					activity);
			// Passing null as the OK listener leaves the button to just close the dialog.
			alertDialog.setMessage(
					"Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK", null).setCancelable(true)
					.create().show();
		}		
	}
}
