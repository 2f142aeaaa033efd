/*
 * Turns a picked date into the "from" date of the Vieweventlogsc1 screen: fromDateText in
 * day-month-year order, shown in fromDateField, and fromDate in year-month-day order. Both are
 * built from the padded month and day it stores on the screen.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ViewEventLogDateListener implements DatePickerDialog.OnDateSetListener{

	final Vieweventlogsc1 screen;
	
	ViewEventLogDateListener(Vieweventlogsc1 screen) {
		super();
		this.screen = screen;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		
        if(monthOfYear+1<10)
        	screen.paddedFromMonth="0"+String.valueOf(monthOfYear+1);
        else
        	screen.paddedFromMonth=String.valueOf(monthOfYear+1);
       // monthOfYear is zero-based, hence +1
        if(dayOfMonth<10)
        	screen.paddedFromDay="0"+String.valueOf(dayOfMonth);
        else
        	screen.paddedFromDay=String.valueOf(dayOfMonth);
        // Month index 10 and day 4 give "04-11-" plus the year here, and the year plus "-11-04" in
        // fromDate.
        screen.fromDateText = new StringBuilder().append(screen.paddedFromDay).append("-").append(screen.paddedFromMonth).append("-").append(year).toString();
        screen.fromDate = new StringBuilder().append(year).append("-").append(screen.paddedFromMonth).append("-").append(screen.paddedFromDay).toString();
        screen.fromDateField.setText(screen.fromDateText);
        System.out.println("Date 1:"+(screen.fromDateText));
      } 
}
