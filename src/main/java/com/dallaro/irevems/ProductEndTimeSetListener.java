/*
 * Stores the chosen end time on EnterProductData as a zero-padded HH:mm:00 string and shows it on
 * the end-time button.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

//Response received when user "sets" the time in the dialog   
class ProductEndTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final EnterProductData owner;


	ProductEndTimeSetListener(EnterProductData owner)
	{
		this.owner = owner;
	}


   @Override
   public void onTimeSet(TimePicker view, int hour, int min) 
    { 
		if(hour < 10)
			owner.hourDisplay =  "0"+String.valueOf(hour);
	    else
	    	owner.hourDisplay =  String.valueOf(hour);
	    if(min < 10)
	        owner.minuteDisplay =  "0"+String.valueOf(min);
	    else
	        	owner.minuteDisplay =  String.valueOf(min);
		// Seconds are fixed at 00, so hour 9 and minute 5 give "09:05:00".
		owner.toTime = owner.hourDisplay+":"+owner.minuteDisplay+":"+"00";    

		owner.toTimeButton.setText(owner.toTime);
    }
}
