/*
 * Shows live readings for the meter tags of one section, which arrives as intent extras. onCreate
 * reads the server name, port and decimal precision from shared preferences. It hands the
 * section's tag URL to RealTimeMeterTask and opens a socket.io connection whose "connect" and
 * "monitor-value" events go to RealTimeConnectListener and RealTimeTagCallback. populateTagList
 * builds one row per tag from the parallel lists tagIds, tagNames and tagUnits, and startMonitor
 * sends a "monitor-start" request for those tag ids. updateTagValue and updateTagColour find a row
 * by matching its id text to a tag id, and resolveTagColour reads the JSON rules kept at the same
 * index in tagColourRules.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bsh.EvalError;
import bsh.Interpreter;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

public class RealTime extends Activity {

	ProgressDialog progressDialog;
	boolean monitoring = false;
	String meterId = "";
	String meterName = "";
	String statusText = "";
	String serverHost = "";
	int serverPort = 0;

	/**
	 * Parallel lists: position i of tagIds, tagNames, tagUnits and tagColourRules describes the
	 * same tag, and populateTagList reads tagIds and tagUnits at every index below
	 * tagNames.size().
	 */
	ArrayList tagIds = new ArrayList();
	ArrayList tagNames = new ArrayList();
	ArrayList tagUnits = new ArrayList();
	ArrayList tagColourRules = new ArrayList();
	String sectionId = "";
	String sectionName = "";
	private static String monitorUrl = "";
	int precision = 0;

	private Socket mSocket;

	List tagList;
	SimpleAdapter tagAdapter;
	RealTimeMeterTask fetchTask;

	/**
	 * Builds the request by hand, so meterId and each tag id go in as raw text; for meterId 12 and
	 * tag ids 3 and 7 it sends {"MsgType" : "MonStart", "Meters":[{ "Meter_Id": 12 , "Tags" :
	 * [3,7]}]}. When monitoring is false it only closes the progress dialog and reports the server
	 * as unreachable.
	 */
	final void startMonitor() {
		if (monitoring) {

			String request = "{\"MsgType\" : \"MonStart\", \"Meters\":[{ \"Meter_Id\": "
					+ meterId + " , \"Tags\" : [";
			int i = 0;
			while (i < tagIds.size()) {
				// Commas go only between ids, so the first id has none and an empty tagIds gives
				// "Tags" : [].
				if (i == 0)
					request += tagIds.get(i).toString();
				else
					request += "," + tagIds.get(i).toString();

				i++;
			}
			request += "]}]}";
			progressDialog.setMessage("Fetching Readings...");
			mSocket.emit("monitor-start", request);

			final Timer timer = new Timer();
			// NoReadingsTimerTask runs once, 20 seconds later, on the Timer's own background
			// thread.
			timer.schedule(new NoReadingsTimerTask(RealTime.this), 20000);
		} else {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			Toast.makeText(this, "Unable to connect to Server",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks the rows added by populateTagList and changes only the first whose id text equals
	 * tagid; with precision 2, a reading of 3.14159 shows as 3.14. A tag with no row is ignored.
	 */
	public void updateTagValue(int tagid, double tagval) {
		LinearLayout rowsLayout = (LinearLayout) findViewById(R.id.realtimelistview);
		int i;
		for (i = 0; i < rowsLayout.getChildCount(); i++) {
			View row = rowsLayout.getChildAt(i);

			String rowTagId = ((TextView) row.findViewById(R.id.rt_tag_id)).getText()
					.toString().trim();
			String tagIdText = Integer.toString(tagid);

			if (rowTagId.equals(tagIdText)) {
				((TextView) row.findViewById(R.id.rt_tagval)).setText(String
						.format("%." + Integer.toString(precision) + "f", tagval)
						);
				break;
			}
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	public void populateTagList() {

		// Rows are appended to the layout, so calling this twice adds each tag's row twice.
		tagList = new ArrayList();

		int i;

		for (i = 0; i < tagNames.size(); i++) {
			HashMap map = new HashMap();

			// Ids are stored as text so the row's id view shows the decimal id that the update
			// methods compare against.
			map.put("id", "" + tagIds.get(i));
			map.put("name", "" + tagNames.get(i));
			map.put("value", "");
			map.put("unit", "" +tagUnits.get(i));

			tagList.add(map);
		}

		String[] from = new String[] { "id", "name", "value", "unit" };
		int[] to = new int[] { R.id.rt_tag_id, R.id.rt_tag_name,R.id.rt_tagval,R.id.rt_tag_unit };

		tagAdapter = new SimpleAdapter(getBaseContext(), tagList,
				R.layout.realtimeitem, from, to);

		LinearLayout rowsLayout = (LinearLayout) findViewById(R.id.realtimelistview);
		for (i = 0; i < tagAdapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a new row for each tag; the rows live
			// in a LinearLayout, so each stays in place for the later lookups by id.
			View row = tagAdapter.getView(i, null, null);
			rowsLayout.addView(row);
		}

		progressDialog.setMessage("Connecting to server...");
		final Timer timer = new Timer();
		// RealTimeRefreshTask runs once, 5 seconds after the rows are built.
		timer.schedule(new RealTimeRefreshTask(RealTime.this), 5000);		
	}
	public void updateTagColour(int tagid, double tagval) {

		LinearLayout rowsLayout = (LinearLayout) findViewById(R.id.realtimelistview);
		int i;
		for (i = 0; i < rowsLayout.getChildCount(); i++) {
			View row = rowsLayout.getChildAt(i);

			String rowTagId = ((TextView) row.findViewById(R.id.rt_tag_id)).getText()
					.toString().trim();
			String tagIdText = Integer.toString(tagid);

			if (rowTagId.equals(tagIdText)) {
				GradientDrawable bgShape = (GradientDrawable) ((Button) row.findViewById(
						R.id.btn_tagcolor)).getBackground().mutate();
				String colour = resolveTagColour(tagid, tagval);
				bgShape.setColor(Color.parseColor(colour));

				break;
			}
		}
	}
	/**
	 * Every rule whose expression evaluates to true overwrites colourCode, so the last true rule
	 * wins. An expression that fails to evaluate is skipped, and an empty or malformed rule string
	 * leaves the default grey.
	 */
	public String resolveTagColour(int tagId, double value) {
		String colourCode = "#949596";
		Boolean ruleHit = false;
		// Tag ids must be stored as strings, because the lookup matches the decimal text of
		// tagId.
		int index = tagIds.indexOf("" + tagId);
		String rule = tagColourRules.get(index).toString();

		if (!rule.equalsIgnoreCase("")) {

			try {
				JSONObject ruleJson = new JSONObject(rule);
				JSONArray rules = ruleJson.getJSONArray("tagcolour");
				int i = 0;
				while (i < rules.length()) {
					// Substitute the reading into the rule expression before evaluating it
					String expr = rules.getJSONObject(i).getString("expression")
							.replaceAll("value", "" + value);
					// A new interpreter per rule keeps variables set by one expression out of the
					// next.
					Interpreter interpreter = new Interpreter();
					try {
						String ruleResult = interpreter.eval(expr).toString();
						if (ruleResult.equalsIgnoreCase("true")) {
							colourCode = rules.getJSONObject(i).getString(
									"colour");
							ruleHit = true;
						}
					} catch (EvalError ex) {

					}
					i++;
				}

				if (!ruleHit)
					colourCode = "#949596";

			} catch (JSONException e) {
			}
		}
		return colourCode;
	}
	private Emitter.Listener connectListener = new RealTimeConnectListener(this);

	private Emitter.Listener monitorListener = new RealTimeTagCallback(this);

	@Override
	public void onBackPressed() {

		// fetchTask is never null here because onCreate creates one before any network check.
		if (fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			fetchTask.cancel(true);
		}
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime);
		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras; sectionId goes into the tag URL and sectionName
		// into the header.
		sectionId = extras.getString("sectionId");
		sectionName = extras.getString("sectionname");

		// Created even when offline, so onBackPressed can query its status.
		fetchTask = new RealTimeMeterTask(RealTime.this);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Digits after the decimal point for displayed readings; the default 0 shows whole
		// numbers.
		precision = preferences.getInt("PRECISION", 0);

		((TextView) findViewById(R.id.rt_sectionname)).setText("SECTION : "
				+ sectionName);
		progressDialog = new ProgressDialog(this);
		preferences.getString("prefUsername", "");
		String serverName = preferences.getString("prefServername", "");

		// The port is cut off only when a colon follows the scheme's "//"; a name without a port
		// is the host as it is.
		int portColon = serverName.lastIndexOf(":");
		serverHost = portColon > serverName.indexOf("//") ? serverName.substring(0,
				portColon) : serverName;

		// Any server name containing "https" takes the port stored as WCPORTSECURE, otherwise
		// WCPORT; either is 0 if unset.
		if (serverName.contains("https"))
			serverPort = preferences.getInt("WCPORTSECURE", 0);
		else
			serverPort = preferences.getInt("WCPORT", 0);

		System.out.println("IS IP : PORT --> " + serverHost + ":" + serverPort);

		monitorUrl = serverName + "/" + getString(R.string.irev_instance)
				+ "/MWAPI/mobmetertags/" + sectionId;

		if (isNetworkAvailable()) {

			try {
				System.out.println("URL:" + monitorUrl);
				fetchTask = new RealTimeMeterTask(RealTime.this);
				fetchTask.execute(monitorUrl);
			} catch (Exception e) {
				System.out.println("URL:" + e);

				new AlertDialog.Builder(this)
						.setMessage(
								"Check that your host-address:port is reachable")
						.setTitle("No response from Server")
						.setPositiveButton("OK", null).setCancelable(true)
						.create().show();

			}

		} else {

			// Whichever branch runs, the socket setup below still follows.
			new AlertDialog.Builder(this)
					.setMessage("Check your internet connection in phone settings")
					.setTitle("You are offline")
					.setPositiveButton("OK",
							new RealTimeFinishClickListener(this))
					.setCancelable(true)
					.setOnCancelListener(new RealTimeCancelListener(this))
					.create().show();

		}

		try {
			mSocket = IO.socket(serverHost + ":" + serverPort);
		} catch (URISyntaxException e) {

			Toast.makeText(this, "exception : " + e.getMessage(),
					Toast.LENGTH_SHORT).show();
			// No socket could be made, so there is nothing to listen on or connect.
			return;
		}

		// The connect listener is attached before connect() so it is in place when the connection
		// event arrives.
		mSocket.on("connect", connectListener);

		try {
			mSocket.connect();
		} catch (Exception e) {

			Toast.makeText(this, "exception : " + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		mSocket.on("monitor-value", monitorListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mSocket stays null when IO.socket failed in onCreate.
		if (mSocket != null)
			mSocket.disconnect();

	}

	@Override
	public void onPause() {

		super.onPause();
		// Leaving the screen ends the activity, so returning to it starts again from onCreate.
		finish();
	}
}
