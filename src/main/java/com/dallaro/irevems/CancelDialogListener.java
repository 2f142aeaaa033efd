/*
 * Dialog button handler that cancels whichever dialog reports the click, no matter which button
 * was pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

//Cancel Dialog Listener
class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final EditMaintenance owner;
	
	CancelDialogListener(EditMaintenance owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
 	{
		dialog.cancel();
 	}

}
