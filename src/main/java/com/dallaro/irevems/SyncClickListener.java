/*
 * Starts the sync screen from a MainActivity dialog button when a network is available, waiting
 * for a result under request code 7999; otherwise it shows an offline alert.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

class SyncClickListener implements OnClickListener {
	
	final MainActivity activity;
	SyncClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.isNetworkAvailable()) {
		    Intent i = new Intent(activity, SyncActivity.class);
		    activity.startActivityForResult(i, 7999);
		} else {
			Builder builder = new AlertDialog.Builder(
					activity);
			// With a null listener, the OK button simply closes this alert.
			builder.setMessage(
					"Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK", null).setCancelable(true)
					.create().show();
		}
		
	}
}
