package com.dallaro.irevems;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the meter list as the search text changes; nothing happens before the list has loaded.
 */
class MeterSearchWatcher implements TextWatcher {

	final Meters meters;

	MeterSearchWatcher(Meters meters) {
		this.meters = meters;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (meters.meterAdapter != null) {
			// Filtering runs asynchronously, and a newer change cancels a request that has not run
			// yet.
			meters.meterAdapter.getFilter().filter(s);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
