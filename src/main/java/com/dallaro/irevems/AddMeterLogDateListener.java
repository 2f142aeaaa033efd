/*
 * Turns a picked date into two strings on the Addmeterlog screen: displayDate in day-month-year
 * order, shown on dateButton, and dbDate in year-month-day order.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Fills the add-meter-log date. The padded month is kept in paddedMonth and the day in paddedDay.
 */
class AddMeterLogDateListener implements DatePickerDialog.OnDateSetListener {
	
	final Addmeterlog addMeterLog ;
	 
	AddMeterLogDateListener(Addmeterlog screen)
	{
		addMeterLog = screen;
	}
	
 @Override
 public void onDateSet(DatePicker view, int year, int monthOfYear,
   int dayOfMonth) {
	  
  // The picker's month is zero-based; index 0 becomes "01" and index 11 becomes "12", so both
  // strings hold a two-digit month and day.
  if(monthOfYear + 1 < 10)
   addMeterLog.paddedMonth = "0" + String.valueOf(monthOfYear+1);
  else
   addMeterLog.paddedMonth = String.valueOf(monthOfYear+1);
  
  if(dayOfMonth < 10)
   addMeterLog.paddedDay = "0" + String.valueOf(dayOfMonth);
  else
   addMeterLog.paddedDay = String.valueOf(dayOfMonth);
  
  addMeterLog.displayDate = addMeterLog.paddedDay + "-" + addMeterLog.paddedMonth + "-" + year;
  addMeterLog.dbDate = year+ "-" +addMeterLog.paddedMonth + "-" + addMeterLog.paddedDay ;
  
  addMeterLog.dateButton.setText(addMeterLog.displayDate);
  System.out.println("how are u Date:" + addMeterLog.displayDate);
 }
}
