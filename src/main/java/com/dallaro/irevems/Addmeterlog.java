/*
 * Records a numeric reading for a meter attribute in the local SQLite database. Meter names from
 * MeterTagMaster fill the first spinner. Picking a meter reloads the second spinner with that
 * meter's attributes, and tagIds holds their Tag_Id values. The date and time buttons show the
 * current moment at creation, held as a display date, a db date and a time. On save, a meter and
 * an attribute must be chosen and the reading must parse as a double. One MeterLog row is then
 * inserted, and the table is created first if it does not exist yet.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Addmeterlog extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	
	Button dateButton,timeButton,saveButton;
	EditText readingEdit,serialEdit,noteEdit;
	/**
	 * dbDate is yyyy-MM-dd and displayDate is dd-MM-yyyy; both pair with displayTime (HH:mm:ss)
	 * when saving.
	 */
	String paddedDay, paddedMonth, paddedHour, paddedMinute, meterName,attribute,displayDate,displayTime,dbDate;
	Integer tagId;
	/**
	 * Replaced with a new list on each loadAttributes call, so index i always matches item i of
	 * the current attribute adapter.
	 */
	List tagIds = new ArrayList();
	Spinner meterSpinner,attributeSpinner;
	SQLiteDatabase database;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	
	
	
	/**
	 * Takes column 1 of every MeterTagMaster row with no DISTINCT, so a meter with several tag
	 * rows appears once per row. A missing table makes rawQuery throw to onCreate's catch.
	 */
	public List loadMeterNames()
    {
            List meterNames = new ArrayList();
            String selectQuery;
            database=openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);            
            selectQuery = "SELECT  * FROM MeterTagMaster ";
            Cursor c = database.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                    do {
                            
                            meterNames.add(c.getString(1));
                     
                    } while (c.moveToNext());
            }
            c.close();
		 	database.close();
            return meterNames;
             
    }
	
	/**
	 * Fills the attribute spinner with the attributes joined to the given meter, sorted by name,
	 * keeps each one's Tag_Id in tagIds at the same position, and re-registers this activity as
	 * its listener.
	 */
	public void loadAttributes(String selectedMeter)
    {
            List attributes = new ArrayList();
            // Resetting here is needed, because appending to the previous meter's ids would shift
            // every position.
            tagIds = new ArrayList();
            String selectQuery;
            database=openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
            // The meter name is bound as a parameter, and rows come sorted by attribute name;
            // column 2 (Tag_Id) must be numeric or parseInt throws to the caller.
            selectQuery = "select MATR .Attribute_Id,MATR .Attribute,MTM.Tag_Id from MobAttributeMaster MATR inner join MeterTagMaster MTM on MTM.Attribute_Id=MATR.Attribute_Id where MTM.Metername=? order by MATR .Attribute ASC" ;
            Cursor c = database.rawQuery(selectQuery, new String[] { String.valueOf(selectedMeter) });
            if (c.moveToFirst()) {
                    do {
                    	
                            
                            attributes.add(c.getString(1));
                            tagIds.add(Integer.parseInt(c.getString(2)));
                            
                        
                     
                        
                    } while (c.moveToNext());
                    
                    
            }
            c.close();
		 	database.close();
		 	 // A new adapter replaces the old one each time a meter is chosen, including when the
		 	 // meter has no attributes and the list is empty.
		 	 ArrayAdapter dataAdapter = new ArrayAdapter (this,  
	                    android.R.layout.simple_spinner_item, attributes);
		 	dataAdapter.setDropDownViewResource
				    (android.R.layout.simple_spinner_dropdown_item); 
			attributeSpinner.setAdapter(dataAdapter);
		 	attributeSpinner.setOnItemSelectedListener(this);
            
             
    }
	
	/**
	 * Ignores the db argument: it opens its own handle, counts matching table rows in
	 * sqlite_master, and closes that handle. A null name returns false.
	 */
	boolean tableExists(SQLiteDatabase db, String tableName) {
	    boolean isExist = false;
	    db=openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
	    if (tableName == null || db == null || !db.isOpen()) {
	        return false;
	    }
	    Cursor cursor = db.rawQuery(
	        "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", 
	        new String[] {"table", tableName}
	    );
	    if (!cursor.moveToFirst()) {
	        return false;
	    }
	    int count = cursor.getInt(0);
	    cursor.close();
	    db.close();
	    isExist = (count > 0);
	    return isExist;
	}
	
	
	/**
	 * Counts only zero length as empty; the reading text is still parsed below.
	 */
	public boolean isEmpty(EditText editText) {
	      if (editText.length() == 0)
	        return true;
	      return false;
	      }
	 
	@Override
	public void onClick(View v) {
	
		
		// The dialogs open on the current date or time, not on the value shown on the button.
		if (v == dateButton) {
			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this, new AddMeterLogDateListener(this),
					year, month, day);
			dpd.show();
		}
		
		
		// The false passed to the dialog selects 12-hour display; hour itself is 0 to 23.
		if (v == timeButton) {
			// Process to get Current Time
			final Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);

			// Launch Time Picker Dialog
			TimePickerDialog tpd = new TimePickerDialog(this, new AddMeterLogTimeListener(this),
					hour, minute, false);
			tpd.show();
		}
		// Two toasts tell the cases apart: with no meter or attribute chosen it is
		// "Synchronization Required!", and with a blank reading it is "Please Enter All Fields!".
		if (v == saveButton) {
			timeButton.getText().toString();
			dateButton.getText().toString();
			readingEdit = (EditText) findViewById(R.id.txtReading);
			final String readingEntered = readingEdit.getText().toString();
			
			
			boolean readingEmpty = isEmpty(readingEdit);
				
				System.out.println("serl:"+meterName);
				if(meterName!=null && attribute!=null){
				if(readingEmpty==false  &&  meterName!=null && attribute!=null){
									
				
				// Non-empty text that is not a valid number, such as "-", is refused with a toast.
				Double reading;
				try {
					reading = Double.parseDouble(readingEntered);
				} catch (NumberFormatException e) {
					Toast.makeText(Addmeterlog.this, "Invalid Reading!",
							Toast.LENGTH_LONG).show();
					return;
				}
				
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				// log_date sorts as text in time order because it is yyyy-MM-dd HH:mm:ss. showdate
				// keeps the dd-MM-yyyy form for display.
				String logdate = dbDate+" "+displayTime;
				String showDate = displayDate+" "+displayTime;
				
				
				// This handle serves the insert and is closed after the try, even when the catch
				// runs.
				database=openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
					
				try
		        {
		         
		        	
		        	if(tableExists(database,"MeterLog"))
		            {
		        	                    			
		            	ContentValues values = new ContentValues();
		    			values.put("metername", meterName);
		    			values.put("attribute", attribute);
		    			values.put("tag_Id", tagId);
		    			values.put("reading", reading);
		    			
		    			values.put("log_date", logdate);
		    			values.put("showdate", showDate);
		    			// SQLiteDatabase.insert returns -1 instead of throwing when a row is
		    			// rejected.
		    			long rowId = database.insert("MeterLog", null, values);
		    			System.out.println("Log Has been inserted!"+rowId);
		    			// the unique(tag_Id, log_date) constraint makes insert fail with -1
		    			if(rowId == -1){
		    				Toast.makeText(Addmeterlog.this, "Duplicate Log!",
									Toast.LENGTH_LONG).show();
		    			}
		    			else{
		    				Toast.makeText(Addmeterlog.this, "Log has been inserted!",
									Toast.LENGTH_LONG).show();
		    			}
		    			
		    			// The fields are cleared after a duplicate too, so the entered reading is
		    			// lost either way.
		    			if (noteEdit != null) noteEdit.setText("");
						if (serialEdit != null) serialEdit.setText("");
						readingEdit.setText("");
		            }
		            else
		            {  
		            		// The unique(tag_Id, log_date) constraint allows one reading per tag
		            		// per second-resolution timestamp.
		            		database.execSQL("create table MeterLog"
										+ "(log_Id INTEGER PRIMARY KEY AUTOINCREMENT,"
										+ "metername VARCHAR,attribute VARCHAR,"
										+ "tag_Id INTEGER,reading real,"
										+ "log_date varchar,"
										+ "showdate VARCHAR,"
										+ "unique(tag_Id, log_date)"
										+ ");");
								
								
									
									
								ContentValues values = new ContentValues();
								values.put("metername", meterName);
								values.put("attribute", attribute);
								values.put("tag_Id", tagId);
								values.put("reading", reading);
								
								values.put("log_date", logdate);
								values.put("showdate", showDate);
								// A new table cannot yet hold a duplicate, so the result is not
								// checked here.
								database.insert("MeterLog", null, values);
								Toast.makeText(Addmeterlog.this,
										"Log has been inserted!", Toast.LENGTH_LONG)
										.show();
								System.out.println("Log Has been inserted!");
								
								if (noteEdit != null) noteEdit.setText("");
								if (serialEdit != null) serialEdit.setText("");
								readingEdit.setText("");
		            	
		            	
		            }
		            
		        }
		       catch (Exception e)
		       {
		    	   
		    	   // Failures here are only printed. The user gets no toast, and the entered
		    	   // fields are kept.
		    	   System.out.println("Exception on log insertion"+ e);
		         
		           
		       }
				database.close();
				}
				else {
				Toast.makeText(Addmeterlog.this, "Please Enter All Fields!",
						Toast.LENGTH_LONG).show();
	            } 
				}
			else{
				Toast.makeText(Addmeterlog.this, "Synchronization Required!",
						Toast.LENGTH_LONG).show();	
			}
			
		}
		

	}
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The buttons double as displays: their text is set to the current date and time below.
		setContentView(R.layout.addlog);
		System.out.println("Inside Add Meter Log !");
		dateButton = (Button) findViewById(R.id.btnCalendar);
		timeButton = (Button) findViewById(R.id.btnTimePicker);
		saveButton = (Button) findViewById(R.id.save_log);
		
		readingEdit = (EditText) findViewById(R.id.txtReading);
		// All three strings come from one Date, so the date and time are taken from the same
		// moment.
		Date date = new Date();
		SimpleDateFormat dateformatter = new SimpleDateFormat("dd-MM-yyyy");
		String formattedDate = dateformatter.format(date);
		SimpleDateFormat timeformatter = new SimpleDateFormat("HH:mm:ss");
		String formattedTime = timeformatter.format(date);
		dateButton.setText(formattedDate);
		timeButton.setText(formattedTime);
		displayDate = formattedDate;	
		
		SimpleDateFormat dbformatter = new SimpleDateFormat("yyyy-MM-dd");
		dbDate = dbformatter.format(date);
		
		displayTime = formattedTime;
		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		meterSpinner = (Spinner) findViewById(R.id.spinner2);
		attributeSpinner = (Spinner) findViewById(R.id.spinner3);
		
		try {        
	            
	            // A failure is printed, and the meter spinner is left empty. meterName then stays
	            // null, and saving shows "Synchronization Required!".
	            List list = loadMeterNames();
				ArrayAdapter dataAdapter = new ArrayAdapter (this,  
	                    android.R.layout.simple_spinner_item, list);
				dataAdapter.setDropDownViewResource
	                    (android.R.layout.simple_spinner_dropdown_item); 
				meterSpinner.setAdapter(dataAdapter);
				meterSpinner.setOnItemSelectedListener(this);
				
	    } catch(Exception e){
	            System.out.println("Error!!"+e);
			}
		
		
}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int spinnerId = ((Spinner)parent).getId();  
		
		 
		// Choosing a meter rebuilds the attribute spinner. attribute and tagId change only when
		// that spinner reports its own selection.
		if(spinnerId==R.id.spinner2){
			 
			meterSpinner.setSelection(position);
				    meterName = (String) meterSpinner.getSelectedItem();
				    loadAttributes(meterName);
		}
		
		else if(spinnerId==R.id.spinner3){
			
			attributeSpinner.setSelection(position);
		    attribute = (String) attributeSpinner.getSelectedItem();
		    // tagIds was filled in the same order as the attribute adapter, so position maps
		    // straight to the Tag_Id.
		    tagId = (Integer) tagIds.get(position);
		   
		
			}	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
