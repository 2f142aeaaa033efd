/*
 * Lists the meters stored in the local table MeterTagMaster and reports on the offline queue table
 * iRevrms_Offline. On start, it launches SyncActivity with request 7999 when a network is
 * available, and otherwise loads the list straight away. The 7999 result runs syncOfflineData,
 * which inspects and reports on the queue, and then reloads the list. The menu's offline item is
 * visible only while queued rows exist. Choosing it opens a dialog whose "Sync now" button is
 * handled by MetersSyncClickListener.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Meters extends Activity {
	private static String meterUrl = "";
	
	TextView noMetersText=null;
	SQLiteDatabase database;
	SimpleAdapter meterAdapter;
	EditText searchInput;
	MenuItem offlineMenuItem;
	/**
	 * Parallel lists holding one entry per meter row, replaced on each loadMeters call.
	 */
	ArrayList meterIds=new ArrayList();
	ArrayList meterNames=new ArrayList();
	String utilityId = "";
	String userId = "";

	/**
	 * loadMeters returns true on both of its paths, so the list view is rebuilt on every call,
	 * even when no rows are found.
	 */
	public void refreshMeters(){
		boolean meterFoundInDB = loadMeters();
		if (meterFoundInDB){
			showMeterList();
		}	
	}
	
	/**
	 * Builds one map per meter, with keys "id" and "name" bound to meterid and meter_name in the
	 * meteritem layout. The "" + prefix turns a null value into the text "null".
	 */
	public void showMeterList(){
        List meterList = new ArrayList();
        for(int i = 0; i < meterNames.size(); i++) {
        	HashMap<String, String> meterMap = new HashMap<String, String>();
        	meterMap.put("id", "" + meterIds.get(i));
        	meterMap.put("name", "" + meterNames.get(i));
        	meterList.add(meterMap);
        }
        
        String[] from = new String[] { "id", "name"};
        int[] to = new int[] { R.id.meterid, R.id.meter_name };
        
        meterAdapter = new SimpleAdapter(getBaseContext(),meterList, R.layout.meteritem, from,to);
        
        ListView listView = (ListView) findViewById(R.id.meterlistview);
        
        System.out.println("ME");
        
		listView.setAdapter(meterAdapter);
		
		System.out.println("ME1");

		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new MeterItemClickListener(this));
	}
	
	/**
	 * noMetersText must already be set, since it is written on both paths; onCreate sets it before
	 * the first call. DISTINCT applies to both columns, so a meter id stored with two names
	 * appears twice. Rows are ordered by name.
	 */
	public boolean loadMeters(){
		database=this.openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY,null);
		meterIds=new ArrayList();
		meterNames=new ArrayList();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Cursor cursor = database.rawQuery("SELECT distinct Meter_Id,Metername FROM MeterTagMaster order by Metername; ",null);
		// Clears any earlier "No meters found" message before the query runs.
		noMetersText.setText("");
		cursor.moveToFirst();	
		if(cursor !=null && cursor.getCount()!=0 &&  !cursor.isNull(0))
		{
			while(!cursor.isAfterLast())
			{
				String meterId = cursor.getString(0);
				String meterName = cursor.getString(1);
				System.out.println("meter :"+meterName);
				meterIds.add(meterId);
				meterNames.add(meterName);			
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
			return true;
		}else{
			noMetersText.setText("No meters found");
			cursor.close();
			database.close();
			return true;
		}
	}
	
	
	/**
	 * Sends nothing itself; it inspects the queue after SyncActivity has finished. Rows retried
	 * more than 3 times are reported and then deleted. Otherwise, any remaining row means the sync
	 * was incomplete. It returns false only when an exception occurs, and the database is closed
	 * on both paths.
	 */
	public boolean syncOfflineData() {
		
		boolean success=true;
		
		SQLiteDatabase database;
		database=this.openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY,null);
		
		try{
			int count;
			
			Cursor cursor = database.rawQuery("SELECT count(*) from iRevrms_Offline where retry > 3;", null);
			System.out.println("query executed");
			
			cursor.moveToFirst();
			
			count=0;
			
			if(cursor != null && cursor.getCount()!= 0 && !cursor.isNull(0)){
				// count(*) yields a single row, so this loop reads exactly one value.
				while(!cursor.isAfterLast()){
					count =Integer.valueOf(cursor.getInt(0));
			    	cursor.moveToNext();
			    }
			}

			cursor.close();	
			
			if(count>0){
				System.out.println("unsynced data with count > 3 detected"); 
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("One or more offline data has continually failed to sync. Check the web application logs for errors");
				alert.setTitle("Sync Failed!");
				alert.setPositiveButton("OK",null);
				alert.setCancelable(true);
    		    
    		    AlertDialog alertDialog = alert.create();
    		    alertDialog.show();
				// Deleting these rows means they are reported once and never retried again.
				database.execSQL("delete from iRevrms_Offline where retry > 3 ;");
			}else{
				Cursor pendingCursor = database.rawQuery("SELECT count(*) from iRevrms_Offline;", null);
				System.out.println("query executed");
				
				pendingCursor.moveToFirst();
				
				count=0;
				
				if(pendingCursor != null && pendingCursor.getCount()!= 0 && !pendingCursor.isNull(0)){
					while(!pendingCursor.isAfterLast()){
						count =Integer.valueOf(pendingCursor.getInt(0));
				    	pendingCursor.moveToNext();
				    }
				}

				pendingCursor.close();	
				if(count>0){
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setMessage("Sync has fully or partly failed. Retry after sometime...");
					alert.setTitle("Sync Failed!");
					alert.setPositiveButton("OK",null);
					alert.setCancelable(true);
    		    
    		    	AlertDialog alertDialog = alert.create();
    		    	alertDialog.show();
				}
			}
			database.close();
			success=true;
			
		}catch(Exception e){
			database.close();
			success=false;
		}
		return success;
			
	}

	
	/**
	 * Returns true when the queue holds at least one row.
	 */
	public boolean hasOfflineData(){	
		SQLiteDatabase database;
		database=this.openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY,null);
		
		boolean hasData = false;
		
		Cursor c = database.rawQuery("SELECT COUNT(*) FROM iRevrms_Offline ;", null);
		
		if (c.moveToFirst()) {
		    int count = c.getInt(0);
		    c.close();
		    database.close();
		    
		    if(count > 0){
		    	hasData = true;
		    }
		}
		return hasData;
	}
	
	
	/**
	 * offlineMenuItem is null until onCreateOptionsMenu has run, so earlier calls, such as from
	 * onResume, change nothing.
	 */
	public void updateOfflineMenu(){		
		boolean isOfflineData = hasOfflineData();
		
		if(isOfflineData == true){
			if(offlineMenuItem!=null){
				offlineMenuItem.setVisible(true);
			}
		}else{
			System.out.println("no offline data present");
			if(offlineMenuItem!=null){
				offlineMenuItem.setVisible(false);
			}
		}
	}
	
	public boolean isNetworkAvailable() {
		    ConnectivityManager cm = (ConnectivityManager)
		        getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		    // if no network is available networkInfo will be null, otherwise check if we are connected
		    if (networkInfo != null && networkInfo.isConnected()) {
		        return true;
		    }
		    return false;
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		// Request 7999 is handled the same way for every resultCode. Request 123 syncs first when
		// online, and any other request code only clears the search text.
		if (requestCode == 7999){
			syncOfflineData();
			refreshMeters();
		}else{	
			if (requestCode == 123){
				if(isNetworkAvailable()){
					Intent i = new Intent(this,SyncActivity.class);
					startActivityForResult(i,7999);
				}else{
					refreshMeters();
				}
			}else{
				searchInput.setText("");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meters);
		
		searchInput=(EditText)findViewById(R.id.m_inputSearch);
		searchInput.setText("");
		searchInput.addTextChangedListener(new MeterSearchWatcher(this));
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String usernamestring = prefs.getString("prefUsername", "");
		String servernamestring = prefs.getString("prefServername", "");
		utilityId = prefs.getString("UTILITYID", "1");
		userId = prefs.getString("USERID", "1");

		// Must be set before refreshMeters, which writes to this view.
		noMetersText=(TextView)findViewById(R.id.txtNoMeters);
		
		meterUrl =(servernamestring+"/"+this.getString(R.string.irev_instance)+"/MWAPI/mobmeter/"+userId);

		System.out.println("URL : "+meterUrl);
		
		// When online, the list is loaded only after SyncActivity returns, through
		// onActivityResult.
		if(isNetworkAvailable()){
			Intent i = new Intent(this,SyncActivity.class);
	        startActivityForResult(i,7999);
		}else{
			refreshMeters();
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		System.out.println("its here now");
		getMenuInflater().inflate(R.menu.offline, menu);
		offlineMenuItem = menu.findItem(R.id.action_offline_m);
		// Called here because the menu item exists only from this point on.
		updateOfflineMenu();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_offline_m:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    		alert.setMessage("Unsynced data detected!");
	    		alert.setTitle("Synchronize");
	    		alert.setPositiveButton("Sync now", new MetersSyncClickListener(this));
	    		alert.setNegativeButton("Ignore", null);
	    		alert.setCancelable(true);
	    		AlertDialog alertDialog = alert.create();
	    	    alertDialog.show();
				break;	
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Rechecked on every resume, so the item follows the queue after returning from other
		// screens.
		updateOfflineMenu();
	}
}
