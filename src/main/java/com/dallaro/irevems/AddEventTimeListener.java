package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the add-event start time. The padded hour is kept in alertGroup and the minute in
 * alertSource.
 */
class AddEventTimeListener implements TimePickerDialog.OnTimeSetListener
{
final Addeventlog addEventLog;
 
 AddEventTimeListener(Addeventlog lal)
{
	addEventLog = lal;
}
  
@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
	  // Values under 10 get a leading zero so the time is always two-digit HH:mm.
	  if(selectedHour < 10)
	 addEventLog.alertGroup = "0" +  String.valueOf(selectedHour);
   else
   addEventLog.alertGroup = String.valueOf(selectedHour);
  
   if(selectedMinute < 10)
   addEventLog.alertSource = "0" +  String.valueOf(selectedMinute);
   else
   addEventLog.alertSource = String.valueOf(selectedMinute);
   
   // Seconds are fixed at "00". For example, 8:15 gives "08:15:00".
   addEventLog.startTime=addEventLog.alertGroup+":"+addEventLog.alertSource+":"+"00";
    
  addEventLog.startTimeEdit .setText(addEventLog.startTime);
  System.out.println(" TIME 1:" + addEventLog.startTime);
 }
}
