/*
 * Starts the sync screen from a dialog button on the meters screen when a network is available,
 * expecting a result under request code 7999; when offline it shows an alert instead.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

class MetersSyncClickListener implements OnClickListener {
	
	final Meters meters;
	MetersSyncClickListener(Meters meters) {
		this.meters = meters;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (meters.isNetworkAvailable()) {
		    Intent i = new Intent(meters, SyncActivity.class);
		    meters.startActivityForResult(i, 7999);
		} else {
			Builder builder = new AlertDialog.Builder(meters);
			// The null OK listener makes the alert's button only close it.
			builder.setMessage(
				"Check your internet connection in phone settings")
				.setTitle("You are offline")
				.setPositiveButton("OK", null).setCancelable(true)
				.create().show();
		}		
	}	
}
