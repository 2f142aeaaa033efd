/*
 * Turns a time chosen in a picker into an "HH:MM:00" endTime string on the Addeventlog screen and
 * shows it in endTimeEdit; the seconds part is always zero.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the add-event end time. The padded hour is kept in paddedEndHour and the minute in
 * paddedEndMinute.
 */
class AddEventEndTimeListener implements TimePickerDialog.OnTimeSetListener
{
 final Addeventlog addEventLog;
	
	AddEventEndTimeListener (Addeventlog screen)
	{
		addEventLog = screen;
	}

@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
  // The picker hands over hours 0 to 23, so 9:05 becomes "09:05:00" while 14:30 stays "14:30:00".
  if(selectedHour < 10)
   addEventLog.paddedEndHour = "0" + String.valueOf(selectedHour);
  else
   addEventLog.paddedEndHour = String.valueOf(selectedHour);
  
  if(selectedMinute < 10)
   addEventLog.paddedEndMinute = "0" +  String.valueOf(selectedMinute);
  else
   addEventLog.paddedEndMinute = String.valueOf(selectedMinute);
  
   addEventLog.endTime=addEventLog.paddedEndHour+":"+addEventLog.paddedEndMinute+":"+"00";
     
  addEventLog.endTimeEdit .setText(addEventLog.endTime);
  System.out.println("TIME 2:" + addEventLog.endTime);
 }
}
