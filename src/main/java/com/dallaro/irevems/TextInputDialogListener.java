/*
 * Button handler that copies the current text of the supplied EditText into the EditMaintenance
 * description view; an empty input clears the description.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.widget.EditText;

//Text Input Dialog Listener
class TextInputDialogListener implements android.content.DialogInterface.OnClickListener
{
	final EditMaintenance owner;
 	private final EditText inputText;
 	
	TextInputDialogListener(EditMaintenance owner, EditText inputText)
	{
		this.owner = owner;
		this.inputText = inputText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
 	{
 		owner.descriptionView.setText(inputText.getText().toString());
 	}

}
