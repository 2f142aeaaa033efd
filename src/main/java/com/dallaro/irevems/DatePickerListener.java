package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date both as the displayed dd-MM-yyyy text and as yyyy-MM-dd.
 */
class DatePickerListener implements DatePickerDialog.OnDateSetListener{

	final Vieweventlogsc1 screen;
	
	DatePickerListener(Vieweventlogsc1 screen) {
		super();
		this.screen = screen;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		
        // Zero-pads the month; for example, monthOfYear 2 becomes "03".
        if(monthOfYear+1<10)
        	screen.fromTimeLabel="0"+String.valueOf(monthOfYear+1);
        else
        	screen.fromTimeLabel=String.valueOf(monthOfYear+1);
       // monthOfYear is zero-based, hence +1
        if(dayOfMonth<10)
        	screen.fromDateLabel="0"+String.valueOf(dayOfMonth);
        else
        	screen.fromDateLabel=String.valueOf(dayOfMonth);
        // For 5 March 2021 the display is "05-03-2021" and fromDate is "2021-03-05".
        screen.pendingValue = new StringBuilder().append(screen.fromDateLabel).append("-").append(screen.fromTimeLabel).append("-").append(year).toString();
        screen.fromDate = new StringBuilder().append(year).append("-").append(screen.fromTimeLabel).append("-").append(screen.fromDateLabel).toString();
        screen.fromDateField.setText(screen.pendingValue);
        System.out.println("Date 1:"+(screen.pendingValue));
      } 
}
