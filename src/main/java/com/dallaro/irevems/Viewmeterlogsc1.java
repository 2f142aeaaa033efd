/*
 * First screen for viewing meter logs: the user picks a meter, one of its tags and a from/to
 * date-time range, and the screen then opens Viewmeterlogsc2 with those choices. onCreate fills
 * the meter spinner from the local SQLite database. Selecting a meter runs loadTagNames, which
 * refills the tag spinner and the parallel tagIds list. Selecting a tag reads the id at the same
 * position. Date and time buttons open pickers built with listener classes that receive this
 * activity. Both ends of the range start at the current moment.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Viewmeterlogsc1  extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	
	
     /**
      * The from and to date and time fields are reloaded with the current date and time on every
      * button click and only seed the pickers; earlier picks are not read back.
      */
     private int fromYear;
     private int fromMonth;
     private int fromDay;
     private int fromHour;
     private int fromMinute;

     private int toYear;
     private int toMonth;
     private int toDay;
     private int toHour;
     private int toMinute;

    String tagName;
    String meterName;
    Integer tagId;
    /**
     * Runs parallel to the tag spinner's items: position n holds the Tag_Id of the n-th tag name.
     */
    List<Integer> tagIds=new ArrayList<Integer>();
    String currentDateTime;
    SQLiteDatabase database;
    Spinner meterSpinner,tagSpinner;
	Button viewLogButton;
    SimpleDateFormat dateTimeFormat= new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
    {
        // Set once when the activity object is constructed, in yyyy/MM/dd/ HH:mm:ss form.
        currentDateTime=dateTimeFormat.format(new Date());
    }
	String fromDateTime;
	String toDateTime;

    String paddedFromDay,paddedFromMonth,paddedFromHour,paddedFromMinute,paddedToHour,paddedToMinute,paddedToDay,paddedToMonth;
	
	/**
	 * This method fetches the list of meter names
	 * @return List of meter names
	 */
	public List loadMeterNames(){
	  	
			// The database is opened and closed within each call, so this field holds a closed
			// handle between loads.
			database = this.openOrCreateDatabase("iRevRMSDB.db",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
			List<String> metername_List=new ArrayList<String>();
			// Column index 1 of each MeterTagMaster row is taken as the name, and no DISTINCT is
			// applied, so the list has one entry per row.
			String selectQuery=("SELECT  * FROM MeterTagMaster ");
			 Cursor cursor = database.rawQuery(selectQuery, null); 
			 // An empty table leaves moveToFirst false, and the method returns an empty list.
			 if (cursor.moveToFirst()) {
			 do {  
			 metername_List.add(cursor.getString(1)); 
			 }
			 while (cursor.moveToNext());
			 }
             cursor.close(); 
			database.close();		
			return metername_List;
		 
	}			//Closing method loadMeterNames	
	
	/**
	 * This method takes MeterName (selected by the user) as an argument and loads its tags into the tag spinner
	 * @param MeterName :Selected meter name is received as an argument
	 */
	
public void loadTagNames(String MeterName){
	  	
			database = this.openOrCreateDatabase("iRevRMSDB.db",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
  List<String> tagname_List=new ArrayList<String>();
			// tagIds is replaced rather than cleared, so it always matches the adapter built
			// below.
			tagIds=new ArrayList<Integer>();
			// Joins tags to their attribute names for the given meter, sorted by attribute name;
			// column 1 is the name and column 2 is the Tag_Id.
			String selectQuery="select MATR .Attribute_Id,MATR .Attribute,MTM.Tag_Id from MobAttributeMaster MATR inner join MeterTagMaster MTM on MTM.Attribute_Id=MATR.Attribute_Id where MTM.Metername=? order by MATR .Attribute ASC" ;			 Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(MeterName) }); 
			 if (cursor.moveToFirst()) {
			 do {  
			 tagname_List.add(cursor.getString(1));
			 // Each tag's Tag_Id is kept at its position, so the picked tag's id can be read.
			 tagIds.add(Integer.parseInt(cursor.getString(2)));
			 }
			 while (cursor.moveToNext());
			 }
             cursor.close(); 
			database.close();		
	 
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	            android.R.layout.simple_spinner_item, tagname_List);
	 
	    // Drop down layout style - list view with radio button
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 
	    // attaching data adapter to spinner
	    tagSpinner.setAdapter(dataAdapter);
	 
	    // Registering this activity sends tag choices to onItemSelected, where the spinner id
	    // tells them apart from meter choices.
	    tagSpinner.setOnItemSelectedListener(this);
	 
	}			//Closing method loadTagNames
	
    @Override
    public void onClick(View v) {  
    	
    	 if(v == fromDateButton) {
    		 // Each tap reopens the picker at today's date, not at the last chosen value.
    		 final Calendar c = Calendar.getInstance();
             fromYear = c.get(Calendar.YEAR);
             fromMonth = c.get(Calendar.MONTH);
             fromDay = c.get(Calendar.DAY_OF_MONTH);
             
            new DatePickerDialog(this,
            new ViewMeterLogDateListener(this), fromYear,fromMonth, fromDay).show();
        }
    	 
    	 if(v == toDateButton) {
    		 final Calendar c = Calendar.getInstance();
             toYear = c.get(Calendar.YEAR);
             toMonth = c.get(Calendar.MONTH);
             toDay = c.get(Calendar.DAY_OF_MONTH);
            
        	 new DatePickerDialog(this,
	        new ViewMeterLogEndDateListener(this), toYear,toMonth, toDay).show();
	    }
    	    
    	 if(v == fromTimeButton) {
     		 
            final Calendar c = Calendar.getInstance();
            fromHour = c.get(Calendar.HOUR_OF_DAY);
            fromMinute = c.get(Calendar.MINUTE);
            // The false argument opens the picker in 12-hour mode.
            new TimePickerDialog(this, 
            new ViewMeterLogTimeListener(this), fromHour, fromMinute,false).show();  
	        }
     	 
    	 if(v == toTimeButton) {
      		 
             final Calendar c = Calendar.getInstance();
             toHour = c.get(Calendar.HOUR_OF_DAY);
             toMinute = c.get(Calendar.MINUTE);
             new TimePickerDialog(this, 
             new ViewMeterLogEndTimeListener(this), toHour, toMinute,false).show();
 	        }
             
    	 if(v == viewLogButton) {
    		// Both a meter and a tag must have been selected, which needs rows in the local
    		// tables; otherwise a toast asks for synchronization.
    		if(!(meterName==null || tagName==null)) {
    		
    			// With the values set in onCreate this gives yyyy-MM-dd HH:mm:ss, the form the
    			// next screen compares against log_date with BETWEEN.
    			fromDateTime=fromDate+" "+fromTime;
        		toDateTime=toDate+" "+toTime;
        			
        	
        		System.out.println("Meter:"+meterName);
        		System.out.println("Tag:"+tagName);
        		System.out.println("from Date and time:"+fromDate+" "+fromTime);
        		System.out.println("To Date and time:"+toDate+" "+toTime);    
        		System.out.println("Tagid:"+tagId);
			
    			
    		/*Spinner value and Date&Time are passed to next activity....*/
    	  	Intent i = new Intent(this, Viewmeterlogsc2.class);
	        Bundle bundle = new Bundle();
	        bundle.putString("MeterName", meterName);   
	        // tagId travels as a string, and the next screen matches it against tag_id.
	        bundle.putString("TagID", tagId.toString());
	        bundle.putString("FromDate",fromDateTime);
	        bundle.putString("ToDate",toDateTime);
	       
	        i.putExtras(bundle);
	        startActivity(i);
    		} else
    			Toast.makeText(this,"Synchronization Required!", Toast.LENGTH_LONG).show();	
    		 
	 	}  
    }

		
    Button fromDateButton,toDateButton,fromTimeButton,toTimeButton;
    String toDateText,toTime,fromDate,toDate;
    String fromDateText,fromTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewmeterlogsc1);
        System.out.println("Inside View Meter Log Screen-1");
        
        fromDateButton = (Button) findViewById(R.id.btnCalendar);
        fromTimeButton = (Button) findViewById(R.id.btnTimePicker);
        toDateButton = (Button) findViewById(R.id.btnCalendar2);
        toTimeButton = (Button) findViewById(R.id.btnTimePicker2);  
        viewLogButton=(Button) findViewById(R.id.view_log);
        
        Date currentDate = new Date();       
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat timeFormat= new SimpleDateFormat("HH:mm:ss");
        String currentDateText = dateFormat.format(currentDate);
        String currentTime = timeFormat.format(currentDate);
        
        fromDateButton.setText(currentDateText);
        fromTimeButton.setText(currentTime);
        toDateButton.setText(currentDateText);
        toTimeButton.setText(currentTime);       
        
        //Setting date and time variable with current date and time
        toDateText=fromDateText=currentDateText;
        // The buttons show dd-MM-yyyy, while fromDate and toDate hold yyyy-MM-dd for the query.
        toDate=fromDate=new SimpleDateFormat("yyyy-MM-dd").format(currentDate);          
        toTime=fromTime=currentTime;             
//Adding event listener for the buttons
    	fromDateButton.setOnClickListener(this);
		fromTimeButton.setOnClickListener(this);
		toDateButton.setOnClickListener(this);
		toTimeButton.setOnClickListener(this);
		viewLogButton.setOnClickListener(this);

/*This part of the code fetches Meter names and tag names for the first time*/
		meterSpinner = (Spinner) findViewById(R.id.spinner2);
		tagSpinner = (Spinner) findViewById(R.id.spinner3);
		
		// A database error while loading meter names is printed, and both spinners stay empty
		// instead of the screen failing.
		try {
    	    

    		
    	    List<String> meterName_list=loadMeterNames();
            ArrayAdapter<String> meterAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, meterName_list);
            meterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            meterSpinner.setAdapter(meterAdapter);
            meterSpinner.setOnItemSelectedListener(this); 
               
        }
		catch (Exception e) {
              System.out.println("Error!!"+e);	        
        }
		
    }   	//Closing of initializing method
	
//This method listens for option selection in both the spinners    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		
		// On selecting a spinner item
		Spinner spinner = (Spinner) parent;
	     // Both spinners share this listener, so the parent's view id decides whether a meter or a
	     // tag was picked.
	     if(spinner.getId() == R.id.spinner2)
	     {
    	     meterSpinner.setSelection(pos);
	    	  meterName=(String)meterSpinner.getSelectedItem();
	    	  // A new meter rebuilds the tag spinner and tagIds, while tagName and tagId keep
	    	  // their old values until a tag is selected again.
	    	  loadTagNames(meterName);
	    	 } 
	     else if(spinner.getId() == R.id.spinner3)
	     {
	    	    tagSpinner.setSelection(pos);	    	    
	    		tagName = (String) tagSpinner.getSelectedItem(); 
	    		// pos indexes tagIds because both lists were filled in the same cursor order.
	    		tagId = tagIds.get(pos);
	    	
	     }
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	

}
