/*
 * Collects a manual event through tap-to-edit rows and posts it as a JSON AlertRequest. onCreate
 * loads alert and asset names with their ids from the local SQLite database and builds the target
 * URL from the saved server preference. Each row tap then opens a list or text dialog whose
 * listener records the choice back into this activity's fields. saveEvent needs a type and a
 * subject, escapes the description, assembles the JSON by hand and hands it to SaveNewEventTask,
 * or shows an offline notice when no network is connected.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Adds a manual event: an Alert on one of the local Alerts, or a Downtime or Maintenance event
 * with a priority on one of the local Assets.
 */
public class AddNewEvent extends Activity implements View.OnClickListener {

	/**
	 * Array order matters: eventTypeIndex indexes this array, and index 0 is what makes the
	 * subject dialog offer alerts.
	 */
	String[] types = {"Alert", "Downtime", "Maintenance"};
	/**
	 * The chosen index is sent as alertpri plus one, so Low, Medium and High go out as 1, 2 and 3.
	 */
	String[] priorities = {"Low", "Medium", "High"};
	/**
	 * -1 means no type has been chosen yet, and saveEvent refuses to send while it stays negative.
	 */
	int eventTypeIndex = -1;
	TextView eventTypeText, subjectLabel, subjectText, nameField;
	/**
	 * Empty means no subject has been chosen, which saveEvent also checks.
	 */
	String subjectId = "";
	int subjectIndex = 0;
	int selectedPriority = 0;
	LinearLayout typeRow, subjectRow, priorityRow, descriptionRow;
	// alertNames/alertIds are the names and ids of the Alerts table, assetNames/assetIds those of Assets.
	ArrayList<String> alertNames = new ArrayList<String>();
	ArrayList<String> alertIds = new ArrayList<String>();
	ArrayList<String> assetNames = new ArrayList<String>();
	ArrayList<String> assetIds = new ArrayList<String>();
	String url = "";
	String username = "";

	/**
	 * Fills names and ids from the two columns of the query, in row order.
	 */
	public void loadList(String query, ArrayList<String> names, ArrayList<String> ids) {
		// CREATE_IF_NECESSARY creates the database file when it is absent; the database is opened
		// and closed again for every query.
		SQLiteDatabase db = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		// Rows are appended to what the lists already hold, and both lists grow together, so the
		// name at index i belongs to the id at index i. An empty table leaves them unchanged:
		// moveToFirst fails, isAfterLast is already true and the loop never runs.
		while (!cursor.isAfterLast()) {
			names.add(cursor.getString(0));
			ids.add(cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewevent);
		eventTypeText = (TextView) findViewById(R.id.event_type);
		subjectLabel = (TextView) findViewById(R.id.subject_label);
		subjectText = (TextView) findViewById(R.id.subject_name);
		nameField = (TextView) findViewById(R.id.description);
		typeRow = (LinearLayout) findViewById(R.id.event_typeLL);
		subjectRow = (LinearLayout) findViewById(R.id.subjectLL);
		priorityRow = (LinearLayout) findViewById(R.id.eventPrioLL);
		descriptionRow = (LinearLayout) findViewById(R.id.descriptionLL);
		typeRow.setOnClickListener(this);
		subjectRow.setOnClickListener(this);
		priorityRow.setOnClickListener(this);
		descriptionRow.setOnClickListener(this);
		// Both pairs of lists are filled once here, and the subject dialogs later show the name
		// lists in this same row order.
		loadList("SELECT alertname,alertid FROM Alerts;", alertNames, alertIds);
		loadList("SELECT assetname,assetid FROM Assets;", assetNames, assetIds);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		username = prefs.getString("prefUsername", "");
		String server = prefs.getString("prefServername", "");
		// The save address is made of the server preference, the instance name from resources and
		// the MWAPI saveAlertlog path.
		url = server + "/" + getString(R.string.irev_instance) + "/MWAPI/saveAlertlog";
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Views are compared by identity, since all four rows are registered with this same
		// listener.
		if (v == typeRow) {
			dialog.setTitle("Event Type");
			dialog.setItems(types, new EventTypeClickListener(this, types));
			dialog.create().show();
		} else if (v == subjectRow) {
			// Alerts are the subjects of type Alert, assets those of the other types.
			if (eventTypeIndex == 0) {
				dialog.setTitle("Alert");
				dialog.setItems(alertNames.toArray(new String[0]), new AddEventAlertSelectListener(this));
			} else {
				dialog.setTitle("Asset");
				dialog.setItems(assetNames.toArray(new String[0]), new AddEventAssetSelectListener(this));
			}
			dialog.create().show();
		} else if (v == priorityRow) {
			dialog.setTitle("Priority");
			dialog.setItems(priorities, new PriorityChoiceListener(this, priorities));
			dialog.create().show();
		} else if (v == descriptionRow) {
			final EditText input = new EditText(this);
			// The editor is pre-filled with the current description, and select-all-on-focus lets
			// typing replace it.
			input.setText(nameField.getText().toString());
			input.setSelectAllOnFocus(true);
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			dialog.setView(input);
			dialog.setNegativeButton("Cancel", new AddNewEventCancelListener(this));
			dialog.setPositiveButton("OK", new AddEventTextListener(this, input));
			AlertDialog alertDialog = dialog.create();
			// Requests the soft keyboard together with the dialog, so the field can be typed into
			// at once.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			alertDialog.show();
		}
	}

	public void saveEvent() {
		if (eventTypeIndex < 0 || subjectId.equals("")) {
			Toast.makeText(this, "Please select a type and a subject", Toast.LENGTH_SHORT).show();
			return;
		}
		// Escape backslashes and quotes so the text stays a valid JSON string
		String description = nameField.getText().toString().trim()
				.replace("\\", "\\\\").replace("\"", "\\\"")
				.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n");
		// The type is sent by name, so index 1 goes out as "Downtime". The priority is a bare
		// number, not a string: index 2 gives alertpri 3.
		String json = "{ \"MsgType\" : \"AlertRequest\" , \"Alert\" : { \"alerttype\" : \"" + types[eventTypeIndex]
				+ "\", \"subjectid\" : \"" + subjectId + "\", \"alertpri\" : " + (selectedPriority + 1)
				+ ", \"description\" : \"" + description + "\", \"Username\" : \"" + username + "\" }}";
		// Without a connected network nothing is sent, and the entered values stay on screen.
		if (isNetworkAvailable()) {
			new SaveNewEventTask(this).execute(json);
		} else {
			new AlertDialog.Builder(this).setMessage("Check your internet connection in phone settings")
					.setTitle("You are offline").setPositiveButton("OK", null).setCancelable(true).create().show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save_cancel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			saveEvent();
		} else if (id == R.id.action_cancel) {
			finish();
		}
		return false;
	}

	/**
	 * Returns true only when there is an active network and it reports connected. With no active
	 * network, getActiveNetworkInfo gives null and this returns false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
