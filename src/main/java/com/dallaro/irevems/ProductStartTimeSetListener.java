/*
 * Stores the chosen start time on EnterProductData as a zero-padded HH:mm:00 string in fromTime
 * and shows it on the start-time button.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

// response received when user "sets" the time in the dialog   
class ProductStartTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final EnterProductData owner;


	ProductStartTimeSetListener(EnterProductData owner)
	{
		this.owner = owner;
	}


	
	
   @Override
   public void onTimeSet(TimePicker view, int hour, int min) 
    { 
		// hourDisplay and minuteDisplay are owner fields that the end-time listener also writes,
		// so only fromTime keeps this result.
		if(hour < 10)
		owner.hourDisplay =  "0"+String.valueOf(hour);
	    else
	    	owner.hourDisplay =  String.valueOf(hour);
	    if(min < 10)
	        owner.minuteDisplay =  "0"+String.valueOf(min);
	        else
	        	owner.minuteDisplay =  String.valueOf(min);
		owner.fromTime = owner.hourDisplay+":"+owner.minuteDisplay+":"+"00";    

		owner.fromTimeButton.setText(owner.fromTime);
    }
}
