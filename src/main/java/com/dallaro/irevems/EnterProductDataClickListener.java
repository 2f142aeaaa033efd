/*
 * Starts the product data entry screen on every tap, with no network check and no extras passed in
 * the intent.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class EnterProductDataClickListener implements OnClickListener {

	final MainActivity activity;
	EnterProductDataClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, EnterProductData.class);
		activity.startActivity(i);
	}

}
