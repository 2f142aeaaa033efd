/*
 * Turns a picked time into the "to" time of the Vieweventlogsc1 screen as "HH:MM:00" in toTime,
 * shown in toTimeField, keeping the padded parts in paddedToHour and paddedToMinute.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ViewEventLogEndTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final Vieweventlogsc1 viewEventLog;

	ViewEventLogEndTimeListener (Vieweventlogsc1 screen) 
	{
		viewEventLog = screen;
	}
	
	@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
	 if(selectedHour < 10)
		 viewEventLog.paddedToHour = "0" + String.valueOf(selectedHour);
	 else
		 viewEventLog.paddedToHour = String.valueOf(selectedHour);
	   
	   if(selectedMinute < 10)
	    viewEventLog.paddedToMinute = "0" +  String.valueOf(selectedMinute);
	   else
	    viewEventLog.paddedToMinute = String.valueOf(selectedMinute);
	   
	   // Seconds are always "00"; hour 23, minute 5 gives "23:05:00".
	   viewEventLog.toTime = viewEventLog.paddedToHour + ":" + viewEventLog.paddedToMinute + ":" + "00";
			  
	   viewEventLog.toTimeField .setText(viewEventLog.toTime);
	  System.out.println("TIME 2:" + viewEventLog.toTime);
	  
	 }
 
}
