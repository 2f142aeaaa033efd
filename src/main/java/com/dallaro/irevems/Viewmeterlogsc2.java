/*
 * Second meter-log screen: it reads the meter name, tag id and from/to date-time strings passed in
 * the intent. It queries MeterLog in the local database for that tag within the range and shows
 * the rows as a four-column list headed Meter, Tag, Reading and Log Time. onCreate collects each
 * row into four parallel lists, closes the database and then hands the lists to showLogTable.
 * showLogTable always renders a header row, even when no logs were found.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Viewmeterlogsc2 extends Activity{

	/**
	 * This class is to fetch Meter and Tag information from the database and display in a table format
	 */

	SQLiteDatabase database;
	int logCount;
	
	String currentDateTime;
	SimpleDateFormat dateTimeFormat= new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
	int imageId=R.drawable.ic_launcher;
	//Variables
	String fromDate,toDate;
	String meterName,tagName,reading,logTime,tagId;
	ArrayList<String> meterNames=new ArrayList<String>();
	ArrayList<String> tagNames=new ArrayList<String>();
	ArrayList<String> readings=new ArrayList<String>();
	ArrayList<String> logTimes=new ArrayList<String>();	

	{
		currentDateTime=dateTimeFormat.format(new Date());
	}
	
/**
 * The four lists must be the same length; each index i becomes one row, and meterColumn sets the
 * count.
 */
public void showLogTable(ArrayList<String> meterColumn, ArrayList<String> tagColumn,ArrayList<String> readingColumn, ArrayList<String>logTimeColumn) {
		
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();		
		// The header is added as an ordinary data item, so it scrolls with the list and uses the
		// same row layout.
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("cur", "Meter");
		header.put("txt1", "Tag");
		header.put("txt2", "Reading");
		header.put("txt3","Log Time");
		data.add(header);
		
		
		for (int i=0;i<meterColumn.size();i++){		
			HashMap<String, String> item = new HashMap<String, String>();
			// Concatenating with an empty string turns a null column value into the text null
			// instead of failing.
			item.put("cur", ""+meterColumn.get(i));
			item.put("txt1", ""+tagColumn.get(i));
			item.put("txt2", ""+readingColumn.get(i));
			item.put("txt3", ""+logTimeColumn.get(i));
			data.add(item);
		}
		

		// Keys cur, txt1, txt2 and txt3 map in order to the Mn, Tn, Re and Ld views of the row
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(), data,
				R.layout.meterloglist2, new String[] { "cur", "txt1",
						"txt2","txt3" }, new int[] { R.id.Mn, R.id.Tn, R.id.Re,R.id.Ld});
		
			ListView listView = (ListView) findViewById(R.id.listview2);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		
		}
	/**
	 * This event will be fired when the user taps on back button of handset
	 */
	@Override
	public void onBackPressed() {
    	
		finish();
    	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meterloglview);
        Bundle bundle = getIntent().getExtras();
        meterName=bundle.getString("MeterName");		//Fetch the values from Select Meter Name and Tag Name Screen
        tagId=bundle.getString("TagID");								
        fromDate=bundle.getString("FromDate");
        toDate=bundle.getString("ToDate");
        
        System.out.println("Inside View Meter Log Screen-2");
        database = this.openOrCreateDatabase("iRevRMSDB.db",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
        Cursor cursor = null;
    	try {
	       // BETWEEN compares log_date as text, so it works as a range only when log_date and both
	       // bounds share the same yyyy-MM-dd HH:mm:ss layout.
	       String selectQuery="SELECT  * FROM MeterLog where log_date  BETWEEN ? AND ? and tag_id=? order by log_date Asc" ;
	        cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(tagId) }); 
                       
	        logCount=0;
	        // On an empty result moveToFirst fails and isNull(0) throws; the catch below then
	        // shows the no-logs toast and closes the cursor.
	        cursor.moveToFirst();
	        
	       // A NULL first column also triggers the toast, but the loop still runs and collects
	       // that row.
	       if(cursor.isNull(0))
				Toast.makeText(this, "NO Logs FOUND", Toast.LENGTH_LONG).show();
	    	
	        while (!cursor.isAfterLast()) {
	                 // Columns 1, 2, 4 and 6 are read as meter, tag, reading and log time, so a
	                 // change to the MeterLog schema shifts these indexes.
	                 meterName=cursor.getString(1);
                     tagName=cursor.getString(2);                                  
                     reading=cursor.getString(4);
                     logTime=cursor.getString(6);
                     meterNames.add(meterName);                        
                     tagNames.add(tagName);
                     readings.add(reading);
                     logTimes.add(logTime);
	        			System.out.println("Metername:"+meterName);
	        			System.out.println("TagNAme:"+tagName);
	        			System.out.println("Reading:"+reading);
	                   
	                    cursor.moveToNext(); //Move to next
	                    }
	        cursor.close();                         
                       
	        }
	    	catch (Exception e) {
	            System.out.println("Error!!"+e);	  
	            Toast.makeText(this, "NO LOGS FOUND!", Toast.LENGTH_LONG).show();
	            if (cursor != null)
	            	cursor.close();

	        }
    	    	
    	// The database is closed on both paths before the table is built from the collected lists.
    	database.close();
        
        showLogTable(meterNames,tagNames,readings,logTimes);

    }   //Closing of initializing method
	
}
