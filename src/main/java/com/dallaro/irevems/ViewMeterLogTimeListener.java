/*
 * Turns a picked time into the "from" time of the Viewmeterlogsc1 screen as "HH:MM:00" in
 * fromTime, shown on fromTimeButton, with padded parts in paddedFromHour and paddedFromMinute.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ViewMeterLogTimeListener implements TimePickerDialog.OnTimeSetListener
{
	final Viewmeterlogsc1 viewMeterLog;
	
	ViewMeterLogTimeListener (Viewmeterlogsc1 screen) 
	{
	 viewMeterLog = screen;
	}
	
@Override
 public void onTimeSet(TimePicker view, int selectedHour,
   int selectedMinute) {
	   // Values below 10 get a leading zero, so hour 6, minute 30 gives "06:30:00".
	   if(selectedHour < 10)
		  viewMeterLog.paddedFromHour = "0" +  String.valueOf(selectedHour);
	     else
	      viewMeterLog.paddedFromHour = String.valueOf(selectedHour);
	  
	    if(selectedMinute < 10)
		  viewMeterLog.paddedFromMinute = "0" +  String.valueOf(selectedMinute);
	    else
	     viewMeterLog.paddedFromMinute = String.valueOf(selectedMinute);
	     
	   viewMeterLog.fromTime =  viewMeterLog.paddedFromHour + ":" +  viewMeterLog.paddedFromMinute + ":" + "00";
			   
	   viewMeterLog.fromTimeButton .setText( viewMeterLog.fromTime);
	  System.out.println(" TIME 1:" +  viewMeterLog.fromTime);
	 }
  }
