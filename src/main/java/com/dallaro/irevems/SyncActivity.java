/*
 * Keeps a local SQLite store, iRevRMSDB.db, holding an offline queue and a meter tag table, and
 * starts an inbound sync task when the device is online. Each database helper opens the database
 * itself, runs one statement or query and closes it again, so no handle is shared between calls.
 * onCreate builds the endpoint URLs from the stored settings before launching the task, and
 * onBackPressed cancels that task if it is still running.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SyncActivity extends Activity {

	String unitUrl = "";
	String attributeUrl = "";
	String meterUrl = "";
	String alertUrl = "";
	String sampleUrl = "";

	/**
	 * Parallel lists filled by loadOfflineRecords: entry i of slNumbers, payloads and operations
	 * all come from the same offline row.
	 */
	ArrayList<String> slNumbers = new ArrayList<String>();
	ArrayList<String> payloads = new ArrayList<String>();
	ArrayList<String> operations = new ArrayList<String>();
    /**
     * Assigned in onCreate before the network check, so onBackPressed always has a task to query;
     * if no connection was found, that task was never executed and stays PENDING.
     */
    InboundSyncTask syncTask;
	String utilityId = "", userId = "";
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	public boolean incrementRetry(String slno){

		boolean operationSuccessful = true;

		SQLiteDatabase myDatabase = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		try {
			// slno is pasted straight into the SQL text, so it must be a bare number; any
			// other text makes the query fail and the method return false.
			Cursor c = myDatabase.rawQuery("SELECT retry from iRevrms_Offline where slno = "+slno+";", 
					null);
			System.out.println("query executed");

			int retry =0;
			c.moveToFirst();
			if (c != null&&c.getCount()!=0){
				if ( !c.isNull(0)){

					while ( !c.isAfterLast() ){
						retry = c.getInt(0);
						System.out.println("VALUE OF RETRY IS : "+retry);
						c.moveToNext();
					}
				}
			}


			c.close();

			// Zero rows, or a null retry value, leave retry at 0, so the stored retry becomes 1;
			// otherwise the last row's value is used, e.g. 2 becomes 3.
			retry = retry+1;

			myDatabase.execSQL("update iRevrms_Offline set retry="+retry+" where slno = "+slno+";");

			myDatabase.close();    
		}
		catch (Exception e)
		{

			operationSuccessful = false;

			myDatabase.close();

		}

		return operationSuccessful;

	}

	/**
	 * Adds one MeterTagMaster row from the five values; returns false only if an exception escapes
	 * the insert or the close, and the database is closed on both paths.
	 */
	public boolean insertMeterTag(String meterId,String metername,String tagId, String attribute, String unit){
		boolean operationSuccess = true;


		SQLiteDatabase myDatabase = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		ContentValues contentValues = new ContentValues();

		contentValues.put("Meter_Id", meterId);
		contentValues.put("Metername", metername);
		contentValues.put("Tag_Id", tagId);
		contentValues.put("Attribute", attribute);
		contentValues.put("Unit", unit);


		String tableName = "MeterTagMaster";

		try{
			myDatabase.insert(tableName, null, contentValues);
			System.out.println("metername : "+metername+" inserted");
			myDatabase.close();
		}
		catch(Exception e){
			operationSuccess = false;
			myDatabase.close();
		}

		return operationSuccess;

	}


	/**This method clears the MeterTagMaster Table**/

	public boolean clearMeterTags(){

		boolean operationSuccessful = true;

		SQLiteDatabase myDatabase = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		String sql = "delete from MeterTagMaster";


		try{

			myDatabase.execSQL(sql+";");

			myDatabase.close();
		}
		catch (Exception e) {
			operationSuccessful = false;
			myDatabase.close();
		}

		return operationSuccessful;

	}

	/**
	 * slno is concatenated into the delete, so it must be a number; a failure returns
	 * false and closes the database.
	 */
	public boolean deleteOfflineRecord(String slno){

		boolean operationSuccessful = true;

		SQLiteDatabase myDatabase = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		try {


			myDatabase.execSQL("delete from iRevrms_Offline where slno = "+slno+";");

			myDatabase.close();    
		}
		catch (Exception e)
		{

			operationSuccessful = false;

			myDatabase.close();

		}

		return operationSuccessful;

	}


	/**
	 * Appends every offline row, in slno order, to the three lists without clearing them first, so
	 * a second call lists each row again; it returns true whenever it returns, and a failing query
	 * throws instead.
	 */
	public boolean loadOfflineRecords(){

		boolean operationSuccessful = true;

		SQLiteDatabase myDatabase = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);


		Cursor c = myDatabase.rawQuery("SELECT * from iRevrms_Offline order by slno;", 
				null);
		System.out.println("query executed");

		int slno =0;
		String operation = "", payload = "";
		c.moveToFirst();
		if (c != null&&c.getCount()!=0){
			// Rows are read only when the first row's slno is non-null; columns 0, 1 and 2 are
			// taken by position as slno, operation and payload.
			if ( !c.isNull(0)){

				while ( !c.isAfterLast() ){
					slno = c.getInt(0);
					operation = c.getString(1);
					payload = c.getString(2);

					// slno is kept as text so it can be passed straight to incrementRetry or
					// deleteOfflineRecord.
					slNumbers.add(Integer.toString(slno));
					operations.add(operation);
					payloads.add(payload);

					c.moveToNext();
				}
			}
		}


		c.close();

		myDatabase.close();

		return operationSuccessful;
	}
	
	@Override
	public void onBackPressed() 
	{ 
		if(syncTask.getStatus() == AsyncTask.Status.RUNNING)
		{
		syncTask.cancel(true);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntent();
		SharedPreferences mysharedpref = PreferenceManager.getDefaultSharedPreferences(this);
		syncTask = new InboundSyncTask(this,this);

		mysharedpref.getString("prefUsername", "NULL");
		String serverName=mysharedpref.getString("prefServername", "NULL");

		// Missing UTILITYID or USERID fall back to "1"; a missing server name becomes the text
		// "NULL" and still goes into the URLs.
		utilityId = mysharedpref.getString("UTILITYID", "1");
		userId = mysharedpref.getString("USERID", "1");
		
		meterUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobmeter/"+userId;
		alertUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobalert/"+userId;
		sampleUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobsample";
		

		  if(isNetworkAvailable())
		{
			  System.out.println("internet connection is there");
		// A fresh task replaces the one made above, because an AsyncTask can be executed only
		// once.
		syncTask = new InboundSyncTask(this,this);
		syncTask.execute();
		}
		   
	}

}
