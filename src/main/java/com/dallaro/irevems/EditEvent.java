/*
 * Shows one stored event, looked up in the local Events table by the log id passed in the intent,
 * with a background colour chosen by its priority. Tapping the description opens an editing
 * dialog. The save menu item builds a JSON alert response from the description, resolved box,
 * type, priority and username and hands it to a new SaveEventTask. Cancel or back closes the
 * screen, and back also stops a running save.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

public class EditEvent extends Activity implements View.OnClickListener {
		
	String logId = "" ;
	LinearLayout descriptionContainer;
	TextView descriptionView ;
	String priority = "" ;
	CheckBox resolvedBox ;
	String updateUrl = "";
	String username = "";
	SaveEventTask updateTask ;
	/**
	 * Raw alert type from the database, kept for the save message; the stored text "null" becomes
	 * empty.
	 */
	String alertType = "";
	
	/**
	 * Reads the row matching logId and fills the name, start time, type, asset and description
	 * views in column order, showing the text "null" as empty. Returns false and leaves the views
	 * untouched when no row matches or the alert name column is null.
	 */
	public boolean loadEvent(){
		  SQLiteDatabase database = this.openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		  String query = "SELECT alertname,Starttime,alerttype,assetname,description FROM Events where logid = ?;" ;
		  System.out.println(query);
		 	      Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(logId) });
		  cursor.moveToFirst();
		  if (cursor == null || cursor.getCount() == 0 || cursor.isNull(0)) {
			cursor.close();
			database.close();
			 return false;
		  }
		 
			  String temp = "" ;
		      while (!cursor.isAfterLast()) {
		    	  temp = cursor.getString(0) ;
		    	  if (temp.equals("null") ) temp = "";
		    	  ((TextView) findViewById(R.id.alertname)).setText(temp);
		    	  temp = cursor.getString(1) ;
		    	  if (temp.equals("null") ) temp = "";
		          ((TextView) findViewById(R.id.startedat)).setText(temp);
		          temp = cursor.getString(2) ;
		    	  if (temp.equals("null") ) temp = "";
		          ((TextView) findViewById(R.id.type)).setText(temp);
		          alertType = cursor.getString(2).equals("null")?"":cursor.getString(2);
		          temp = cursor.getString(3) ;
		    	  if (temp.equals("null") ) temp = "";
		          ((TextView) findViewById(R.id.assetname)).setText(temp);
		          temp = cursor.getString(4) ;
		    	  if (temp.equals("null") ) temp = "";
		          ((TextView) findViewById(R.id.description)).setText(temp);
		          cursor.moveToNext();
		      }
		      cursor.close();
		      database.close() ;
		      return true ;
	}
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.editeventdetails);
	    
	    // The intent must carry "logid" and "prio" extras; priority "1", "2" or "3" selects a
	    // background colour, and any other value keeps the layout's own.
	    Bundle extras = getIntent().getExtras();
	    updateTask = new SaveEventTask(this);
	    logId = extras.getString("logid") ;
	    priority = extras.getString("prio");
	    ScrollView scroll = (ScrollView) findViewById(R.id.eventdetailscrollview) ;
	    if(priority.equals("1")){
	    	scroll.setBackgroundColor(getResources().getColor(R.color.login_back_dark));
	    }
	    if(priority.equals("2")){
	    	scroll.setBackgroundColor(getResources().getColor(R.color.yellow));
	    }
	    if(priority.equals("3")){
	    	scroll.setBackgroundColor(getResources().getColor(R.color.darkred));
	    }
	    
	    descriptionView = (TextView) findViewById(R.id.description) ;
	    descriptionContainer = (LinearLayout) findViewById(R.id.eveditdescLL);
	    descriptionContainer.setOnClickListener(this) ;
	    resolvedBox = (CheckBox) findViewById(R.id.checkbox_resolve);
	    SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
	    
	    username = prefs.getString("prefUsername","");
	    String server = prefs.getString("prefServername","");
	    // Built from the saved server name, which defaults to empty text.
	    updateUrl = server+"/"+getString(R.string.irev_instance)+"/MWAPI/updateAlertlog";
	    loadEvent() ;
	} 
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Only taps on the description container open the editor. The field starts with the
		// current text fully selected, and the soft keyboard is requested visible so typing can
		// begin at once.
		if (v == descriptionContainer) {
	    	final EditText input = new EditText(this);
	    	input.setText(descriptionView.getText().toString());
	    	input.setSelectAllOnFocus(true);
	    	
	    	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	input.setLayoutParams(lparams);
			alert.setView(input);
	    	
	    	alert.setNegativeButton("Cancel", new CancelOnClickListener(this)) ;
	    	alert.setPositiveButton("OK", new CopyTextOnClickListener(this,input));
	    	
	    	final AlertDialog dialog = alert.create() ;
	    	dialog.getWindow().setSoftInputMode(
        		    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    	dialog.show() ;
	    	
		}
	}
	
	public void saveEvent(){
		String resolvedFlag = "false";
		if(resolvedBox.isChecked()) resolvedFlag = "true" ;
		// Escape backslashes and quotes so the text stays a valid JSON string
		String description = descriptionView.getText().toString().trim()
				.replace("\\", "\\\\").replace("\"", "\\\"")
				.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n") ;
		// logId and priority are inserted unquoted, so they must be numeric text for the message
		// to stay valid JSON. Resolved is sent as the string "true" or "false", and type and
		// username are quoted by JSONObject.quote. Runs of line breaks collapse into one escaped
		// \n, so "a\r\n\r\nb" becomes a\nb and the blank line is lost.
		String data = "{ \"MsgType\" : \"AlertResponse\" , " +
				"\"Alert\" : { \"Log_Id\" : " + logId + ", \"description\" : \""+ description + "\"" +
				", \"alerttype\" : "+ JSONObject.quote(alertType) +", \"alertpri\" : "+ priority + 
				",\"resolved\":\""+resolvedFlag+"\",\"Username\":" + JSONObject.quote(username) + " }}" ;
		// A new task is created for each save, since an AsyncTask runs only once; offline, only a
		// dialog appears and the edit is not sent.
		if (isNetworkAvailable()) {
			updateTask = new SaveEventTask(EditEvent.this);
			updateTask.execute(data);
		} else {

			new AlertDialog.Builder(this)
					.setMessage(
							"Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK", null).setCancelable(true).create()
					.show();
		}
		
	}
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.save_cancel, menu);
	    return true;
	  }
	 
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle action bar item clicks here.
	    int id = item.getItemId();
	    // Saving leaves the screen open, while cancel closes it without sending anything.
	    if (id == R.id.action_save) {
	        saveEvent() ;
	    }
	    if (id == R.id.action_cancel) {
	        finish();
	    }
	    return false;
	  }
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public void onBackPressed() {
		// updateTask is created in onCreate, so it is never null here; a running save is cancelled
		// before the screen closes.
		if (updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			updateTask.cancel(true);
		}
		finish() ;
	}
}
