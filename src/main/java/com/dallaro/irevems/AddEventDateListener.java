/*
 * Turns a date picked in a dialog into fields of the Addeventlog screen: a day-month-year
 * startDate shown in startDateEdit and a year-month-day startDateDb, both built from the padded
 * month and day it also stores there.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AddEventDateListener implements DatePickerDialog.OnDateSetListener {
 
	final Addeventlog addEventLog ;
 
	AddEventDateListener(Addeventlog screen)
	{
		addEventLog = screen;
	}
 @Override
 public void onDateSet(DatePicker view, int year, int monthOfYear,
   int dayOfMonth) {
	  
  // Picker months are zero-based, so month index 2 gives "03"; day 5 likewise gives "05", making
  // startDate "05-03-" plus the year.
  if(monthOfYear + 1 < 10)   
 addEventLog.paddedStartMonth = "0" + String.valueOf(monthOfYear+1);
  else
   addEventLog.paddedStartMonth = String.valueOf(monthOfYear+1);
  
  if(dayOfMonth < 10)
   addEventLog.paddedStartDay = "0" + String.valueOf(dayOfMonth);
  else
   addEventLog.paddedStartDay = String.valueOf(dayOfMonth);
  
  addEventLog.startDate = addEventLog.paddedStartDay + "-" +  addEventLog.paddedStartMonth + "-" + year;
  addEventLog.startDateDb = year+ "-" +  addEventLog.paddedStartMonth + "-" +  addEventLog.paddedStartDay;
  
  addEventLog.startDateEdit.setText(addEventLog.startDate);
  System.out.println("Date 1:" + addEventLog.startDate);
 }
}
