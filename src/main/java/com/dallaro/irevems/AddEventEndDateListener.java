package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Fills the add-event end date in the same two formats as the start-date listener.
 */
class AddEventEndDateListener implements DatePickerDialog.OnDateSetListener {
 final Addeventlog addEventLog;
 AddEventEndDateListener(Addeventlog lal)
	{
		addEventLog = lal;
	}
 
 
@Override
 public void onDateSet(DatePicker view, int year1, int monthOfYear1,
   int dayOfMonth1) {
  // One is added to the zero-based month before padding. The padded month is kept in alertOwner
  // and the day in alertRemarks.
  if(monthOfYear1+1 < 10)
   addEventLog.alertOwner = "0" + String.valueOf(monthOfYear1+1);
  else
   addEventLog.alertOwner = String.valueOf(monthOfYear1+1);
  
  if(dayOfMonth1 < 10)
   addEventLog.alertRemarks = "0" + String.valueOf(dayOfMonth1);
  else
   addEventLog.alertRemarks = String.valueOf(dayOfMonth1);
  
  // endDate is day-month-year for display. endDateDb on the next line is year-month-day.
  addEventLog.endDate = addEventLog.alertRemarks + "-" + addEventLog.alertOwner + "-" + year1;
  addEventLog.endDateDb = year1 + "-" + addEventLog.alertOwner + "-" + addEventLog.alertRemarks;
  
  addEventLog.endDateEdit.setText(addEventLog.endDate);
  System.out.println("Date2:" + addEventLog.endDate);
 }
}
