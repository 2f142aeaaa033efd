package com.dallaro.irevems;

/**
 * Receives the single string a user picked.
 */
public interface StringSelectionListener {
    public void onSelected(String selectedItem);
}
