/*
 * A dialog button handler with an empty body, so a click just lets the dialog close as it normally
 * would.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NoOpClickListener implements OnClickListener {

	final MainActivity activity;
	NoOpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No op
		
	}
	
}
