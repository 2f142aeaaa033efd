package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked start date on EnterProductData as "yyyy-MM-dd" for use and "dd-MM-yyyy" for
 * display.
 */
class ProductStartDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final EnterProductData owner;

	ProductStartDateSetListener(EnterProductData owner)
	{
		this.owner = owner;
	}

	// the callback received when the user "sets" the date in the dialog
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) 
    {
      
		// DatePicker months start at 0, so 1 is added; March 5 gives "03" and "05", then
		// "05-03-2020" and "2020-03-05".
		if(month+1 < 10)
		owner.monthDisplay =  "0"+String.valueOf(month+1);
	    else
	    	owner.monthDisplay =  String.valueOf(month+1);
		
	    if(day < 10)
	    owner.dayDisplay =  "0"+String.valueOf(day);
	    else
	    	owner.dayDisplay =  String.valueOf(day);
		
		// dateDisplay, monthDisplay and dayDisplay are shared owner fields that the end-date
		// listener also overwrites.
		owner.dateDisplay = owner.dayDisplay+"-"+owner.monthDisplay+"-"+year;
		owner.fromDate=year+"-"+owner.monthDisplay+"-"+owner.dayDisplay;
		owner.fromDateButton.setText(owner.dateDisplay);
       
    }
}
