package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Records the chosen option; labels and values share indices, so which picks both.
 */
class AddEventAssetSelectListener implements DialogInterface.OnClickListener {
    final AddNewEvent event;

    AddEventAssetSelectListener(AddNewEvent addNewEvent) {
        event = addNewEvent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped list index and must be valid in both labels and values.
        event.subjectIndex = which;

        event.subjectText.setText(event.labels.get(which)
                .toString());
        event.subjectId = event.values.get(which)
                .toString();
        dialog.dismiss();
    }
}
