package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Fills the view-meter-log end date in the same two formats as the start-date listener.
 */
class ViewMeterLogEndDateListener implements DatePickerDialog.OnDateSetListener {
final Viewmeterlogsc1 viewMeterLog;
	
	ViewMeterLogEndDateListener(Viewmeterlogsc1 emsi) 
	{
	 viewMeterLog = emsi;
	}
	
@Override
 public void onDateSet(DatePicker view, int year1, int monthOfYear1,
   int dayOfMonth1) {
  // One is added to the zero-based month before padding: 0 becomes "01" and 9 becomes "10".
  if(monthOfYear1+1 < 10)
	  viewMeterLog.placeholderText8 ="0" + String.valueOf(monthOfYear1+1);
 else
	  viewMeterLog.placeholderText8 = String.valueOf(monthOfYear1+1);
 
   
 if(dayOfMonth1 < 10)
	  viewMeterLog.placeholderText7 = "0" + String.valueOf(dayOfMonth1);
 else
	  viewMeterLog.placeholderText7 = String.valueOf(dayOfMonth1);
 
   
   // The display form is day-month-year and goes on toDateButton. toDate, on the next line, is
   // year-month-day.
   viewMeterLog.toDateText = viewMeterLog.placeholderText7 + "-" + viewMeterLog.placeholderText8 + "-" + year1;
   viewMeterLog.toDate = year1 + "-" + viewMeterLog.placeholderText8 + "-" + viewMeterLog.placeholderText7;
   
   viewMeterLog.toDateButton.setText(viewMeterLog.toDateText);
  
   System.out.println("Date2:" + viewMeterLog.toDateText);
 }
}
