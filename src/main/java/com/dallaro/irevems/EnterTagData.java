/*
 * Lets the user enter readings for each tag of one meter, then either post them to the server or
 * keep them offline. onCreate takes meterId from the intent, builds sampleUrl and seeds the date
 * and time with the current moment. refreshTags then reads the meter's tags from the local
 * MeterTagMaster table into parallel lists and adds one row view per tag to the taglistview
 * layout. submitReadings reads those rows back and builds the Sampling JSON from non-blank values.
 * Online with queued offline records, it opens SyncActivity first and sends in onActivityResult;
 * online with an empty queue, it runs TagSaveTask at once; offline, it stores the JSON in
 * iRevrms_offline.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EnterTagData extends Activity implements View.OnClickListener{
	/**
	 * Parallel lists filled by loadTagDefinitions and joined by index in buildTagList.
	 */
	ArrayList tagNames=new ArrayList(),tagUnits=new ArrayList(),tagIds=new ArrayList();
	/**
	 * Shared handle that each database method reopens and closes for itself.
	 */
	SQLiteDatabase db;
	TagSaveTask saveTask;
	/**
	 * payloadJson is kept in a field so onActivityResult can send the same readings after the
	 * offline sync returns.
	 */
	String sampleUrl="",meterName,meterType,meterLocation,meterRemarks,meterId="",payloadJson="";
	Button dateButton,timeButton;
	/**
	 * isoDate (yyyy-MM-dd) and timeDisplay (HH:mm:ss) form each reading's Dtlogdate; dateDisplay
	 * holds the dd-MM-yyyy button text.
	 */
	String dateDisplay,timeDisplay,username,isoDate;
	String paddedDay,paddedMonth,paddedHour,paddedMinute;
    List tagRows;
    private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	SimpleAdapter tagAdapter;
	
	
	public void refreshTags(){
		// loadTagDefinitions always returns true, so the list is always built.
		boolean dbSuccess=loadTagDefinitions();
		if(dbSuccess){
			buildTagList();
		}
	}
	/**
	 * Each call opens its own database handle and closes it. Insert failures usually show up as a
	 * -1 return value rather than an exception; either way the result is false.
	 */
	public boolean saveOfflineRecord(String operation, String json){
		db = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues args = new ContentValues();
		args.put("operation", operation);
		args.put("json", json);
		try{
			long row = db.insert("iRevrms_offline", null, args);
			db.close(); 
			return row != -1;
		}
		catch(Exception e){
			db.close(); 
			return false;
		}
	}
	public void buildTagList(){
		// Rows are appended to taglistview without removing existing ones, so each call adds
		// another set of views.
		tagRows=new ArrayList();
		//Build tag's name and units into a list
		for(int i=0;i<tagNames.size();i++){
			HashMap<String, String> tagRow=new HashMap<String, String>();
			// Concatenating with "" turns a null id, name or unit into the text "null". The empty
			// "value" entry makes every input field start blank.
			tagRow.put("id",tagIds.get(i)+"");
			tagRow.put("name", tagNames.get(i)+"");
			tagRow.put("value", "");
			tagRow.put("unit", tagUnits.get(i)+"");
			tagRows.add(tagRow);
		}
		//Filling list view with key and mapped variable names
		String[] from = {"id","name", "value","unit"};
		int[] to = {R.id.tag_id,R.id.tag_name,R.id.et_tagval,R.id.tag_unit};
		// The adapter serves only to bind each map to a taglistitem view. The views go straight
		// into a LinearLayout, so every row stays in the layout for submitReadings to read back.
		tagAdapter= new SimpleAdapter(getBaseContext(), tagRows, R.layout.taglistitem, from, to);
		LinearLayout taglistView = (LinearLayout)findViewById(R.id.taglistview);
		final int adapterCount = tagAdapter.getCount();
	    for (int j = 0; j < adapterCount; j++) {
	         View item = tagAdapter.getView(j, null, null);
	         taglistView.addView(item);
		}
			System.out.println("ME");
			System.out.println("ME1");
	}
	
	public boolean loadTagDefinitions(){
		db = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// tagIds and tagNames are replaced with fresh lists before the query refills them.
		tagIds = new ArrayList();
		tagNames = new ArrayList();
		//retrieve the tags of the meter
		String fetchTagQuery = "SELECT  Tag_Id,Attribute,Unit FROM MeterTagMaster where Meter_Id = ?; ";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Cursor cur = db.rawQuery(fetchTagQuery,new String[]{String.valueOf(meterId)}); 
		cur.moveToFirst();
		String currTagid,currTagname,currTagunit;
		// With no rows the method still returns true, and buildTagList then shows no rows.
		if(cur!=null && cur.getCount()!=0 && !cur.isNull(0))
		{
			while(!cur.isAfterLast()){
				currTagid=cur.getString(0);
				currTagname=cur.getString(1);  //Attribute
				currTagunit=cur.getString(2); //Unit
				System.out.println("attribute :"+currTagname);
				tagIds.add(currTagid);
				tagNames.add(currTagname);
				tagUnits.add(currTagunit);
				cur.moveToNext();
					}
		}
		cur.close();
		db.close(); 
		return true;
	}
	
	public boolean hasOfflineRecords(){
		boolean dataFlag=false;
		int rescount=0; 
		db = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// SQLite matches table names without regard to case, so this counts the same table
		// saveOfflineRecord inserts into.
		String query="SELECT COUNT(*) FROM iRevrms_Offline ;";
		Cursor cursor = db.rawQuery(query, null);
		// COUNT(*) always yields one row, so the count branch is the one that runs.
		if (cursor.moveToFirst()) {
	            rescount = cursor.getInt(0);
	            cursor.close();
	            db.close();
        if(rescount>0)
        	dataFlag=true;
		}
		return dataFlag;
	}
	
	public void submitReadings(){
		// Only isoDate and timeDisplay reach the payload.
		String sampleTime=timeButton.getText().toString();
		String sampleDate=dateButton.getText().toString();
		LinearLayout layout = (LinearLayout)findViewById(R.id.taglistview);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String dateString=sampleDate+" "+sampleTime ;
        // Every reading in one submission gets the same Dtlogdate, built from the ISO date and
        // time fields.
        String strLogDate=isoDate+" "+timeDisplay;
        dateString=dateDisplay+" "+timeDisplay;
        payloadJson="{\"Sampling\":{\"Tag\":[";
		boolean  noValue=true;
		//saving sample
		try 
	    {   
			// Walks the row views added by buildTagList and finds each row's input and id by view
			// id within that row.
			for(int i=0;i<layout.getChildCount();i++) 	
			{
			   	 View child = layout.getChildAt(i);
			   	 EditText et = (EditText) child.findViewById(R.id.et_tagval);
			   	 TextView tv = (TextView) child.findViewById(R.id.tag_id);
			   	 System.out.println("Tag : "+tv.getText().toString()+", value : "+et.getText().toString());
			   	 // Blank entries are skipped, and noValue decides whether a comma goes before an
			   	 // entry. For example, tags A=5, B blank and C=7 give [{A...},{C...}] with no
			   	 // empty element.
			   	 if(!et.getText().toString().trim().equals("")){
				    if(noValue){
				    	payloadJson+="{\"Tag_Id\":"+JSONObject.quote(tv.getText().toString())+","+"\"Value\":"+JSONObject.quote(et.getText().toString())+","+"\"Dtlogdate\":"+JSONObject.quote(strLogDate)+"}";
				    	noValue=false;
				    }
				    else 
				    	payloadJson+=",{\"Tag_Id\":"+JSONObject.quote(tv.getText().toString())+","+"\"Value\":"+JSONObject.quote(et.getText().toString())+","+"\"Dtlogdate\":"+JSONObject.quote(strLogDate)+"}";
				     
				}
			}
			// The array is closed and the username added even when nothing was entered; that
			// payload is then never sent.
			payloadJson+="],\"Username\":"+JSONObject.quote(username)+"}}";
			// If every field is blank, nothing is sent or stored and the activity stays open
			// without a message.
			if(noValue==false){
				//connect to server and submit readings
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			    
			      if(networkInfo != null && networkInfo.isConnected()==true ){
			    	  if(hasOfflineRecords()){
			    		  //call offline record sync activity
			    		  Intent i = new Intent(EnterTagData.this, SyncActivity.class);
			    		  // Request code 7999 is the one onActivityResult matches before sending
			    		  // the new readings.
			    		  startActivityForResult(i, 7999);
			    	  }
			    	  else {
			    		  //send latest sample data to server
			    		  saveTask=new TagSaveTask(this);
							saveTask.execute(payloadJson);
			    	  }
			    }
			      else{
			    	  //store data into offline local database
			    	  boolean success=this.saveOfflineRecord("meterlog", payloadJson);
			    	  if(success)
			    		  Toast.makeText(this, "Readings saved successfully!", Toast.LENGTH_LONG).show();
			  		else
			  			Toast.makeText(this, "Failed to save", Toast.LENGTH_LONG).show();
			  		// Offline, the activity closes whether or not the insert succeeded.
			  		this.finish();  
			    }
			}
	    } 
		catch (Exception e) 
	    {
		   Toast.makeText(this, "Failed to save", Toast.LENGTH_LONG).show();
	       System.out.println("Exception on log insertion"+e);
	    }
		db.close();
	}
	
	public boolean isNetworkAvailable() {
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		    return (networkInfo != null && networkInfo.isConnected());
		  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // The readings are sent whatever resultCode SyncActivity returns.
	  if (requestCode == 7999) {
		//send latest sample data to server
		  saveTask=new TagSaveTask(this);
	      saveTask.execute(payloadJson);
	  }
	}
	
	@Override
	public void onBackPressed(){ 
		// saveTask is never null here because onCreate assigns one; only a running task is
		// cancelled.
		if(this.saveTask.getStatus()==AsyncTask.Status.RUNNING){
			this.saveTask.cancel(true);
		}
		finish();
	}
	public void onClick(View v) {
		 if (v == dateButton) {
	         final Calendar c = Calendar.getInstance();
	            year = c.get(Calendar.YEAR);
	            month = c.get(Calendar.MONTH);
	            day = c.get(Calendar.DAY_OF_MONTH);
	            new DatePickerDialog(this, new TagDateSetListener(this), year, month, day).show();
	         }
	       if (v == timeButton) {
		      final Calendar c = Calendar.getInstance();
		         hour = c.get(Calendar.HOUR_OF_DAY);
		         minute = c.get(Calendar.MINUTE);
		         // The false argument opens the picker in 12-hour mode, seeded with the current
		         // time.
		         new TimePickerDialog(this, new TagTimeSetListener(this), hour, minute, false).show();
		         }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertagdata);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a "meterId" extra; loadTagDefinitions uses it in its
		// query.
		meterId=extras.getString("meterId");
		saveTask= new TagSaveTask(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    username = prefs.getString("prefUsername", "");
		String serverName = prefs.getString("prefServername", "");
		// The URL is built from the server preference and the instance resource; an unset server
		// makes it start with "/".
		sampleUrl=serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobsample";
		//Date
		dateButton=(Button)findViewById(R.id.btnCalendar_m); 
		timeButton=(Button)findViewById(R.id.btnTimePicker_m); 
		Date date=new Date(); 
	    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
		String newDate=df.format(date);
		String newTime=tf.format(date);
		dateButton.setText(newDate);
		timeButton.setText(newTime); 
		dateDisplay=newDate;
		df = new SimpleDateFormat("yyyy-MM-dd");
		// The same moment is stored in ISO form for the payload, while the button shows
		// dd-MM-yyyy.
		isoDate=df.format(date);
		timeDisplay=newTime;
		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		// Runs last so meterId and the layout are ready before the tag rows are queried and
		// inflated.
		refreshTags();
			
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		  getMenuInflater().inflate(R.menu.save_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
        if (id == R.id.action_save) 
        {
        	submitReadings();
        } 
        else if (id == R.id.action_cancel) 
        {
        	this.finish();
        }  
        return false;	
	}
}
