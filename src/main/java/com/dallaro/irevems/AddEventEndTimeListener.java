package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the add-event end time. The padded hour is kept in alertUnit and the minute in alertLevel.
 */
class AddEventEndTimeListener implements TimePickerDialog.OnTimeSetListener
{
 final Addeventlog addEventLog;
	
	AddEventEndTimeListener (Addeventlog lal)
	{
		addEventLog = lal;
	}

@Override
 public void onTimeSet(TimePicker view, int selectedHour1,
   int selectedMinute1) {
  // Padding keeps the hour at two digits for any value from 0 to 23.
  if(selectedHour1 < 10)
   addEventLog.alertUnit = "0" + String.valueOf(selectedHour1);
  else
   addEventLog.alertUnit = String.valueOf(selectedHour1);
  
  if(selectedMinute1 < 10)
   addEventLog.alertLevel = "0" +  String.valueOf(selectedMinute1);
  else
   addEventLog.alertLevel = String.valueOf(selectedMinute1);
  
   // The result is HH:mm:00. For example, 17:45 gives "17:45:00".
   addEventLog.endTime=addEventLog.alertUnit+":"+addEventLog.alertLevel+":"+"00";
     
  addEventLog.endTimeEdit .setText(addEventLog.endTime);
  System.out.println("TIME 2:" + addEventLog.endTime);
 }
}
