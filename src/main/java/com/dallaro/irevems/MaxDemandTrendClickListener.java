/*
 * Launches the max demand trend screen on a tap if MainActivity finds a network; otherwise it
 * shows a cancelable alert telling the user they are offline.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class MaxDemandTrendClickListener implements OnClickListener {
	
	final MainActivity activity;
	MaxDemandTrendClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable()) {		   
		    Intent i = new Intent(activity, MaxDemandTrend.class);		    	
		    activity.startActivity(i);
		} else {
			Builder alertDialog = new AlertDialog.Builder(activity);
			// No OK listener is given, so the button only dismisses the dialog and no screen
			// opens.
			alertDialog.setMessage("Check your internet connection in phone settings")
                .setTitle("You are offline")
                .setPositiveButton("OK", null).setCancelable(true).create().show();
		}
	}
}
