/*
 * Turns a picked time into an "HH:MM:00" displayTime string on the Addmeterlog screen and shows it
 * on timeButton.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the add-meter-log time. The padded hour is kept in paddedHour and the minute in
 * paddedMinute.
 */
class AddMeterLogTimeListener implements TimePickerDialog.OnTimeSetListener
{
final Addmeterlog addMeterLog;
	
	AddMeterLogTimeListener(Addmeterlog screen)
	{
		addMeterLog = screen;
	}

@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
   // Padding keeps each part at two digits: hour 0, minute 45 gives "00:45:00".
   if(selectedHour < 10)
   addMeterLog.paddedHour = "0" +  String.valueOf(selectedHour);
  else
   addMeterLog.paddedHour = String.valueOf(selectedHour);
  
   if(selectedMinute < 10)
   addMeterLog.paddedMinute = "0" + String.valueOf(selectedMinute);
   else
   addMeterLog.paddedMinute = String.valueOf(selectedMinute);
    
   // The seconds part is a fixed "00" because the picker supplies only hours and minutes.
   addMeterLog.displayTime= addMeterLog.paddedHour + ":" +addMeterLog.paddedMinute + ":" + "00";
   
    
   addMeterLog.timeButton .setText(addMeterLog.displayTime);
   System.out.println("how are u TIME:" + addMeterLog.displayTime);
 }
}
