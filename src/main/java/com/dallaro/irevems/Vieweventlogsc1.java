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

/**
 * Collects a from/to date and time and opens the event log list for that range.
 */
public class Vieweventlogsc1 extends Activity implements View.OnClickListener {
	Button viewLogButton,fromDateButton,fromTimeButton,toDateButton,toTimeButton;
	EditText fromDateField,fromTimeField,toDateField,toTimeField;
	String fromDate,fromTime,toDate,toTime,pendingValue;
	String statusText, fromDateLabel,fromTimeLabel,toDateLabel,toTimeLabel,fromDateValue,fromTimeValue,toDateValue,toTimeValue;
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
	  
	  
	  // The fields are display-only. They are filled by the picker listeners, so typing into them
	  // is blocked.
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
	
	
	
    private int fromYear,fromMonth,fromDay;
    private int fromHour,fromMinute;
    private int toYear,toMonth,toDay;
    private int toHour,toMinute;
    
    public boolean isEmpty(EditText etText) {
        return etText.length() == 0;
    }
    
	  /**
	   * Each picker opens at the current date or time. The view button checks that all four fields
	   * are filled.
	   */
	  public void onClick(View tempView) {

	    if (tempView == fromDateButton) {
	        final Calendar c1 = Calendar.getInstance();
	    	 fromYear = c1.get(Calendar.YEAR);
	         fromMonth = c1.get(Calendar.MONTH);
	         fromDay = c1.get(Calendar.DAY_OF_MONTH);
	         DatePickerDialog frompk=	new DatePickerDialog(this, new DatePickerListener(this), fromYear,fromMonth ,fromDay );
	         frompk.show();
	    	  
	    }
     
	    if (tempView == toDateButton) {
	    	final Calendar c2 = Calendar.getInstance();
	    	 toYear = c2.get(Calendar.YEAR);
	         toMonth = c2.get(Calendar.MONTH);
	         toDay = c2.get(Calendar.DAY_OF_MONTH);
	         DatePickerDialog topk=	new DatePickerDialog(this, new ViewEventLogDateListener(this), toYear,toMonth ,toDay );
	         topk.show();
	    	  
	   
	    }
     
	    if (tempView == fromTimeButton) {
	    	final Calendar c3 = Calendar.getInstance();
	         fromHour = c3.get(Calendar.HOUR_OF_DAY);
	         fromMinute = c3.get(Calendar.MINUTE);
	         TimePickerDialog frtmpk= new TimePickerDialog(this, new ViewEventLogTimeListener(this),fromHour, fromMinute, false);
	         frtmpk.show();
	         
	    }
     
	    if (tempView == toTimeButton) {
	    	final Calendar c3 = Calendar.getInstance();
	         toHour = c3.get(Calendar.HOUR_OF_DAY);
	         toMinute= c3.get(Calendar.MINUTE);
	         TimePickerDialog totmpk= new TimePickerDialog(this, new ViewEventLogEndTimeListener(this), toHour,toMinute, false);
	         totmpk.show();
	         
	    }
     
	    
	    if (tempView == viewLogButton) {
	    	   //displays alert logs.
	    	

	        boolean error1 = false, error2 = false, error3 = false, error4 = false;
	        fromTimeField = (EditText) findViewById(R.id.txtTime);
	        fromDateField = (EditText) findViewById(R.id.txtDate);
	        toTimeField = (EditText) findViewById(R.id.txtTime2);
	        toDateField = (EditText) findViewById(R.id.txtDate2);
	        
	        
	        if (isEmpty(fromTimeField)) {
	          error1 = true;
	            
	        }
	        
	       
	        if (isEmpty(fromDateField)) {
		           
		          error2 = true;
		            
		        }
	        if (isEmpty(toTimeField)) {
		           
			          error3 = true;
			            
			        }
	        if (isEmpty(toDateField)) {
			           
				          error4 = true;
				            
				        }
	        
	
	        // fromDate, fromTime, toDate and toTime are never assigned in this class, so the
	        // strings sent come from whatever the picker listeners set.
	        if (error1 == false && error2 == false && error3 == false && error4 == false) {
	        	
	        System.out.println("Alert view Ready to view!");
			System.out.println("Start Date DB:" + fromDate + " " + fromTime);
			System.out.println("Resolved Date DB:" + toDate + " " + toTime);
			
	
			Intent intent1 = new Intent(this, Vieweventlogsc2.class);
			Bundle b = new Bundle();
			// The receiving screen compares these values as text with BETWEEN, so the format must
			// sort in the same order as real time.
			b.putString("FromDate", fromDate + " " + fromTime);
			b.putString("ToDate", toDate + " " + toTime);
			intent1.putExtras(b);
			startActivity(intent1);
			 
			 
		}		else
			{
	Toast.makeText(this, "Please Select All Fields!", Toast.LENGTH_LONG).show();
			}
	        
	    

		
		}
		}

}
