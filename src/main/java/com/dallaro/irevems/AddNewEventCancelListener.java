/*
 * Dialog button handler that cancels the dialog it belongs to, which in turn triggers that
 * dialog's cancel handling.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class AddNewEventCancelListener implements DialogInterface.OnClickListener {

    final AddNewEvent event;

    AddNewEventCancelListener(AddNewEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
