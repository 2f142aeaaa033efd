/*
 * Lists the events cached in the local SQLite database, filtered by three priority toggles, and
 * lets a non-Auto event be resolved with a long press. onCreate builds the server URLs from
 * preferences. When a network is up, it starts EventsLoadTask on the alert-log URL; otherwise it
 * calls refresh. refresh reads the Events table into five parallel lists through loadEvents, then
 * binds them to the list view through showEvents. A RESULT_OK from request code 444 or 222 repeats
 * the same network-or-local reload. Resolving builds a JSON message by hand and passes it to
 * EventResolveTask.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Events extends Activity {

	/**
	 * Kept in a field so that onBackPressed can cancel a load that is still running.
	 */
	EventsLoadTask fetchTask;
	/**
	 * showEvents dismisses this dialog if it is showing.
	 */
	ProgressDialog progressDialog;
	EditText searchInput;
	SQLiteDatabase database;
	TextView noEventsText = null;
	/**
	 * showEvents rebuilds this adapter each time. rowIndex reads row maps back through it.
	 */
	SimpleAdapter adapter;
	/**
	 * These five lists are parallel: index i in each describes the same event; each list row
	 * carries its index under "index", since the search filter moves rows.
	 */
	ArrayList eventIds = new ArrayList();
	ArrayList eventTexts = new ArrayList();
	ArrayList eventTimes = new ArrayList();
	ArrayList eventPriorities = new ArrayList();
	ArrayList eventMsgTypes = new ArrayList();
	String username = "";
	/**
	 * All three flags start true, so every priority is listed at first. prioButtonClick toggles
	 * them and loadEvents reads them.
	 */
	private boolean showHigh = true;
	private boolean showLow = true;
	private boolean showMed = true;
	String userId = "";
	String utilityId = "";

	/**
	 * These URLs are static, so every instance shares them. Each onCreate rebuilds them from the
	 * current preferences.
	 */
	static String assetsUrl = "";
	static String alertLogUrl = "";
	static String alertUrl = "";
	static String updateAlertLogUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		progressDialog = new ProgressDialog(Events.this);
		fetchTask = new EventsLoadTask(Events.this);
		searchInput = (EditText) findViewById(R.id.e_inputSearch);
		searchInput.setText("");
		searchInput.addTextChangedListener(new SearchTextWatcher(Events.this));
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(Events.this);
		username = sharedPrefs.getString("prefUsername", "");
		String serverName = sharedPrefs.getString("prefServername", "");
		// Both ids fall back to "1" when the preference is unset.
		utilityId = sharedPrefs.getString("UTILITYID", "1");
		userId = sharedPrefs.getString("USERID", "1");
		noEventsText = (TextView) findViewById(R.id.txtNoEvents);
		// With server "srv", instance string "inst" and user id "7", the alert-log URL is
		// "srv/inst/MWAPI/mobalertlog/7".
		alertLogUrl = serverName + "/" + getString(R.string.irev_instance)
				+ "/MWAPI/mobalertlog/" + userId;
		alertUrl = serverName + "/" + getString(R.string.irev_instance)
				+ "/MWAPI/mobalert/" + userId;
		assetsUrl = serverName + "/" + getString(R.string.irev_instance)
				+ "/MWAPI/mobassets/" + userId;
		updateAlertLogUrl = serverName + "/"
				+ getString(R.string.irev_instance) + "/MWAPI/updateAlertlog";

		if (isNetworkAvailable() == true) {
			try {
				System.out.println("URLs : " + alertLogUrl + "\n" + alertUrl
						+ "\n" + assetsUrl);
				// This replaces the task object created earlier in onCreate.
				fetchTask = new EventsLoadTask(Events.this);
				fetchTask.execute(alertLogUrl);
			} catch (Exception e) {
				System.out.println("URL:" + e);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Events.this);
				AlertDialog ad = builder
						.setMessage("Check that your host-address:port is reachable")
						.setTitle("No response from Server")
						.setPositiveButton("OK", null).setCancelable(true)
						.create();
				ad.show();
			}
		} else {
			// Offline, the list is filled only from rows already in the local database.
			refresh();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = preferences.getString("mnu_evententry", null);
		if (value != null) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.add, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			Intent addNew = new Intent(Events.this, AddNewEvent.class);
			// Request code 444 is handled in onActivityResult.
			startActivityForResult(addNew, 444);
		}
		return true;
	}

	/**
	 * pos is an index into the parallel lists, not a list-view position; callers convert with
	 * rowIndex first. The method returns "" when no row matches or the description is NULL. If
	 * several rows match, the last one wins.
	 */
	public String getEventDescription(int pos) {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String description = "";
		String selectQuery = "SELECT description FROM Events where logid = "
				+ eventIds.get(pos).toString() + ";";
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		if (cursor == null || cursor.getCount() == 0 || cursor.isNull(0)) {
			cursor.close();
			database.close();
			return "";
		} else {
			while (cursor.isAfterLast() == false) {
				description = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
			return description;
		}
	}

	/** The index in the parallel lists of the row shown at this list position. */
	int rowIndex(int position) {
		// This depends on showEvents storing each row's list index under "index". Without that,
		// filtering would make list positions point at the wrong events.
		return Integer.parseInt(((HashMap<String, String>) adapter.getItem(position)).get("index"));
	}

	public void refresh() {
		// Both return paths of loadEvents give true, so showEvents always runs and rebuilds the
		// list, even when it is empty.
		boolean loaded = loadEvents();
		if (loaded) {
			showEvents();
		}
	}

	/**
	 * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing. That
	 * value is not checked, so true only means no exception escaped. insertAlert and insertEvent
	 * follow the same pattern.
	 */
	public boolean insertAsset(String assetid, String assetname) {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues assetValues = new ContentValues();
		assetValues.put("assetid", assetid);
		assetValues.put("assetname", assetname);

		try {
			database.insert("Assets", null, assetValues);
			database.close();
			return true;
		} catch (Exception e) {
			database.close();
			return false;
		}
	}

	public boolean insertAlert(String alertid, String alertname,
			String alertpri) {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues alertValues = new ContentValues();
		alertValues.put("alertid", alertid);
		alertValues.put("alertname", alertname);
		alertValues.put("alertpri", alertpri);

		try {
			database.insert("Alerts", null, alertValues);
			database.close();
			return true;
		} catch (Exception e) {
			database.close();
			return false;
		}
	}

	/**
	 * logid is stored as an integer. loadEvents later reads it back with getInt.
	 */
	public boolean insertEvent(String alertname, String starttime,
			String alertpri, String alerttype, String assetname, int logid,
			String description, String msgType) {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues insertValues = new ContentValues();
		insertValues.put("Starttime", starttime);
		insertValues.put("alertname", alertname);
		insertValues.put("alerttype", alerttype);
		insertValues.put("alertpri", alertpri);
		insertValues.put("assetname", assetname);
		insertValues.put("logid", logid);
		insertValues.put("description", description);
		insertValues.put("msgtype", msgType);

		try {
			database.insert("Events", null, insertValues);
			database.close();
			return true;
		} catch (Exception e) {
			database.close();
			return false;
		}
	}

	/**
	 * Removes every row but keeps the table. clearAssets and clearAlerts do the same for their
	 * tables.
	 */
	public boolean clearEvents() {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		try {
			database.execSQL("delete from Events;");
			database.close();
			return true;
		} catch (Exception e) {
			database.close();
			return false;
		}
	}

	public boolean clearAssets() {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		try {
			database.execSQL("delete from Assets;");
			database.close();
			return true;
		} catch (Exception e) {
			database.close();
			return false;
		}
	}

	public boolean clearAlerts() {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		try {
			database.execSQL("delete from Alerts;");
			database.close();
			return true;
		} catch (Exception e) {
			database.close();
			return false;
		}
	}

	/**
	 * Lists are replaced, not cleared, so the old lists stay intact for anyone still holding them.
	 */
	public boolean loadEvents() {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		eventIds = new ArrayList();
		eventTexts = new ArrayList();
		eventPriorities = new ArrayList();
		eventTimes = new ArrayList();
		eventMsgTypes = new ArrayList();
		String priorities = "";
		// Builds the comma-separated IN list in low, medium, high order. For example, with low off
		// and the others on, priorities becomes "2,3".
		if (showLow) {
			if (priorities.equals("")) {
				priorities = "1";
			} else {
				priorities += ",1";
			}
		}
		if (showMed) {
			if (priorities.equals("")) {
				priorities = "2";
			} else {
				priorities += ",2";
			}
		}
		if (showHigh) {
			if (priorities.equals("")) {
				priorities = "3";
			} else {
				priorities += ",3";
			}
		}
		// With all three filters off nothing matches.
		if (priorities.equals("")) {
			priorities = "NULL";
		}
		String selectQuery = "SELECT alertname,Starttime,alertpri,logid,msgtype,alerttype,assetname FROM Events where alertpri IN ("
				+ priorities + ");";
		Cursor cursor = database.rawQuery(selectQuery, null);
		// The "no events" message is cleared first so that a successful load removes any earlier
		// one.
		noEventsText.setText("");
		cursor.moveToFirst();
		if (cursor == null || cursor.getCount() == 0 || cursor.isNull(0)) {
			// The lists stay empty here, so showEvents draws an empty list under the message.
			noEventsText.setText("No unresolved events");
			cursor.close();
			database.close();
			return true;
		} else {
			while (cursor.isAfterLast() == false) {
				String alertname = cursor.getString(0);
				String alertType = cursor.getString(5);
				// For downtime or maintenance alerts, the asset name is appended. For example,
				// "Pump fault" with asset "P1" becomes "Pump fault : P1".
				if (alertType.equalsIgnoreCase("downtime")
						|| alertType.equalsIgnoreCase("maintenance")) {
					alertname += " : " + cursor.getString(6);
				}
				String alertstart = cursor.getString(1);
				String alertpri = cursor.getString(2);
				int logId = cursor.getInt(3);
				String msgType = cursor.getString(4);
				eventTexts.add(alertname);
				eventTimes.add(alertstart);
				eventPriorities.add(alertpri);
				eventIds.add(logId);
				eventMsgTypes.add(msgType);
				cursor.moveToNext();
			}
			cursor.close();
			database.close();
			return true;
		}
	}

	public void showEvents() {
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < eventTexts.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "" + eventTexts.get(i));
			map.put("time", "" + eventTimes.get(i));
			// The list index is stored as text so that rowIndex can recover it after the search
			// filter reorders rows.
			map.put("index", "" + i);
			// "3" gets the high icon and "2" the medium icon. Every other value, including "1",
			// gets the low icon.
			if (eventPriorities.get(i).equals("3")) {
				map.put("img", String.valueOf(R.drawable.ic_eventhigh));
			} else if (eventPriorities.get(i).equals("2")) {
				map.put("img", String.valueOf(R.drawable.ic_eventmed));
			} else {
				map.put("img", String.valueOf(R.drawable.ic_eventlow));
			}
			// Any message type other than "Auto" shows the manual badge.
			if (!eventMsgTypes.get(i).toString().equals("Auto")) {
				map.put("img2", String.valueOf(R.drawable.manual_2));
			} else {
				map.put("img2", "");
			}
			fillMaps.add(map);
		}
		String[] from = { "name", "time", "img", "img2" };
		int[] to = { R.id.event_name, R.id.event_time, R.id.eventimage,
				R.id.manualevent };
		adapter = new SimpleAdapter(getBaseContext(), fillMaps,
				R.layout.eventitem, from, to);

		ListView eventList = (ListView) findViewById(R.id.eventlistview);

		System.out.println("ME");
		eventList.setAdapter(adapter);

		System.out.println("ME1");
		// Enables the list's built-in text filtering. Because rows move when filtered, lookups go
		// through rowIndex.
		eventList.setTextFilterEnabled(true);

		// Any progress dialog still showing is closed once the list is bound.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		eventList.setOnItemClickListener(new EventsItemClickListener(Events.this));
		// The context menu is what offers the resolve action on a long press.
		registerForContextMenu(eventList);

	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when there is an active network and it is connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 7999 are ignored entirely. The search box is not even cleared.
		if (requestCode == 7999) {
			return;
		}
		// Every other result clears the search text, even when the list is not reloaded.
		searchInput.setText("");
		if ((requestCode == 444 || requestCode == 222)
				&& resultCode == RESULT_OK) {
			if (isNetworkAvailable() == true) {
				try {
					fetchTask = new EventsLoadTask(Events.this);
					fetchTask.execute(alertLogUrl);
				} catch (Exception e) {
					System.out.println("URL:" + e);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Events.this);
					AlertDialog ad = builder
							.setMessage(
									"Check that your host-address:port is reachable")
							.setTitle("No response from Server")
							.setPositiveButton("OK", null).setCancelable(true)
							.create();
					ad.show();
				}
			} else {
				refresh();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A load still in progress is cancelled before the activity closes.
		if (fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			fetchTask.cancel(true);
		}
		finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The menu is only built for the event list view.
		int menuOption = R.id.eventlistview;
		if (v.getId() == menuOption) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// The adapter position is mapped to the parallel-list index before the message type is
			// read.
			int pos = rowIndex(info.position);
			// Only non-"Auto" events get the resolve item.
			if (!eventMsgTypes.get(pos).toString().equals("Auto")) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.longpressresolve, menu);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_longpressresolve:
			// The description is re-read from the database, using the same mapped index that
			// supplies the Log_Id.
			int pos = rowIndex(info.position);
			String description = getEventDescription(pos);
			// escape characters that would break the JSON string literal
			description = description.replace("\\", "\\\\").replace("\"", "\\\"");
			// Each run of CR and LF characters becomes one backslash-n escape. For example,
			// "a\r\n\r\nb" becomes "a\nb", written with a literal backslash.
			description = description.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n");
			// Log_Id is written as a bare number because eventIds holds integers. The other values
			// are quoted strings.
			String logString = "{ \"MsgType\" : \"AlertResponse\" , \"Alert\" : { \"Log_Id\" : "
					+ eventIds.get(pos).toString()
					+ ", \"description\" : \""
					+ description
					+ "\", \"resolved\":\"true\",\"Username\":\""
					+ username + "\" }}";
			if (isNetworkAvailable() == true) {

				// The JSON message is the only input handed to the task.
				EventResolveTask task = new EventResolveTask(Events.this);
				task.execute(logString);
			} else {
				// When offline, nothing is sent and the resolve request is not kept for later.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Events.this);
				AlertDialog ad = builder
						.setMessage("Check your internet connection in phone settings")
						.setTitle("You are offline")
						.setPositiveButton("OK", null).setCancelable(true)
						.create();
				ad.show();
			}
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * The clicked view is matched against the three priority buttons. The matching flag is toggled
	 * and its on or off icon is set. For example, a first click on the high button sets showHigh
	 * to false, shows the "off" icon, and the reload drops priority 3.
	 */
	public void prioButtonClick(View view) {
		System.out.println("hi");
		Button clicked = (Button) view;
		if (view == findViewById(R.id.btnHigh)) {

			showHigh = !showHigh;
			if (showHigh) {
				clicked.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(R.drawable.ic_btn_eventhigh),
						null, null);
			} else {
				clicked.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources()
								.getDrawable(R.drawable.ic_btn_eventhighoff),
						null, null);
			}

		} else if (view == findViewById(R.id.btnLow)) {
			showLow = !showLow;
			if (showLow) {
				clicked.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(R.drawable.ic_btn_eventlow),
						null, null);
			} else {
				clicked.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources()
								.getDrawable(R.drawable.ic_btn_eventlowoff),
						null, null);
			}
		} else if (view == findViewById(R.id.btnMed)) {
			showMed = !showMed;
			if (showMed) {
				clicked.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(R.drawable.ic_btn_eventmed),
						null, null);
			} else {
				clicked.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources()
								.getDrawable(R.drawable.ic_btn_eventmedoff),
						null, null);
			}
		}
		// The list is re-queried from the database with the new filter. The server is not
		// contacted.
		refresh();
	}

}
