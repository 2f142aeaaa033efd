/*
 * Turns a picked date into the "from" date of the Viewmeterlogsc1 screen: fromDateText in
 * day-month-year order on fromDateButton, and fromDate in year-month-day order. Both come from
 * padded parts kept in paddedFromMonth and paddedFromDay.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ViewMeterLogDateListener implements DatePickerDialog.OnDateSetListener {
	
	final Viewmeterlogsc1 viewMeterLog;
	
	ViewMeterLogDateListener(Viewmeterlogsc1 screen) 
	{
	 viewMeterLog = screen;
	}
@Override
 public void onDateSet(DatePicker view, int year, int monthOfYear,
   int dayOfMonth) {
	  
	 // The picker month is zero-based, so index 8 becomes "09" and index 9 becomes "10".
	 if(monthOfYear + 1 < 10)
	  viewMeterLog.paddedFromMonth = "0" + String.valueOf(monthOfYear+1);
	 else
	  viewMeterLog.paddedFromMonth = String.valueOf(monthOfYear+1);
	  
	 if(dayOfMonth < 10)
	  viewMeterLog.paddedFromDay = "0" + String.valueOf(dayOfMonth);
	 else
	  viewMeterLog.paddedFromDay = String.valueOf(dayOfMonth);
	  
   viewMeterLog.fromDateText =  viewMeterLog.paddedFromDay + "-" +  viewMeterLog.paddedFromMonth + "-" + year;
   viewMeterLog.fromDate =  year + "-" +  viewMeterLog.paddedFromMonth + "-" +  viewMeterLog.paddedFromDay;
   
   viewMeterLog.fromDateButton.setText( viewMeterLog.fromDateText);
   System.out.println("Date 1:" + viewMeterLog.fromDateText);
 }
}
