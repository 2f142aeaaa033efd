/*
 * Shows the stored details of one event, chosen by the log id the launching intent carries. The
 * scroll view is tinted by priority, and the five text views are filled from the local SQLite
 * Events table by loadEvents. If a preference entry exists and the message type is "Manual", an
 * edit action is offered. That action opens EditEvent with request code 222. A RESULT_OK from it
 * is passed back to whichever activity started this one, and this screen closes.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

public class EventDetails extends Activity {

	SQLiteDatabase database;

	String logId = "";
	String priority = "";
	String msgType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventdetails);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with "logid", "prio" and "msgtype". If "prio" or "msgtype"
		// is missing, the field is null and the equals calls below and in onCreateOptionsMenu
		// throw.
		logId = extras.getString("logid");
		priority = extras.getString("prio");
		msgType = extras.getString("msgtype");
		ScrollView scroll = (ScrollView) findViewById(R.id.eventdetailscrollview);
		// "1", "2" and "3" each pick a background colour. Any other value keeps the layout's own
		// background.
		if (priority.equals("1")) {
			scroll.setBackgroundColor(getResources().getColor(
					R.color.login_back_dark));
		} else if (priority.equals("2")) {
			scroll.setBackgroundColor(getResources().getColor(R.color.yellow));
		} else if (priority.equals("3")) {
			scroll.setBackgroundColor(getResources().getColor(R.color.darkred));
		}
		loadEventDetails();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = preferences.getString("mnu_maintlogentry", null);
		// Only the presence of the preference key matters, since its stored value is never read.
		// The menu also needs the event's type to be exactly "Manual".
		if(value != null && msgType.equals("Manual")){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.resolve, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_editevent){
			Intent intent = new Intent(EventDetails.this,EditEvent.class);
		    Bundle b = new Bundle();
		    b.putString("prio", priority);
		    b.putString("logid", logId);
		    intent.putExtras(b);
		    // Request code 222 is the one onActivityResult checks for.
		    startActivityForResult(intent, 222);

		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 222 && resultCode == RESULT_OK) {
			// Passing RESULT_OK upward lets the caller know the event was edited before this
			// screen closes.
			setResult(RESULT_OK);
			this.finish();
		}
		
	}

	public boolean loadEventDetails() {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String selectQuery = "SELECT alertname,Starttime,alerttype,assetname,description FROM Events where logid = ?;";
		System.out.println(selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, new String[] { logId });
		cursor.moveToFirst();
		// A row whose first column (alertname) is NULL is treated like no row: the method returns
		// false and no view is changed.
		if (cursor == null || cursor.getCount() == 0 || cursor.isNull(0)) {
			cursor.close();
			database.close();
			return false;
		} else {
			// If several rows share the logid, each pass overwrites the same views, so the last
			// row wins.
			while (cursor.isAfterLast() == false) {
				TextView alert = (TextView) findViewById(R.id.alertname);
				// A stored literal text "null" is shown as empty. The same rule is applied to each
				// of the five columns below.
				alert.setText((cursor.getString(0).equals("null") ? ""
						: cursor.getString(0)));
				TextView started = (TextView) findViewById(R.id.startedat);
				started.setText((cursor.getString(1).equals("null") ? ""
						: cursor.getString(1)));
				TextView type = (TextView) findViewById(R.id.type);
				type.setText((cursor.getString(2).equals("null") ? "" : cursor
						.getString(2)));
				TextView asset = (TextView) findViewById(R.id.assetname);
				asset.setText((cursor.getString(3).equals("null") ? "" : cursor
						.getString(3)));
				TextView descriptionText = (TextView) findViewById(R.id.description);
				descriptionText
						.setText((cursor.getString(4).equals("null") ? ""
								: cursor.getString(4)));
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
			return true;
		}
	}
}
