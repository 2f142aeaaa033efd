/*
 * Fetches the real-time sections available to the stored user and lists them for selection.
 * onCreate builds the section URL from the server name preference and the user id. It hands that
 * URL to SectionsFetchTask when a network is active; offline, no request is made and nothing is
 * shown. populateSectionList turns the parallel lists sectionIds and sectionNames into a
 * filterable ListView whose clicks go to SectionItemClickListener. Typing in the search box is
 * passed to RealtimeSearchTextWatcher.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealtimeSections extends Activity  {

	TextView noSectionsText = null;

	ProgressDialog progressDialog;
	SimpleAdapter sectionAdapter;
	SectionsFetchTask fetchTask;
	EditText searchInput;
	/**
	 * Parallel lists: sectionNames.size() sets the row count, and sectionIds is read at each of
	 * those indexes.
	 */
	ArrayList sectionIds = new ArrayList();
	ArrayList sectionNames = new ArrayList();
	String utilityId = "";
	String userId = "";

	private static String sectionUrl = "";

	public void populateSectionList() {

		List sectionList = new ArrayList();

		int i;
		for (i = 0; i < sectionNames.size(); i++) {
			HashMap map = new HashMap();

			map.put("id", "" + sectionIds.get(i));
			map.put("name", "" + sectionNames.get(i));
			sectionList.add(map);
		}

		String[] from = new String[] { "id", "name" };
		int[] to = new int[] { R.id.sectionid, R.id.section_name };

		sectionAdapter = new SimpleAdapter(getBaseContext(), sectionList,
				R.layout.realtimesectionitem, from, to);

		ListView sectionListView = (ListView) findViewById(R.id.sectionlistview);
		sectionListView.setAdapter(sectionAdapter);

		// Enables text filtering, which the list applies through the SimpleAdapter's filter.
		sectionListView.setTextFilterEnabled(true);

		
		sectionListView
				.setOnItemClickListener(new SectionItemClickListener(
						RealtimeSections.this));

	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	@Override
	public void onBackPressed() {

		// A fetch still running is asked to stop before the screen closes.
		if (fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			fetchTask.cancel(true);
		}
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtimesections);

		progressDialog = new ProgressDialog(this);
		// Created before the network check so onBackPressed always has a task to query, even
		// offline.
		fetchTask = new SectionsFetchTask(RealtimeSections.this);
		searchInput = (EditText) findViewById(R.id.r_inputSearch);
		searchInput.setText("");
		searchInput.addTextChangedListener(new RealtimeSearchTextWatcher(
				RealtimeSections.this));
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		preferences.getString("prefUsername", "");
		String serverName = preferences.getString("prefServername", "");
		// Both ids default to "1" when the preferences hold none; only userId goes into the URL.
		utilityId = preferences.getString("UTILITYID", "1");
		userId = preferences.getString("USERID", "1");

		noSectionsText = (TextView) findViewById(R.id.txtNoSections);

		// For user 5 the path ends in "/MWAPI/mobsectionwithparm/5/R".
		sectionUrl = serverName + "/"
				+ getString(R.string.irev_instance)
				+ "/MWAPI/mobsectionwithparm/" + userId + "/R";

		if (isNetworkAvailable()) {
			try {

				fetchTask = new SectionsFetchTask(RealtimeSections.this);
				fetchTask.execute(sectionUrl);
			} catch (Exception e) {
				System.out.println("URL:" + e);

				new AlertDialog.Builder(this)
						.setMessage(
								"Check that your host-address:port is reachable")
						.setTitle("No response from Server")
						.setPositiveButton("OK", null).setCancelable(true)
						.create().show();

			}

		}

	}

}
