/*
 * Manual sync screen that checks the stored server and user settings and, when a network is up,
 * starts a background check that the server answers and builds the endpoint URLs. The static
 * postJson and httpGet helpers send one request each, read the whole body into a string and record
 * failure in the static flags getFailed and postFailed instead of throwing. The launch methods
 * each hand a URL to a fresh background task. checkServerReachable reports failure on statusView
 * through the UI thread.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Synch extends Activity {

	/**
	 * Static, so shared by all instances; set to true by a failed request and never reset by this
	 * class.
	 */
	public static Boolean getFailed = false;
	public static Boolean postFailed = false;
	TextView statusView;
	int attemptCount = 0, failureCount = 0;
	boolean isSyncing = false;
	/**
	 * The pattern puts a slash before the space; timestamp is formatted once, when the activity
	 * object is created, not at each sync.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");

	String serverName, userName, unitUrl, attributeUrl, alertUrl, tagId, outboundJson, logDate,
	timestamp = dateFormat.format(new Date()), reading, meterName, meterUrl, sampleUrl;

	SQLiteDatabase tempDatabase ;
	SQLiteDatabase masterDatabase;
	SQLiteDatabase offlineDatabase;

	int pendingCount;


	/**
	 * This reads the same way as readResponseBody; both close the stream when done, also when a read
	 * fails.
	 */
	private static String readStreamToString(InputStream input) throws IOException { 
		// Line terminators are dropped, so a body "a\nb" comes back as "ab"; the reader uses the
		// platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String s = "";
		String line = null;
		try {
			while((line=  reader.readLine())!= null){
				s+= line;
			}
		} finally {
			input.close();
		}
		return s;
	}
	//posting data to the URL
	public static String postJson(String url, String json) {    
		// Returns "" when the request throws, "Did not work!" when the entity has no content
		// stream, and otherwise the body whatever the HTTP status.
		String result="";
		try{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			StringEntity se = new StringEntity(json);
			post.setEntity(se);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent(); 
			if(inputStream != null) {
			result = readStreamToString(inputStream);
			System.out.println("ndammo:"+result);
			} else {
				result = "Did not work!";
			}

		}
		catch(Exception e){

			// getLocalizedMessage can be null, and Log.d with a null message would itself throw
			// inside this catch block, so it is logged as text.
			Log.d("InputStream", "" + e.getLocalizedMessage());
			postFailed = true;
		}
		return result;
	}



	private static String readResponseBody(InputStream input) throws IOException { 
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String s = "";
		String line = null;
		try {
			while((line=  reader.readLine())!= null){
				s+= line;
			}
		} finally {
			input.close();
		}
		return s;
	}


	//fetching data from the URL
	public static String httpGet(String url){
		// Same result rules as postJson, but failures set getFailed; a null entity throws inside
		// the try and is handled as a failure.
		String result="";
		try{
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);

			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			if(inputStream != null) {
				result = readResponseBody(inputStream);
			} else {
				result = "Did not work!";
			}
		}
		catch(Exception e){

			Log.d("InputStream", "" + e.getLocalizedMessage());
			getFailed = true;
		}

		return result;
	}

	final boolean checkServerReachable(String url) { 

		// Any HTTP response, including an error status, counts as reachable; only protocol and I/O
		// errors give false, and other runtime exceptions reach the caller.
		boolean success = false;
		try{
			System.nanoTime();

			System.out.println("Inside connection check!");
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			System.out.println("hai"+response.toString());
			success = true;
		}

		catch (ClientProtocolException e) {
			// statusView is a view, so the text is set through runOnUiThread, which lets this
			// method run on a background thread.
			runOnUiThread(new Runnable() {
				public void run() {
					statusView.setText("Sync Failure Server Offline!");
				}
			});
			Log.d("HTTPCLIENT", "" + e.getLocalizedMessage());
		} catch (IOException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					statusView.setText("Sync Failure Server Offline!");
				}
			});
			Log.d("HTTPCLIENT", "" + e.getLocalizedMessage());
		}
		return success;
	}




	public void startSyncTask(String url) {
		OutboundSyncTask myTask = new OutboundSyncTask(this);
		// Use string url as input.
		myTask.execute(url);

	}


	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	boolean tableExists(SQLiteDatabase db, String tableName)
	{
		boolean tableExists = false;

		// A null name, a null database or a closed database give false without querying.
		if (tableName == null || db == null || !db.isOpen())
		{
			return tableExists;
		}
		// The name is bound as a parameter and matched exactly; only entries of type table count,
		// so a view or index of that name gives false.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
		if (!cursor.moveToFirst())
		{
			return tableExists;
		}
		int count = cursor.getInt(0);
		tableExists = (count > 0);
		cursor.close();

		return tableExists;
	}

	public void launchUnitImport(String url) {
		// A new TableImportTask is made per call because an AsyncTask can be executed only once;
		// the four launch methods differ only in name.
		TableImportTask myTask = new TableImportTask(this);
		// Use string url as input.
		myTask.execute(url);

	}

	public void launchAttributeImport(String url) {
		TableImportTask myTask = new TableImportTask(this);
		// Use string url as input.
		myTask.execute(url);

	}

	public void launchAlertImport(String url) {
		TableImportTask myTask = new TableImportTask(this);
		// Use string url as input.
		myTask.execute(url);

	}

	public void launchMeterImport(String url) {
		TableImportTask myTask = new TableImportTask(this);
		// Use string url as input.
		myTask.execute(url);	

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synch);
		System.out.println("Inside Sync!");

		statusView =(TextView)findViewById(R.id.tvInoutboundSuccess);
		Log.d("Inside Sync", "Sync");

		//getting server name and user name from preferences
		SharedPreferences mysharedpref = PreferenceManager.getDefaultSharedPreferences(this);

		serverName=mysharedpref.getString("prefServername", "NULL");
		userName=mysharedpref.getString("prefUsername", "NULL");
		// "NULL" is the default passed to getString, so it marks a missing preference; an empty
		// value counts as missing too, and no network work starts then.
		if (serverName.toString().equals("NULL") || userName.toString().equals("NULL") || serverName.toString().equals("") || userName.toString().equals("")) {
			Toast.makeText(this, "Please configure User/Server profiles in Settings!" , Toast.LENGTH_LONG).show();
			this.statusView.setBackgroundColor(0xffcc0000);
			this.statusView.setText("Configure Settings!");
		} else {
			if(isNetworkAvailable()){
				try{
					// execute returns at once, so the URL fields below are assigned while the
					// server check may already be running.
					ServerCheckTask syncTask = new ServerCheckTask(this);
					syncTask.execute();

					statusView.setText("Trying to reach Server!...");

					// Unlike SyncActivity, these URLs use a fixed "dallaro-base" segment and end
					// in the user name, not the stored USERID.
					unitUrl = serverName+"/"+"dallaro-base"+"/MWAPI/mobunit";        
					attributeUrl = serverName+"/"+"dallaro-base"+"/MWAPI/mobattribute";
					alertUrl = serverName+"/"+"dallaro-base"+"/MWAPI/mobalert"+"/"+userName;
					meterUrl = serverName+"/"+"dallaro-base"+"/MWAPI/mobmeter"+"/"+userName;
					sampleUrl = serverName+"/"+"dallaro-base"+"/MWAPI/mobsample";
					System.out.println("Unit Inbound String Generated!:"+unitUrl);
					System.out.println("Attribute Inbound String Generated!:"+attributeUrl);
					System.out.println("Alert Inbound String Generated!:"+alertUrl);
					System.out.println("MeterLog Inbound String Generated!:"+meterUrl);
					System.out.println("Meter Log Outbound String Generated!:"+sampleUrl);

				}
				catch(Exception e){
					// Reached only if starting the task or building the strings throws; no request
					// is made on this thread.
					System.out.println("URL:"+e);
					Toast.makeText(getApplicationContext(), "oops! Server is Offline!",Toast.LENGTH_SHORT).show();
					statusView.setBackgroundColor(0xffcc0000);
					statusView.setText("Sync Failure Server Offline!");
				}
			}
			else{
				// With no active connection the offline status is shown without trying the server.
				System.out.println("HERE");
				statusView.setBackgroundColor(0xffcc0000);
				statusView.setText("Sync Failure Server Offline!");
			}
		}
	}
}
