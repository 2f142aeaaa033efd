/*
 * Lists the sections available to the configured user so one can be opened for a tag trend.
 * onCreate reads the server and user id from preferences, builds the sections URL and starts
 * TagTrendSectionsLoadTask when online. populateList turns the parallel sectionIds and
 * sectionNames lists into rows bound to the list view. It must run after those lists are filled,
 * and a text watcher on the search box gets this activity.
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

public class TagTrendSections extends Activity {

	ProgressDialog progressDialog;
	TagTrendSectionsLoadTask sectionsTask;
	EditText searchInput;
	SimpleAdapter adapter;

	/**
	 * Being static, this value is shared by every instance of the activity and overwritten in each
	 * onCreate.
	 */
	private static String sectionsUrl = "";

	TextView noSectionsText = null;
	/**
	 * The same index pairs an id with its name, and populateList iterates over sectionNames' size.
	 */
	ArrayList sectionIds = new ArrayList();
	ArrayList sectionNames = new ArrayList();
	String utilityId = "", userId = "";


	public void populateList() {

		List sectionList = new ArrayList();
		HashMap<String, String> map;

		for (int i = 0; i < sectionNames.size(); i++) {

			map = new HashMap<String, String>();
			// Concatenating with "" turns each element into text, so a null element shows as
			// "null".
			map.put("id", "" + sectionIds.get(i));
			map.put("name", "" + sectionNames.get(i));
			sectionList.add(map);
		}

		String[] from = { "id", "name" };
		int[] to = { R.id.sectionid, R.id.section_name };

		// bind section ids and names to the list
		adapter = new SimpleAdapter(getBaseContext(), sectionList,
				R.layout.realtimesectionitem, from, to);

		ListView sectionListView = (ListView) findViewById(R.id.sectionlistview);
		sectionListView.setAdapter(adapter);
		sectionListView.setTextFilterEnabled(true);

		// The click listener gets this activity, which gives it access to the section lists.
		sectionListView.setOnItemClickListener(new TagTrendSectionsItemClickListener(this));

	}

	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isConnected()) {

			return true;

		} else {

			return false;
		}

	}

	@Override
	public void onBackPressed() {

		// sectionsTask is assigned in onCreate, so it is not null here.
		if (sectionsTask.getStatus() == AsyncTask.Status.RUNNING) {

			sectionsTask.cancel(true);

		}

		finish();

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtimesections);

		progressDialog = new ProgressDialog(this);
		sectionsTask = new TagTrendSectionsLoadTask(this);

		searchInput = (EditText) findViewById(R.id.r_inputSearch);
		searchInput.setHint("Search Section");
		searchInput.setText("");
		searchInput.addTextChangedListener(new TagTrendSearchTextWatcher(this));

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String userName = mySharedPreferences.getString("prefUsername", "");
		String serverName = mySharedPreferences
				.getString("prefServername", "");
		// Both ids fall back to "1" when they are not stored.
		utilityId = mySharedPreferences.getString("UTILITYID", "1");
		userId = mySharedPreferences.getString("USERID", "1");

		noSectionsText = (TextView) findViewById(R.id.txtNoSections);

		// Forms server + "/" + instance + "/MWAPI/mobsectionwithparm/" + userId + "/M".
		sectionsUrl = serverName + "/" + getString(R.string.irev_instance)
				+ "/MWAPI/mobsectionwithparm/" + userId + "/M";

		// If there is internet connectivity;

		if (isOnline()) {

			try {

				sectionsTask = new TagTrendSectionsLoadTask(this);
				sectionsTask.execute(sectionsUrl);

			} catch (Exception e) {

				System.out.println("URL:" + e);

				AlertDialog.Builder builderSingle = new AlertDialog.Builder(
						TagTrendSections.this);

				builderSingle
						.setMessage(
								"Check that your host-address:port is reachable")
						.setTitle("No response from Server")
						.setPositiveButton("OK", null).setCancelable(true)
						.create().show();
			}
		}

	}
}
