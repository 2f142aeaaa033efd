/*
 * Lists unresolved maintenance log entries. When online, onCreate starts a MaintenanceLoadTask on
 * a maintenance list URL that ends at today's date; offline, it reads rows already stored in the
 * local Maintenance table. The five parallel lists are filled by loadLocalList and turned into
 * SimpleAdapter rows by populateList, so they must keep the same length and order. Helpers insert
 * into and clear the Maintenance and Assets tables, opening and closing iRevRMSDB.db on each call.
 * Returning from a child screen with request code 444 or 222 and RESULT_OK reloads the list.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Maintenance extends Activity {
	ProgressDialog progressDialog;
	/**
	 * Created in onCreate before any network check, so onBackPressed always has a task whose
	 * status it can query.
	 */
	MaintenanceLoadTask fetchTask;
	EditText searchInput;
	/**
	 * Must be bound before loadLocalList runs, because that method writes to it; onCreate binds it
	 * before either load path.
	 */
	TextView emptyView = null;
	SimpleAdapter adapter;

	/**
	 * Index i in all five lists describes the same row: log id, asset, scheduled date, type and
	 * assigned user.
	 */
	ArrayList logIds = new ArrayList();
	ArrayList assetNames = new ArrayList();
	ArrayList scheduledDates = new ArrayList();
	ArrayList types = new ArrayList();
	ArrayList assignedUsers = new ArrayList();


	SQLiteDatabase database;
	String username = "";
	String userId = "";
	String utilityId = "";

	/**
	 * Static, so they hold the values built by the latest onCreate and can be read without an
	 * instance.
	 */
	static String maintenanceUrl = "";
	static String assetsUrl = "";

	/**
	 * Rebuilds the lists from the local table, then rebinds the ListView. populateList also
	 * dismisses the progress dialog if it is showing.
	 */
	public void refreshList() {
        if (loadLocalList()) {
            populateList();
        }
    }
	
	/**
	 * Returns false only when an exception escapes. SQLiteDatabase.insert reports most failures by
	 * returning -1, so true does not guarantee a stored row.
	 */
	public boolean insertAsset(String assetId, String assetName) {

		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues cv = new ContentValues();
		cv.put("assetid", assetId);
		cv.put("assetname", assetName);
        try {
            database.insert("Assets",null, cv);
            database.close();
            return true;
        }
        catch (Exception ex) {

            database.close();
            return false;
        }

	}

	
	/**
	 * Arguments map to columns in order; alertLogId is stored as logid and status as mainstatus.
	 */
	public boolean insertMaintenance(String alertLogId, String strLogDate, String maintenanceType, String assetName, String assetId, String status, String userId, String userName, String description) {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues cv = new ContentValues();

		cv.put("logid", alertLogId);
		cv.put("strlogdate", strLogDate);
		cv.put("maintenancetype", maintenanceType);
		cv.put("assetname", assetName);
		cv.put("assetid", assetId);
		cv.put("mainstatus", status);
		cv.put("userid", userId);
		cv.put("username", userName);
		cv.put("description", description);

        try {
            database.insert("Maintenance",null, cv);
            database.close();
            return true;
        }
        catch (Exception ex) {
            database.close();
            return false;
        }

	}
	
	/**
	 * Removes all rows but keeps the table; returns false only if the delete or close throws.
	 */
	public boolean clearMaintenance() {
		database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        try {
            database.execSQL("delete from Maintenance;");
            database.close();
            return true;
        }
        catch (Exception ex) {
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
        }
        catch (Exception ex) {
            database.close();
            return false;
        }

	}
	
	public boolean loadLocalList() {
		//this method always return true;
		database=openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		// The lists are replaced before querying, so no rows from an earlier load remain.
		logIds = new ArrayList();
		assetNames = new ArrayList();
		scheduledDates = new ArrayList();
		types = new ArrayList();
		assignedUsers = new ArrayList();

		String sql ="SELECT logid,assetname,strlogdate,maintenancetype,username FROM Maintenance ;";

			Cursor cursor = database.rawQuery(sql, null);
		// Cleared first so an earlier "No unresolved events" message disappears once rows exist.
		emptyView.setText("");
		cursor.moveToFirst();
		// With no rows, the empty message is shown and the lists stay empty, so populateList binds
		// an empty adapter.
		if (cursor == null || cursor.getCount()==0 || cursor.isNull(0)) {
			//show empty display
			emptyView.setText("No unresolved events");
			cursor.close();
			database.close();
			return true;
		}
		// Each row is appended to all five lists at the same position.
		while (cursor.isAfterLast() == false) {

			String logId = cursor.getString(0);
			String assetName = cursor.getString(1);
			String schDate = cursor.getString(2);
			String type = cursor.getString(3);
			String assignedUser = cursor.getString(4);



			logIds.add(logId);
			assetNames.add(assetName);
			scheduledDates.add(schDate);
			types.add(type);
			assignedUsers.add(assignedUser);


			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return true;

	}

	/**
	 * Builds one map per row, and the adapter binds keys to views by position: "logid" to
	 * R.id.logid, "schdate" to R.id.scheduleddate, and so on. The "" + value step turns a null
	 * column into the text "null".
	 */
	public void populateList(){

		List list=new ArrayList();
		for (int i = 0; i < assetNames.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("logid", "" + logIds.get(i));
			map.put("assetname", "" + assetNames.get(i));
			map.put("schdate", "" + scheduledDates.get(i));
			map.put("type", "" + types.get(i));
            map.put("assigneduser", "" + assignedUsers.get(i));
			list.add(map);
		}
		String[] from={ "logid","assetname","schdate","type","assigneduser"};
		int[] to={R.id.logid ,R.id.assetname,R.id.scheduleddate ,R.id.type,R.id.assigneduser};
		adapter = new SimpleAdapter(getBaseContext(), list, R.layout.maintenanceitem, from, to);

		ListView listView=(ListView) findViewById(R.id.eventlistview);
		System.out.println("ME");
		listView.setAdapter(adapter);
		System.out.println("ME1");
		// Lets the list be narrowed by typed text through the adapter's filter.
		listView.setTextFilterEnabled(true);

		//dismiss the progress spinner here
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		// Item clicks go to MaintenanceItemClickListener, which receives this Activity.
		listView.setOnItemClickListener(new MaintenanceItemClickListener (this));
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
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Results with request code 7999 are ignored entirely. Any other code clears the search
		// box, but only 444 or 222 with RESULT_OK reloads the list.
		if (requestCode != 7999) {
            searchInput.setText("");
            //this assumes a successful submission
            if ((requestCode == 444 || requestCode == 222) && resultCode == RESULT_OK) {
                    if (isNetworkAvailable()) {
                        try {
                            // A new task is needed because the earlier one may already have run,
                            // and an AsyncTask runs only once.
                            fetchTask = new MaintenanceLoadTask(Maintenance.this);
                            fetchTask.execute(maintenanceUrl);
                        } catch (Exception ex) {
                            System.out.println("URL:" + ex);
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setMessage("Check that your host-address:port is reachable")
                                    .setTitle("No response from Server")
                                    .setPositiveButton("OK", null)
                                    .setCancelable(true)
                                    .create();
                            dialog.show();
                        }
                    } else {
                        // Offline, the list is rebuilt from whatever the local table holds.
                        refreshList();
                    }

            }
		}

	}
	
	
	@Override
	public void onBackPressed() {
		// fetchTask is assigned in onCreate, so it is never null here.
		if (fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			fetchTask.cancel(true);
		}
		this.finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintenance);
		progressDialog = new ProgressDialog(this);
		fetchTask = new MaintenanceLoadTask (Maintenance.this);
		searchInput = (EditText) findViewById(R.id.e_inputSearch);
		searchInput.setText("");
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		username = sp.getString("prefUsername", "");
		String serverName = sp.getString("prefServername", "");
		// Both ids default to "1" when not stored.
		utilityId =  sp.getString("UTILITYID", "1");
		userId = sp.getString("USERID", "1");
		emptyView = (TextView) findViewById(R.id.txtNoEvents);
		// The end date is today formatted as yyyy-MM-dd with Locale.US, so the digits and
		// separators stay ASCII whatever the device locale. The start date and the other segments
		// are fixed.
		maintenanceUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/maintenanceloglist/-1/2017-01-01/"+new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())+"/unresolved/3";
		// Keyed by userId, which falls back to "1" when no USERID is stored.
		assetsUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobassets/" + userId;

        if (isNetworkAvailable()) {
            try {
				System.out.println("URLs : "+ maintenanceUrl +"\n" + assetsUrl);
                fetchTask = new MaintenanceLoadTask(Maintenance.this);
                fetchTask.execute(maintenanceUrl);
            } catch (Exception ex) {
                System.out.println("URL:" + ex);
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("Check that your host-address:port is reachable")
                        .setTitle("No response from Server")
                        .setPositiveButton("OK", null)
                        .setCancelable(true)
                        .create();
                dialog.show();
            }
        } else {
            // Without a connection, the screen shows locally stored maintenance rows instead of
            // fetching.
            refreshList();

        }

	}
}
