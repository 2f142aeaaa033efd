package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Records the chosen option; assetNames and assetIds share indices, so which picks both.
 */
class AddEventAssetSelectListener implements DialogInterface.OnClickListener {
    final AddNewEvent event;

    AddEventAssetSelectListener(AddNewEvent addNewEvent) {
        event = addNewEvent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped list index and must be valid in both assetNames and assetIds.
        event.subjectIndex = which;

        event.subjectText.setText(event.assetNames.get(which)
                .toString());
        // subjectId is sent as the event's subjectid. Once it is non-empty, saveEvent no longer
        // refuses for a missing subject.
        event.subjectId = event.assetIds.get(which)
                .toString();
        dialog.dismiss();
    }
}
