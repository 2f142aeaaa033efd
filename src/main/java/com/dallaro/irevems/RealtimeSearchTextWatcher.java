package com.dallaro.irevems;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the section list as the search text changes; nothing happens before the list has loaded.
 */
class RealtimeSearchTextWatcher implements TextWatcher {

	final RealtimeSections sections;

	RealtimeSearchTextWatcher(RealtimeSections sections) {
		this.sections = sections;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (sections.sectionAdapter != null) {
			// Filtering is asynchronous, and each new change cancels a pending request that has
			// not run yet.
			sections.sectionAdapter.getFilter().filter(s);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
