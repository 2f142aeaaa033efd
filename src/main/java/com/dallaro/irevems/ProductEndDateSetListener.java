/*
 * Formats the end date chosen in a date picker into two strings on EnterProductData: a dd-MM-yyyy
 * label for the button and a yyyy-MM-dd value in toDate.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ProductEndDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final EnterProductData owner;

	ProductEndDateSetListener(EnterProductData owner)
	{
		this.owner = owner;
	}

	// the callback received when the user "sets" the date in the dialog
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) 
    {       
		// DatePicker months are zero-based, so month 2 means March and becomes "03" after adding
		// one.
		if(month+1 < 10)
		owner.monthDisplay =  "0"+String.valueOf(month+1);
	  	else
	    	owner.monthDisplay =  String.valueOf(month+1);
		
	    if(day < 10)
	    owner.dayDisplay =  "0"+String.valueOf(day);
	    else
	    	owner.dayDisplay =  String.valueOf(day);
		
		owner.dateDisplay = owner.dayDisplay+"-"+owner.monthDisplay+"-"+year;
		owner.toDate=year+"-"+owner.monthDisplay+"-"+owner.dayDisplay;
		owner.toDateButton.setText(owner.dateDisplay);
    }
}
