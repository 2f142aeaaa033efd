/*
 * Dialog button listener that copies text typed into a dialog's input field into the edit event
 * screen's description field.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.widget.EditText;

class CopyTextOnClickListener implements DialogInterface.OnClickListener {
    final EditEvent event;
    private final EditText text;

    CopyTextOnClickListener(EditEvent event, EditText text) {
        this.event = event;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // Whichever button is pressed, the field's current text is read as a plain String when
        // clicked.
        event.descriptionView.setText(text.getText().toString());
    }
}
