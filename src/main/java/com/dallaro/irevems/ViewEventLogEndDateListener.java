/*
 * Writes a date picked in the end-date dialog into the event log screen. It stores the zero-padded
 * day and month, shows a dd-MM-yyyy text in the to-date field, and sets toDate to a yyyy-MM-dd
 * value.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ViewEventLogEndDateListener implements DatePickerDialog.OnDateSetListener {
		
	final Vieweventlogsc1 viewEventLog;
 
	ViewEventLogEndDateListener(Vieweventlogsc1 screen) 
	{
		viewEventLog = screen;
	}

@Override
 public void onDateSet(DatePicker view, int year, int monthOfYear,
	   int dayOfMonth) {
	  
	  
	
  // monthOfYear is zero-based, so month index 2 with day 7 gives "07-03-" plus the year for
  // display, and the year plus "-03-07" for toDate.
  if(monthOfYear+1 < 10)
	viewEventLog.paddedToMonth = "0" + String.valueOf(monthOfYear+1);
 else
  viewEventLog.paddedToMonth = String.valueOf(monthOfYear+1);
 
   
 if(dayOfMonth < 10)
	  viewEventLog.paddedToDay ="0" + String.valueOf(dayOfMonth);
 else
  viewEventLog.paddedToDay = String.valueOf(dayOfMonth);
 	 
   
   viewEventLog.toDateText = viewEventLog.paddedToDay + "-" + viewEventLog.paddedToMonth + "-" + year;
   viewEventLog.toDate = year + "-" + viewEventLog.paddedToMonth + "-" + (viewEventLog.paddedToDay);
   
   viewEventLog.toDateField.setText(viewEventLog.toDateText);
	  
   System.out.println("Date2:" + viewEventLog.toDateText);
	  
	 }
}
