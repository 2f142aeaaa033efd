/*
 * Dialog button listener that simply cancels the dialog it belongs to.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
    final EditEvent event;

    CancelOnClickListener(EditEvent event) {
        this.event = event;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // Cancelling also fires any cancel listener set on this dialog.
        dialog.cancel();
    }
}
