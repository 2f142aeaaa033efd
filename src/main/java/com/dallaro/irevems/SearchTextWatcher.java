package com.dallaro.irevems;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

/**
 * Filters the event or maintenance list as the search text changes. The screen rebuilds its
 * adapter on each refresh, so the current one is read each time; nothing happens before the
 * list has loaded.
 */
class SearchTextWatcher implements TextWatcher {

	final Events events;
	final Maintenance maintenance;

	SearchTextWatcher(Events events) {
		this.events = events;
		this.maintenance = null;
	}

	SearchTextWatcher(Maintenance maintenance) {
		this.events = null;
		this.maintenance = maintenance;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each constructor sets exactly one of events and maintenance, so the null one is never
		// dereferenced here.
		SimpleAdapter adapter = events != null ? events.adapter : maintenance.adapter;
		if (adapter != null) {
			adapter.getFilter().filter(s);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
