/*
 * Turns a picked date into the "to" date of the Viewmeterlogsc1 screen: toDateText in
 * day-month-year order on toDateButton, and toDate in year-month-day order. Both come from padded
 * parts kept in paddedToMonth and paddedToDay.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ViewMeterLogEndDateListener implements DatePickerDialog.OnDateSetListener {
final Viewmeterlogsc1 viewMeterLog;
	
	ViewMeterLogEndDateListener(Viewmeterlogsc1 screen) 
	{
	 viewMeterLog = screen;
	}
	
@Override
 public void onDateSet(DatePicker view, int year, int monthOfYear,
   int dayOfMonth) {
  // One is added to the zero-based month, so index 0 with day 9 gives "09-01-" plus the year in
  // toDateText.
  if(monthOfYear+1 < 10)
	  viewMeterLog.paddedToMonth ="0" + String.valueOf(monthOfYear+1);
 else
	  viewMeterLog.paddedToMonth = String.valueOf(monthOfYear+1);
 
   
 if(dayOfMonth < 10)
	  viewMeterLog.paddedToDay = "0" + String.valueOf(dayOfMonth);
 else
	  viewMeterLog.paddedToDay = String.valueOf(dayOfMonth);
 
   
   viewMeterLog.toDateText = viewMeterLog.paddedToDay + "-" + viewMeterLog.paddedToMonth + "-" + year;
   viewMeterLog.toDate = year + "-" + viewMeterLog.paddedToMonth + "-" + viewMeterLog.paddedToDay;
   
   viewMeterLog.toDateButton.setText(viewMeterLog.toDateText);
  
   System.out.println("Date2:" + viewMeterLog.toDateText);
 }
}
