package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Fills the add-meter-log date. The padded month is kept in meterModel and the day in meterCode.
 */
class AddMeterLogDateListener implements DatePickerDialog.OnDateSetListener {
	
	final Addmeterlog addMeterLog ;
	 
	AddMeterLogDateListener(Addmeterlog ls)
	{
		addMeterLog = ls;
	}
	
 @Override
 public void onDateSet(DatePicker view, int year2, int monthOfYear2,
   int dayOfMonth2) {
	  
  // One is added to the zero-based month before padding: 11 becomes "12".
  if(monthOfYear2 + 1 < 10)
   addMeterLog.meterModel = "0" + String.valueOf(monthOfYear2+1);
  else
   addMeterLog.meterModel = String.valueOf(monthOfYear2+1);
  
  if(dayOfMonth2 < 10)
   addMeterLog.meterCode = "0" + String.valueOf(dayOfMonth2);
  else
   addMeterLog.meterCode = String.valueOf(dayOfMonth2);
  
  // displayDate is day-month-year. dbDate on the next line is year-month-day, for example
  // "2024-12-01".
  addMeterLog.displayDate = addMeterLog.meterCode + "-" + addMeterLog.meterModel + "-" + year2;
  addMeterLog.dbDate = year2+ "-" +addMeterLog.meterModel + "-" + addMeterLog.meterCode ;
  
  addMeterLog.dateButton.setText(addMeterLog.displayDate);
  System.out.println("how are u Date:" + addMeterLog.displayDate);
 }
}
