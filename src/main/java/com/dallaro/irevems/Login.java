/*
 * Sign-in screen that either skips straight to the main menu when a username and server are
 * already saved in default shared preferences, or shows the login form and starts a LoginTask
 * against the entered server. authenticateLogin rejects empty fields first. attemptLogin then
 * checks connectivity, builds the authentication and menu URLs into package-visible fields, and
 * starts the task with this Activity. createLocalTables and checkOfflineData each open the local
 * SQLite file iRevRMSDB.db and close it before returning.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Login extends Activity {

	EditText  usernameField,urlField;
	/**
	 * Both stay empty until attemptLogin fills them from the form, just before the task is
	 * started.
	 */
	String authUrl="",menuUrl="";
	/**
	 * Set from the "prevurl" intent extra in onCreate. It stays empty when the intent has no
	 * extras, because the resulting exception is swallowed.
	 */
	String prevUrl="";
	SQLiteDatabase database;
	/**
	 * Created in onCreate, so onBackPressed can query its status even when no login was attempted.
	 */
	LoginTask loginTask;
	private Button loginButton;
	private EditText passwordField;
	
	private void attemptLogin() {

		// When offline, only a dialog is shown and no task is started.
		if (isNetworkAvailable()){
			authUrl =urlField.getText().toString().trim()+"/"+getString(R.string.irev_instance)+"/MWAPI/authenticate_v2/"+usernameField.getText().toString().trim()+"/"+passwordField.getText().toString().trim();
			menuUrl =urlField.getText().toString().trim()+"/"+getString(R.string.irev_instance)+"/MWAPI/mobusermenu/"+usernameField.getText().toString().trim();
			// the password is the last path segment; keep it out of the log
			System.out.println("url : "+authUrl.substring(0, authUrl.lastIndexOf('/'))+"/****");
			System.out.println("url menu : "+menuUrl);
			// A fresh task is needed on each attempt because an AsyncTask instance can be executed
			// only once.
			loginTask = new LoginTask(Login.this);
			loginTask.execute();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK", null)
					.setCancelable(true)
					.create();
			dialog.show();
		}


	}

	private void bindViews() {
		
		usernameField = (EditText) findViewById(R.id.usernameET);
		urlField=(EditText) findViewById(R.id.et_Url);
	
		loginButton=(Button) findViewById(R.id.loginBtn);		
		passwordField=(EditText) findViewById(R.id.passwordET);	
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		if (!(urlField.equals(""))){	
			urlField.setText(prevUrl);
			usernameField.setText("");
			passwordField.setText("");				
		}
	}
	
	/**
	 * Creates the eight local tables. A plain create table throws once its table exists, and the
	 * catch then only closes the database, so no later statement in the block runs after the first
	 * existing table.
	 */
	public void createLocalTables(){
		database=openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		
		try {					
			database.execSQL("create table MobAlertMaster(Alert_Id VARCHAR ,Alert_Name VARCHAR);");
			database.execSQL("create table MeterTagMaster(Meter_Id VARCHAR ,Metername VARCHAR,Tag_Id VARCHAR,Attribute VARCHAR,Unit VARCHAR);");
			// The unique pair allows one reading per tag per log_date, so a second insert with the
			// same pair fails the constraint.
			database.execSQL("create table MeterLog(log_Id INTEGER PRIMARY KEY AUTOINCREMENT,tag_Id VARCHAR,reading VARCHAR,log_date varchar,retry INTEGER, unique(tag_Id, log_date));");						
			// checkOfflineData queries this table as iRevrms_Offline; SQLite matches table names
			// without regard to case.
			database.execSQL("create table iRevrms_offline(slno INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,operation VARCHAR,json VARCHAR,reading VARCHAR,retry INTEGER DEFAULT 0);");
			database.execSQL("create table Events(slno INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,logid INTEGER,Starttime VARCHAR,alertname VARCHAR,alerttype VARCHAR,alertpri VARCHAR,assetname VARCHAR,description VARCHAR,msgtype VARCHAR);");
			database.execSQL("create table Alerts(slno INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,alertid VARCHAR,alertname VARCHAR,alertpri VARCHAR);");
            database.execSQL("create table Assets(slno INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,assetid VARCHAR,assetname VARCHAR);");
			database.execSQL("create table Maintenance(slno INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,logid VARCHAR,strlogdate VARCHAR, maintenancetype VARCHAR, assetname VARCHAR, assetid VARCHAR, mainstatus VARCHAR, userid VARCHAR, username VARCHAR, description VARCHAR);");
						
			database.close();
		}
		catch (Exception ex) {
			database.close();
		}
	}

	/**
	 * Checks username, then password, then host in that order, and shows a toast only for the
	 * first empty one.
	 */
	public void authenticateLogin(View aView)
	{

		if(usernameField.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "Enter username", Toast.LENGTH_SHORT).show();
		} else if(passwordField.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
		} else if(urlField.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "Enter Host-address:Port", Toast.LENGTH_SHORT).show();
		} else {
			// time to attempt a login
			attemptLogin();
		}


	}
	
	/**
	 * Returns true and logs every queued row when iRevrms_offline has rows, false when it is
	 * empty. Columns are read by position in the order of the create statement: slno, operation,
	 * json, reading, retry.
	 */
	public boolean checkOfflineData(){
		boolean result = true;
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		 String sql="SELECT * from iRevrms_Offline order by slno;";
		Cursor c = database.rawQuery(sql, null);
		c.moveToFirst();
		if (c != null && c.getCount()!=0 && !c.isNull(0)) {
			while (c.isAfterLast() == false) {
				int _slno= c.getInt(0);
				String _oper= c.getString(1);
				String _json= c.getString(2);
				// A null reading is logged as an empty string.
				String _reading = c.getString(3)!=null? c.getString(3):"";
				int _retry = c.getInt(4);
				
				System.out.println("OFFLINE : slno = "+_slno+" ,oper = "+_oper+" json = "+_json+", retry = "+_retry);
					
				c.moveToNext();
				}
			c.close();
			database.close();
			
		} else {
			System.out.println("********NO OFFLINE DATA*********");
			c.close();
			database.close();
			result = false;
		}
		return result;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}


	@Override
	public void onBackPressed() {
		// cancel(true) also interrupts the task's background thread if it is running.
		if (loginTask.getStatus() == AsyncTask.Status.RUNNING){
			loginTask.cancel(true);
		}
		this.finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent fromMain = getIntent();
			Bundle b = fromMain.getExtras();
			prevUrl = b.getString("prevurl");
		} catch (Exception e){

		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The literal "NULL" is the default, so a missing key and the stored text "NULL" are
		// treated alike.
		String preUser = sp.getString("prefUsername", "NULL");
		String preServer = sp.getString("prefServername", "NULL");
		loginTask = new LoginTask (Login.this);
		// The form is shown when either value is missing. Otherwise the saved session is reused
		// without contacting the server.
		if ( preUser.equals("NULL") ||  preServer.equals("NULL") ) {
			setContentView(R.layout.login);
			bindViews();
		} else {
			checkOfflineData();

			Toast.makeText(getApplicationContext(), "Hello " + preUser.toString() + "!", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, MainActivity.class));
			// Finishing removes Login from the back stack, so Back from the main menu does not
			// return here.
			finish();
		}

	}

}
