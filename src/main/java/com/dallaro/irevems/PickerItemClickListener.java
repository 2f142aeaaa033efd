/*
 * Passes a tapped picker row to the fragment's callback, giving the adapter's item at that
 * position and the position itself, then dismisses the picker dialog.
 */
package com.dallaro.irevems;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    final PickerDialogFragment dialog;

    PickerItemClickListener(PickerDialogFragment pickerDialogFragment) {
        dialog = pickerDialogFragment;
    }

    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        dialog.callback.onItemSelected(
                dialog.adapter.getItem(position), position);
        dialog.getDialog().dismiss();
    }
}
