package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the view-meter-log end time and shows it on toTimeButton.
 */
class ViewMeterLogEndTimeListener implements TimePickerDialog.OnTimeSetListener
{
final Viewmeterlogsc1 viewMeterLog;
	
	ViewMeterLogEndTimeListener (Viewmeterlogsc1 emsi) 
	{
	 viewMeterLog = emsi;
	}
	
	@Override
 public void onTimeSet(TimePicker view, int selectedHour1,
   int selectedMinute1) {
	 // Padding hour and minute keeps the result HH:mm:ss, so 9:5 gives "09:05:00".
	 if(selectedHour1 < 10)
		 viewMeterLog.placeholderText5 = "0" + String.valueOf(selectedHour1);
	 else
		 viewMeterLog.placeholderText5 = String.valueOf(selectedHour1);
	   
	   if(selectedMinute1 < 10)
	    viewMeterLog.placeholderText6 = "0" +  String.valueOf(selectedMinute1);
	   else
	    viewMeterLog.placeholderText6 = String.valueOf(selectedMinute1);
	   
	   viewMeterLog.toTime = viewMeterLog.placeholderText5 + ":" + viewMeterLog.placeholderText6 + ":" + "00";
			  
	   viewMeterLog.toTimeButton .setText(viewMeterLog.toTime);
	  System.out.println("TIME 2:" + viewMeterLog.toTime);
	  
	 }
}
