/*
 * Turns a picked time into the "from" time of the Vieweventlogsc1 screen as "HH:MM:00" in
 * fromTime, shown in fromTimeField, with the padded parts kept in paddedFromHour and
 * paddedFromMinute.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ViewEventLogTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final Vieweventlogsc1 viewEventLog;

	ViewEventLogTimeListener(Vieweventlogsc1 screen) 
	{
	 viewEventLog = screen;
	}

@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
	   // Values below 10 get a leading zero so each part has two digits: hour 8, minute 0 gives
	   // "08:00:00".
	   if(selectedHour < 10)
	  	   viewEventLog.paddedFromHour = "0" +  String.valueOf(selectedHour);
	     else
	      viewEventLog.paddedFromHour = String.valueOf(selectedHour);
	  
	    if(selectedMinute < 10)
		  viewEventLog.paddedFromMinute = "0" +  String.valueOf(selectedMinute);
	    else
	     viewEventLog.paddedFromMinute = String.valueOf(selectedMinute);
	     
	   viewEventLog.fromTime = viewEventLog.paddedFromHour + ":" + viewEventLog.paddedFromMinute + ":" + "00";
			   
	   viewEventLog.fromTimeField .setText(viewEventLog.fromTime);
	  System.out.println(" TIME 1:" + viewEventLog.fromTime);
	 }
  }
