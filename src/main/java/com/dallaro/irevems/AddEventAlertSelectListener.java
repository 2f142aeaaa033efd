package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Records the Alert picked in AddNewEvent's subject dialog (its name, id and index), then closes
 * the dialog.
 */
class AddEventAlertSelectListener implements OnClickListener {
	
	final AddNewEvent event;
	AddEventAlertSelectListener(AddNewEvent event) {
		this.event = event;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

          // which is a list index; alertNames and alertIds must be aligned with it and with each
          // other.
          event.subjectIndex = which;
          event.subjectText.setText(event.alertNames.get(which).toString());
          event.subjectId = event.alertIds.get(which).toString();

          dialog.dismiss();
	}	
}
