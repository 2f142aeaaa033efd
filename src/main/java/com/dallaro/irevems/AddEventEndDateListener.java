package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Fills the add-event end date in the same two formats as the start-date listener.
 */
class AddEventEndDateListener implements DatePickerDialog.OnDateSetListener {
 final Addeventlog addEventLog;
 AddEventEndDateListener(Addeventlog screen)
	{
		addEventLog = screen;
	}
 
 
@Override
 public void onDateSet(DatePicker view, int year, int monthOfYear,
   int dayOfMonth) {
  // One is added to the zero-based month before padding. The padded month is kept in
  // paddedEndMonth and the day in paddedEndDay.
  if(monthOfYear+1 < 10)
   addEventLog.paddedEndMonth = "0" + String.valueOf(monthOfYear+1);
  else
   addEventLog.paddedEndMonth = String.valueOf(monthOfYear+1);
  
  if(dayOfMonth < 10)
   addEventLog.paddedEndDay = "0" + String.valueOf(dayOfMonth);
  else
   addEventLog.paddedEndDay = String.valueOf(dayOfMonth);
  
  // endDate is day-month-year for display. endDateDb on the next line is year-month-day.
  addEventLog.endDate = addEventLog.paddedEndDay + "-" + addEventLog.paddedEndMonth + "-" + year;
  addEventLog.endDateDb = year + "-" + addEventLog.paddedEndMonth + "-" + addEventLog.paddedEndDay;
  
  addEventLog.endDateEdit.setText(addEventLog.endDate);
  System.out.println("Date2:" + addEventLog.endDate);
 }
}
