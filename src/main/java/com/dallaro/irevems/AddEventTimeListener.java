/*
 * Turns a time chosen in a picker into an "HH:MM:00" startTime string on the Addeventlog screen
 * and shows it in startTimeEdit, in the same way as the end-time listener does with the end
 * fields.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the add-event start time. The padded hour is kept in paddedStartHour and the minute in
 * paddedStartMinute.
 */
class AddEventTimeListener implements TimePickerDialog.OnTimeSetListener
{
final Addeventlog addEventLog;
 
 AddEventTimeListener(Addeventlog screen)
{
	addEventLog = screen;
}
  
@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
	  if(selectedHour < 10)
	 addEventLog.paddedStartHour = "0" +  String.valueOf(selectedHour);
   else
   addEventLog.paddedStartHour = String.valueOf(selectedHour);
  
   if(selectedMinute < 10)
   addEventLog.paddedStartMinute = "0" +  String.valueOf(selectedMinute);
   else
   addEventLog.paddedStartMinute = String.valueOf(selectedMinute);
   
   // Seconds are fixed at "00"; selecting hour 7, minute 3 gives "07:03:00".
   addEventLog.startTime=addEventLog.paddedStartHour+":"+addEventLog.paddedStartMinute+":"+"00";
    
  addEventLog.startTimeEdit .setText(addEventLog.startTime);
  System.out.println(" TIME 1:" + addEventLog.startTime);
 }
}
