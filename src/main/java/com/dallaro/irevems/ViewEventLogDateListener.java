package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Fills the view-event-log end-date fields from a date picker: a display string, a year-first
 * string and the text of toDateField.
 */
class ViewEventLogDateListener implements DatePickerDialog.OnDateSetListener {
		
	final Vieweventlogsc1 viewEventLog;
 
	ViewEventLogDateListener(Vieweventlogsc1 emsi) 
	{
		viewEventLog = emsi;
	}

@Override
 public void onDateSet(DatePicker view, int year1, int monthOfYear1,
	   int dayOfMonth1) {
	  
	  
	
  // The picker passes a month from 0 to 11, so one is added before padding. Example: 0 becomes
  // "01" and 11 becomes "12".
  if(monthOfYear1+1 < 10)
	viewEventLog.toTimeValue = "0" + String.valueOf(monthOfYear1+1);
 else
  viewEventLog.toTimeValue = String.valueOf(monthOfYear1+1);
 
   
 if(dayOfMonth1 < 10)
	  viewEventLog.toDateValue ="0" + String.valueOf(dayOfMonth1);
 else
  viewEventLog.toDateValue = String.valueOf(dayOfMonth1);
 	 
   
   // The display string is day-month-year, for example "05-03-2024". toDate on the next line is
   // year-month-day, for example "2024-03-05".
   viewEventLog.statusText = viewEventLog.toDateValue + "-" + viewEventLog.toTimeValue + "-" + year1;
   viewEventLog.toDate = year1 + "-" + viewEventLog.toTimeValue + "-" + (viewEventLog.toDateValue);
   
   viewEventLog.toDateField.setText(viewEventLog.statusText);
	  
   System.out.println("Date2:" + viewEventLog.statusText);
	  
	 }
}
