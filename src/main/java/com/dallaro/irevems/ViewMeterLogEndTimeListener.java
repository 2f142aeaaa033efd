/*
 * Turns a picked time into the "to" time of the Viewmeterlogsc1 screen as "HH:MM:00" in toTime,
 * shown on toTimeButton, with padded parts in paddedToHour and paddedToMinute.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ViewMeterLogEndTimeListener implements TimePickerDialog.OnTimeSetListener
{
final Viewmeterlogsc1 viewMeterLog;
	
	ViewMeterLogEndTimeListener (Viewmeterlogsc1 screen) 
	{
	 viewMeterLog = screen;
	}
	
	@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
	 if(selectedHour < 10)
		 viewMeterLog.paddedToHour = "0" + String.valueOf(selectedHour);
	 else
		 viewMeterLog.paddedToHour = String.valueOf(selectedHour);
	   
	   if(selectedMinute < 10)
	    viewMeterLog.paddedToMinute = "0" +  String.valueOf(selectedMinute);
	   else
	    viewMeterLog.paddedToMinute = String.valueOf(selectedMinute);
	   
	   // Seconds are a fixed "00"; hour 17, minute 9 gives "17:09:00".
	   viewMeterLog.toTime = viewMeterLog.paddedToHour + ":" + viewMeterLog.paddedToMinute + ":" + "00";
			  
	   viewMeterLog.toTimeButton .setText(viewMeterLog.toTime);
	  System.out.println("TIME 2:" + viewMeterLog.toTime);
	  
	 }
}
