/*
 * Lists the alert log rows whose start falls between the FromDate and ToDate extras. onCreate
 * opens the local database and selects the matching MobAlertLog rows in ascending start order. It
 * copies each row's name, start date and resolved date into three parallel lists and hands them to
 * populateList. populateList adds a header row and binds everything to the list view. Back returns
 * to MainActivity.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vieweventlogsc2 extends Activity {
	
	SQLiteDatabase database;
	String alertName,startDate,endDate,fromDate,toDate;
	ArrayList alertNames = new ArrayList();
	ArrayList startDates = new ArrayList();
	ArrayList endDates = new ArrayList();
	int rowCount;
	int ICON = R.drawable.ic_launcher;
	
	/**
	 * The first row is a header. The lists are read by the same index, so startColumn and
	 * endColumn must be at least as long as alertColumn.
	 */
	public void populateList(ArrayList alertColumn,ArrayList startColumn,ArrayList endColumn){
		    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		    Map<String, String> datum = new HashMap<String,String>();
		    datum.put("cur", "Alert");
		    datum.put("txt1", "Start Date");
		    datum.put("txt2", "Resolved Date");
		    data.add(datum);
		    
		    for(int i=0;i<alertColumn.size();i++){
		      datum = new HashMap<String, String>();
		      datum.put("cur", ""+alertColumn.get(i));
		      datum.put("txt1", ""+startColumn.get(i));
		      datum.put("txt2", ""+endColumn.get(i));
		      data.add(datum);
		    }

		    // Keys cur, txt1 and txt2 fill the Mn, Tn and Re views of each row.
		    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data, R.layout.eventloglist2,
		                           new String[] {"cur", "txt1", "txt2" }, new int[] { R.id.Mn, R.id.Tn, R.id.Re });

		    ListView lv = (ListView) findViewById(R.id.listview2);
		    lv.setAdapter(adapter);
		    lv.setTextFilterEnabled(true);

		    };
	@Override
 public void onBackPressed() {

// Back goes to MainActivity and finishes this screen instead of returning to the range picker.
Intent intent = new Intent(this, MainActivity.class);		
startActivity(intent);
finish();
  }
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.eventloglistview);
	
		  
			 Bundle extras = getIntent().getExtras();
			 fromDate = extras.getString("FromDate");
			 toDate = extras.getString("ToDate");
			 
			 
		
		  
		  // Creates the database file if it does not exist yet; it is closed again once the rows
		  // are copied.
		  database = openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE,null);
		  Cursor cursor = null;
		  
			
			  try {
				  
				  String selectQuery = "SELECT  * FROM MobAlertLog where alertstartdatedb  BETWEEN ? AND ? order by alertstartdatedb Asc";
			      // Both bounds are bound as text. String.valueOf turns a missing extra into the
			      // text "null" instead of passing a null argument.
			      cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(fromDate), String.valueOf(toDate) }); 
			      rowCount=0;
			      // With no rows, moveToFirst fails and isNull(0) throws, so the catch block shows
			      // the "no logs" toast and closes the cursor.
			      cursor.moveToFirst();
			      
			      if(cursor.isNull(0))
			    	  Toast.makeText(this, "NO Logs FOUND", Toast.LENGTH_LONG).show();
			      while(cursor.isAfterLast() == false)
			      {
			       // Takes columns by position from SELECT *, so indexes 1, 5 and 6 depend on the
			       // table's column order.
			       alertName = cursor.getString(1);
			       startDate = cursor.getString(5);
			       endDate = cursor.getString(6);
			       
			       alertNames.add(alertName);
			       startDates.add(startDate);
			       endDates.add(endDate);
			      
			   System.out.println("Alert Name:" +alertName);
			   System.out.println("Start Date:" +startDate);
			   System.out.println("End Date:" +endDate);
			       cursor.moveToNext();
			      }
			      cursor.close();
			   } catch (Exception e) 
			      {   
			    	  
		    	  System.out.println("Error!!" + e);
		    	  Toast.makeText(this, "NO LOGS FOUND!", Toast.LENGTH_LONG).show();
		    	  if (cursor != null)
		    		  cursor.close();
			      }

		  database.close();
		 
		 
		// When nothing matched, the lists are empty and only the header row is shown.
		populateList(alertNames,startDates,endDates);
	}
}
