/*
 * Shows one maintenance log record from the local SQLite file "iRevRMSDB.db". onCreate reads the
 * "logid" extra, and loadMaintenanceDetails then looks up that id in the Maintenance table and
 * fills six TextViews. When the preference "mnu_maintlogentry" exists, the menu offers an edit
 * action that opens EditMaintenance with the same logid. A RESULT_OK from that screen is passed on
 * to this screen's caller, and this screen then closes.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaintenanceDetail extends Activity {

	SQLiteDatabase database;
	/**
	 * Set once in onCreate. It is both the query argument here and the "logid" extra handed to
	 * EditMaintenance.
	 */
	String logId="";
	String assetLabel="";
	String statusLabel="";
	
	/**
	 * Returns true when a row with a non-null first column is found, and false otherwise. The
	 * database is opened here and closed on both paths. It must run after setContentView, because
	 * it looks up the views by id.
	 */
	public boolean loadMaintenanceDetails(){
		
		database=this.openOrCreateDatabase("iRevRMSDB.db",SQLiteDatabase.CREATE_IF_NECESSARY,null);
		
		String sqlQuery="SELECT assetname,strlogdate,maintenancetype,mainstatus,username,description FROM Maintenance where logid = ?;";
		System.out.println(sqlQuery);
		Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(logId)});
		cursor.moveToFirst();
		
		// moveToFirst has to come first so that isNull(0) reads the first row. An empty result and
		// a NULL assetname both take the not-found path.
		if(cursor !=null && cursor.getCount()!=0 && !cursor.isNull(0)){
			// If several rows share the logid, each one overwrites the same views, so the last row
			// is the one left on screen.
			while(!cursor.isAfterLast()){
				// A stored text "null" is shown as blank; a real SQL NULL in columns 1 to 5 sets null,
				// which a TextView also shows as blank.
				if(!(cursor.getString(0).equals("null"))){
					((TextView) findViewById(R.id.assetname)).setText(cursor.getString(0));
				}else{
					((TextView) findViewById(R.id.assetname)).setText("");
				}
				
				if(!"null".equals(cursor.getString(1))){
					((TextView) findViewById(R.id.schdate)).setText(cursor.getString(1));
				}else{
					((TextView) findViewById(R.id.schdate)).setText("");
				}
				
				if(!"null".equals(cursor.getString(2))){
					((TextView) findViewById(R.id.maintenancetype)).setText(cursor.getString(2));
				}else{
					((TextView) findViewById(R.id.maintenancetype)).setText("");
				}
				
				if(!"null".equals(cursor.getString(3))){
					((TextView) findViewById(R.id.status)).setText(cursor.getString(3));
				}else{
					((TextView) findViewById(R.id.status)).setText("");
				}
				
				if(!"null".equals(cursor.getString(4))){
					((TextView) findViewById(R.id.username)).setText(cursor.getString(4));
				}else{
					((TextView) findViewById(R.id.username)).setText("");
				}
								
				if(!"null".equals(cursor.getString(5))){
					((TextView) findViewById(R.id.description)).setText(cursor.getString(5));
				}else{
					((TextView) findViewById(R.id.description)).setText("");
				}
								
				cursor.moveToNext();
			}
			
			cursor.close();
			database.close();
			return true;
		}
		else{
			cursor.close();
			database.close();
			return false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		// 222 is the request code that onOptionsItemSelected uses when it starts EditMaintenance.
		if(requestCode == 222){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintenancedetails);
		// Callers must start this screen with extras that contain "logid", because getExtras()
		// returns null when no extras were attached.
		logId=this.getIntent().getExtras().getString("logid");
		
		ScrollView scrollView=(ScrollView)findViewById(R.id.eventdetailscrollview);
		
		loadMaintenanceDetails();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		String  maintLogEntry = prefs.getString("mnu_maintlogentry", null);

		if(maintLogEntry!=null){
			// Only whether the preference exists matters here; its value is never read.
			getMenuInflater().inflate(R.menu.resolve, menu);
		}
		
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
			case R.id.action_editevent:
				Intent intent = new Intent(this,EditMaintenance.class);
				Bundle extras = new Bundle();
				extras.putString("logid", logId);
				intent.putExtras(extras);
				this.startActivityForResult(intent,222);
				break;
			default:
				break;
		}
		// Returns true for every item, including ids that the switch ignores.
		return true;
	}

}
