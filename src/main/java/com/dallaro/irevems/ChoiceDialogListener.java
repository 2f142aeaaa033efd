/*
 * Handles a pick from a list dialog by copying the chosen label into the owner's status view, then
 * dismissing the dialog.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

//Choice Dialog Listener
class ChoiceDialogListener implements android.content.DialogInterface.OnClickListener
{
	final EditMaintenance owner;
 	private final String[] choices;
 	
	ChoiceDialogListener(EditMaintenance owner, String[] choices) 
	{
		this.owner = owner;
		this.choices = choices;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
 	{
 		owner.statusView.setText(choices[which]);
 		dialog.dismiss();
 	}

}
