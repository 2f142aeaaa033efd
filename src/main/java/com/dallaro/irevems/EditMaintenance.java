/*
 * Shows one maintenance log entry from the local SQLite table, selected by the log id passed in
 * the launching intent. The user can edit its description and status through dialogs and then post
 * the record to the server as JSON. onCreate reads the id and the server preference, stores
 * saveUrl, wires the two clickable layouts, then calls loadMaintenance to fill the views. The save
 * menu item calls saveMaintenance, which reads the current view text back and hands the JSON to a
 * SaveMaintenanceTask. The views, assetId and userId set while loading are state that saving
 * depends on, so loading must come before any save.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditMaintenance extends Activity implements View.OnClickListener{
	TextView statusView,typeView,descriptionView,scheduleDateView;
	LinearLayout statusLayout,descriptionLayout;
	/**
	 * logId comes from the "logid" intent extra. assetId and userId are set only by
	 * loadMaintenance and go unescaped into the save JSON.
	 */
	String logId="",assetId,userId,dateText="",saveUrl="",username="",defaultStatus="";
	SaveMaintenanceTask saveTask;
	public boolean loadMaintenance(){
		boolean loaded=true;
		// Opens the app's database file, creating it if absent; the handle is closed on both
		// branches below.
		SQLiteDatabase db = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String query="SELECT assetname,strlogdate,maintenancetype,mainstatus,username,assetid,userid,description FROM Maintenance where logid = ?;";  
		System.out.println(query);
		Cursor cur = db.rawQuery(query,new String[]{String.valueOf(logId)});
		cur.moveToFirst();
		// The method returns false when no row matches or the first row's assetname is NULL; the
		// views then keep their layout text. onCreate ignores this result.
		if(cur!=null && cur.getCount()!=0 && !cur.isNull(0)){
			    // Walks every matching row, so if several rows share a log id, the last row's
			    // values are the ones left in the views.
			    while(!cur.isAfterLast()){
			    	((TextView)findViewById(R.id.assetname)).setText(cur.getString(0).equals("null")?"":cur.getString(0));
			    	scheduleDateView=((TextView)findViewById(R.id.schdate));
			    	
			    	scheduleDateView.setText("null".equals(cur.getString(1))?"":cur.getString(1));
			    	typeView=((TextView)findViewById(R.id.maintenancetype));
			    	typeView.setText("null".equals(cur.getString(2))?"":cur.getString(2));
			    	// statusView and descriptionView are looked up in onCreate, so this method
			    	// must run after those assignments.
			    	statusView.setText("null".equals(cur.getString(3))?"":cur.getString(3));
			    	((TextView)findViewById(R.id.username)).setText("null".equals(cur.getString(4))?"":cur.getString(4));
			    	// These two ids are kept as stored, with no "null" mapping, because they are
			    	// copied into the save JSON as is.
			    	assetId=cur.getString(5);
			        userId=cur.getString(6);
			        descriptionView.setText("null".equals(cur.getString(7))?"":cur.getString(7));
			    		cur.moveToNext();
						}
				cur.close();
				db.close();
			}
		else{
			cur.close();
			db.close();
			loaded=false;
		}
		return loaded;
	}
	public void saveMaintenance(){
		String description=this.descriptionView.getText().toString().trim();
		// Each run of CR/LF characters becomes one newline, so "a\r\n\r\nb" becomes "a\nb";
		// JSONObject.quote escapes it and any quotes or backslashes inside the JSON string.
		description=description.replaceAll("(\\r|\\n|\\r\\n)+", "\n");
		String resolvedDate="";
		// The resolved timestamp is filled only when the status text equals "Completed", ignoring
		// case. It uses the device's local clock; any other status sends an empty strResolveddate.
		if(statusView.getText().toString().equalsIgnoreCase("Completed")){
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			resolvedDate = df.format(date);
		}
		// assetId, userId and resolvedDate are placed between literal quotes without escaping. The
		// other fields go through JSONObject.quote, which supplies its own quotes. A null assetId
		// would appear as the text null inside quotes.
		String jsonReq="{ \"assetid\" : \""+assetId+"\" , \"description\" : "+JSONObject.quote(description)+", \"userid\" : \""+userId+"\", \"strlogdate\" : "+JSONObject.quote(scheduleDateView.getText().toString().trim())+",\"strResolveddate\":\""+resolvedDate+"\",\"mainstatus\" : "+JSONObject.quote(statusView.getText().toString().trim())+",\"maintenancetype\":"+JSONObject.quote(typeView.getText().toString().trim())+" }";
		System.out.println("json is  - > "+jsonReq);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Saving happens only when online; offline shows a dialog and nothing is sent or stored
		// for later.
		if(networkInfo != null && networkInfo.isConnected()==true )
        {
			// A fresh task is created for each save because an AsyncTask instance can be executed
			// only once.
			saveTask=new SaveMaintenanceTask(this);
			saveTask.execute(jsonReq);
        }
		else{
			new AlertDialog.Builder(this).setMessage("Check your internet connection in phone settings").setTitle("You are offline")
			.setPositiveButton("OK", null).setCancelable(true).create().show();
		}
	}
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());
	}
	@Override
	public void onBackPressed(){ 
		// saveTask is never null here because onCreate assigns one. Only the most recent task can
		// be cancelled.
		if(saveTask.getStatus()==AsyncTask.Status.RUNNING){
			saveTask.cancel(true);
		}
		finish();
	}
	@Override
	public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			// The order of this array is the order of the choices shown, and the same array goes
			// to ChoiceDialogListener.
			String statuses[]={"Open","In-Progress","Completed"};
			 // Dispatch compares the clicked view with the two layouts registered in onCreate; any
			 // other view does nothing.
			 if(v==descriptionLayout){
				final EditText input=new EditText(this); 
				input.setText(descriptionView.getText().toString());
				input.setSelectAllOnFocus(true);
				input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				dialog.setView(input);

				dialog.setNegativeButton("Cancel", new CancelDialogListener(this));
				dialog.setPositiveButton("OK", new TextInputDialogListener(this, input));
				AlertDialog alertDialog = dialog.create();
				// Asks for the soft keyboard to be visible as soon as the description dialog
				// opens.
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
			}
			else if(v==statusLayout){
				dialog.setTitle("Status");
				dialog.setItems(statuses,new ChoiceDialogListener(this, statuses));
				dialog.create().show();
			}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmaintenancedetails);
		Bundle extras = getIntent().getExtras();
		saveTask=new SaveMaintenanceTask(this);
		// The launching intent must carry extras; without them this line throws.
		logId = extras.getString("logid");
		ScrollView sv=(ScrollView)findViewById(R.id.eventdetailscrollview);
		descriptionView=(TextView)findViewById(R.id.description);	
		statusView=(TextView)findViewById(R.id.status);
		descriptionLayout=(LinearLayout)findViewById(R.id.eveditdescLL);
		descriptionLayout.setOnClickListener(this);
		statusLayout=(LinearLayout)findViewById(R.id.eveditstatLL);
		statusLayout.setOnClickListener(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    username = prefs.getString("prefUsername", "");
		String serverName = prefs.getString("prefServername", "");
		// The server name from preferences, the instance resource and the log id are joined with
		// slashes. An unset server preference makes the URL start with "/".
		saveUrl=serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/maintenanceLog/save/"+logId;
		loadMaintenance();
		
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
    	if (id == R.id.action_save) {
    		saveMaintenance();
        } 
    	else if (id == R.id.action_cancel) {
           	this.finish();
    	}
    	return false;
	}
}
