package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the view-event-log end time, toTime, and shows it in toTimeField.
 */
class ViewEventLogEndTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final Vieweventlogsc1 viewEventLog;

	ViewEventLogEndTimeListener (Vieweventlogsc1 emsi) 
	{
		viewEventLog = emsi;
	}
	
	@Override
 public void onTimeSet(TimePicker view, int selectedHour1,
   int selectedMinute1) {
	 // Hour and minute are each padded to two digits so the result is always HH:mm:ss.
	 if(selectedHour1 < 10)
		 viewEventLog.fromDateValue = "0" + String.valueOf(selectedHour1);
	 else
		 viewEventLog.fromDateValue = String.valueOf(selectedHour1);
	   
	   if(selectedMinute1 < 10)
	    viewEventLog.fromTimeValue = "0" +  String.valueOf(selectedMinute1);
	   else
	    viewEventLog.fromTimeValue = String.valueOf(selectedMinute1);
	   
	   // Seconds are fixed at zero. For example, 14:30 gives "14:30:00".
	   viewEventLog.toTime = viewEventLog.fromDateValue + ":" + viewEventLog.fromTimeValue + ":" + "00";
			  
	   viewEventLog.toTimeField .setText(viewEventLog.toTime);
	  System.out.println("TIME 2:" + viewEventLog.toTime);
	  
	 }
 
}
