/*
 * Copies the text typed into the dialog's EditText into the name field of the AddNewEvent screen
 * when a dialog button is clicked.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.widget.EditText;

class AddEventTextListener implements DialogInterface.OnClickListener{

	final AddNewEvent event;
	private final EditText text;
	
	AddEventTextListener(AddNewEvent event, EditText text) {
		super();
		this.event = event;
		this.text = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		event.nameField.setText(text.getText().toString());
	}

}
