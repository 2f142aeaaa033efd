package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class AddEventAlertSelectListener implements OnClickListener {
	
	final AddNewEvent event;
	AddEventAlertSelectListener(AddNewEvent event) {
		this.event = event;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

          // which is a list index; eventNames and eventTypes must be aligned with it and with each
          // other.
          event.subjectIndex = which;
          event.subjectText.setText(event.eventNames.get(which).toString());
          event.subjectId = event.eventTypes.get(which).toString();

          dialog.dismiss();
	}	
}
