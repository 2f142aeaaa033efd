/*
 * Lets the user pick a start and end date and time for the event log, then opens Vieweventlogsc2
 * with that range. Four buttons open date and time pickers seeded with the current moment, and
 * separate listener objects receive the choices. The four text fields beside the buttons cannot be
 * typed into. The view button checks that all four fields hold text, then sends the range as two
 * extras, FromDate and ToDate, each a date and a time joined by a space.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class Vieweventlogsc1 extends Activity implements View.OnClickListener {
	Button viewLogButton,fromDateButton,fromTimeButton,toDateButton,toTimeButton;
	EditText fromDateField,fromTimeField,toDateField,toTimeField;
	String fromDate,fromTime,toDate,toTime,fromDateText;
	String toDateText, paddedFromDay,paddedFromMonth,paddedFromHour,paddedFromMinute,paddedToHour,paddedToMinute,paddedToDay,paddedToMonth;
	public Vieweventlogsc1() {
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.vieweventlogsc1);
	 
	  

	  viewLogButton = (Button)findViewById(R.id.view_alert_log);
	  
	  fromDateButton = (Button)findViewById(R.id.btnCalendar);
	  fromTimeButton = (Button)findViewById(R.id.btnTimePicker);
	  
	  
	  
	  
	  toDateButton = (Button)findViewById(R.id.btnCalendar2);
	  toTimeButton = (Button)findViewById(R.id.btnTimePicker2);
	  
	  
	  fromDateField = (EditText)findViewById(R.id.txtDate);
	  fromTimeField = (EditText)findViewById(R.id.txtTime);
	  
	  toDateField = (EditText)findViewById(R.id.txtDate2);
	  toTimeField = (EditText)findViewById(R.id.txtTime2);
	  
	  
	  // Removing the key listener and focus makes the field display-only, so its text can change
	  // only through code, not by typing.
	  fromDateField.setKeyListener(null);
	  fromDateField.setCursorVisible(false);
	  fromDateField.setPressed(false);
	  fromDateField.setFocusable(false);
	  
	  
	  fromTimeField.setKeyListener(null);
	  fromTimeField.setCursorVisible(false);
	  fromTimeField.setPressed(false);
	  fromTimeField.setFocusable(false);
	  
	  

	  
	  toDateField.setKeyListener(null);
	  toDateField.setCursorVisible(false);
	  toDateField.setPressed(false);
	  toDateField.setFocusable(false);
	  
	  
	  toTimeField.setKeyListener(null);
	  toTimeField.setCursorVisible(false);
	  toTimeField.setPressed(false);
	  toTimeField.setFocusable(false);
	  
	  
	  fromDateButton.setOnClickListener(this);
	  fromTimeButton.setOnClickListener(this);
	  toDateButton.setOnClickListener(this);
      toTimeButton.setOnClickListener(this);
	  
      viewLogButton.setOnClickListener(this);
      
	  }
	
	
	
    /**
     * Seed values for the pickers. Each button press resets its pair to the current date or time
     * before the dialog opens, so a picker never reopens on an earlier choice.
     */
    private int fromYear,fromMonth,fromDay;
    private int fromHour,fromMinute;
    private int toYear,toMonth,toDay;
    private int toHour,toMinute;
    
    /**
     * True when the field holds no characters; a field holding only spaces counts as filled.
     */
    public boolean isEmpty(EditText etText) {
        return etText.length() == 0;
    }
    
	  public void onClick(View v) {

	    if (v == fromDateButton) {
	        final Calendar calendar = Calendar.getInstance();
	    	 fromYear = calendar.get(Calendar.YEAR);
	         fromMonth = calendar.get(Calendar.MONTH);
	         fromDay = calendar.get(Calendar.DAY_OF_MONTH);
	         // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so the
	         // values pass straight through.
	         DatePickerDialog fromDatePicker=	new DatePickerDialog(this, new ViewEventLogDateListener(this), fromYear,fromMonth ,fromDay );
	         fromDatePicker.show();
	    	  
	    }
     
	    if (v == toDateButton) {
	    	final Calendar calendar = Calendar.getInstance();
	    	 toYear = calendar.get(Calendar.YEAR);
	         toMonth = calendar.get(Calendar.MONTH);
	         toDay = calendar.get(Calendar.DAY_OF_MONTH);
	         DatePickerDialog toDatePicker=	new DatePickerDialog(this, new ViewEventLogEndDateListener(this), toYear,toMonth ,toDay );
	         toDatePicker.show();
	    	  
	   
	    }
     
	    if (v == fromTimeButton) {
	    	final Calendar calendar = Calendar.getInstance();
	         fromHour = calendar.get(Calendar.HOUR_OF_DAY);
	         fromMinute = calendar.get(Calendar.MINUTE);
	         // The final false shows the picker in 12-hour mode, while the hour passed in is still
	         // the 0 to 23 HOUR_OF_DAY value.
	         TimePickerDialog fromTimePicker= new TimePickerDialog(this, new ViewEventLogTimeListener(this),fromHour, fromMinute, false);
	         fromTimePicker.show();
	         
	    }
     
	    if (v == toTimeButton) {
	    	final Calendar calendar = Calendar.getInstance();
	         toHour = calendar.get(Calendar.HOUR_OF_DAY);
	         toMinute= calendar.get(Calendar.MINUTE);
	         TimePickerDialog toTimePicker= new TimePickerDialog(this, new ViewEventLogEndTimeListener(this), toHour,toMinute, false);
	         toTimePicker.show();
	         
	    }
     
	    
	    if (v == viewLogButton) {
	    	   //displays alert logs.
	    	

	        boolean fromTimeEmpty = false, fromDateEmpty = false, toTimeEmpty = false, toDateEmpty = false;
	        // Looks the fields up again by the same ids used in onCreate.
	        fromTimeField = (EditText) findViewById(R.id.txtTime);
	        fromDateField = (EditText) findViewById(R.id.txtDate);
	        toTimeField = (EditText) findViewById(R.id.txtTime2);
	        toDateField = (EditText) findViewById(R.id.txtDate2);
	        
	        
	        if (isEmpty(fromTimeField)) {
	          fromTimeEmpty = true;
	            
	        }
	        
	       
	        if (isEmpty(fromDateField)) {
		           
		          fromDateEmpty = true;
		            
		        }
	        if (isEmpty(toTimeField)) {
		           
			          toTimeEmpty = true;
			            
			        }
	        if (isEmpty(toDateField)) {
			           
				          toDateEmpty = true;
				            
				        }
	        
	
	        // All four fields must be filled. The check reads the text fields, but the extras are
	        // built from the fromDate, fromTime, toDate and toTime strings, which no method of
	        // this class assigns.
	        if (fromTimeEmpty == false && fromDateEmpty == false && toTimeEmpty == false && toDateEmpty == false) {
	        	
	        System.out.println("Alert view Ready to view!");
			System.out.println("Start Date DB:" + fromDate + " " + fromTime);
			System.out.println("Resolved Date DB:" + toDate + " " + toTime);
			
	
			Intent intent = new Intent(this, Vieweventlogsc2.class);
			Bundle b = new Bundle();
			// Each extra is the date, one space, then the time. Vieweventlogsc2 uses the two
			// extras as the lower and upper bounds of its query.
			b.putString("FromDate", fromDate + " " + fromTime);
			b.putString("ToDate", toDate + " " + toTime);
			intent.putExtras(b);
			startActivity(intent);
			 
			 
		}		else
			{
	// Any empty field blocks navigation with one message, and the screen stays open for another
	// try.
	Toast.makeText(this, "Please Select All Fields!", Toast.LENGTH_LONG).show();
			}
	        
	    

		
		}
		}

}
