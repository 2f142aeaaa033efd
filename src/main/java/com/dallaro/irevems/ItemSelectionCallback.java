/*
 * Receives a picked item with its list position; implementations must be Serializable.
 */
package com.dallaro.irevems;

import java.io.Serializable;

public interface ItemSelectionCallback extends Serializable {
    public void onItemSelected(Object item, int position);
}
