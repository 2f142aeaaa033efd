package com.dallaro.irevems;

/**
 * Receives the search box text each time the user changes it.
 */
public interface SearchTextChangedListener {
    /**
     * Called by PickerDialogFragment after it starts filtering, with the box's full current text.
     */
    public void onSearchTextChanged(String searchText);
}
