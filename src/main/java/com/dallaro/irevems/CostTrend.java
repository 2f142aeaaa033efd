/*
 * Shows a stacked bar chart of cost per timezone period for one section over the last 30 or 365
 * days. onCreate reads the server, user and favourites from shared preferences, then starts
 * SectionLoadTask with the section URL. selectFavSection picks the stored favourite section in the
 * spinner and opens the gate that lets onItemSelected react. Each later section or duration change
 * rebuilds the cost-trend URL and, when trendRequested is set, runs a ServerRequestTask with it;
 * fillChart turns a JSON response into cumulative series and replaces the chart in the layout.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostTrend extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	
	SearchableSpinner sectionSpinner;
	Spinner durationSpinner;
	GraphicalView costChart;
	String serverName, username, sectionUrl;
	/**
	 * onItemSelected starts a cost-trend request only while this is true.
	 */
	boolean trendRequested = false;
	/**
	 * Stays false until selectFavSection runs, so selection callbacks fired while the spinners are
	 * being set up are ignored.
	 */
	boolean favSectionSelected = false;
	/**
	 * favDuration uses the same code that is sent to the server (durationIndex + 2); favSectionId
	 * is -1 when no favourite is stored.
	 */
	int favDuration, favSectionId;
	ServerRequestTask costTrendTask;
	SectionLoadTask sectionTask;
	ProgressDialog progressDialog ;
	List durationOptions = new ArrayList();
	List sectionNames = new ArrayList();
	/**
	 * Section ids as strings, kept parallel to sectionNames by index, so a spinner position maps
	 * to the id placed in the URL.
	 */
	List sectionIds = new ArrayList();
	String selectedSectionId = "";
	String selectedSectionName = "";
	/**
	 * Duration spinner position: 0 for 30 days, 1 for 365 days; the server receives this value
	 * plus 2.
	 */
	int durationIndex = 0;

	private String costTrendUrl = "";
	/**
	 * Series colours are picked by timezone position, so the j-th timezone gets chartColors[j].
	 */
	String[] chartColors = { "#ef5350", "#42A5F5", "#FFCA28", "#AB47BC",
			"#66BB6A", "#8D6E63", "#EC407A", "#5C6BC0", "#26C6DA", "#FFA726",
			"#78909C", "#FF7043", "#26A69A", "#7E57C2", "#827717", "#b71c1c",
			"#BF360C", "#ff5252", "#1DE9B6", "#DCE775", "#A1887F", "#ef9a9a",
			"#4CAF50", "#880E4F", "#004D40", "#607D8B", "#651FFF", "#9E9D24",
			"#ffcdd2", "#F8BBD0", "#E1BEE7", "#D1C4E9", "#FFCCBC", "#C8E6C9",
			"#DCEDC8", "#3E2723", "#F50057", "#FFEB3B", "#03A9F4", "#FFD740",
			"#424242", "#FF5722", "#009688", "#00C853", "#FF6E40", "#64FFDA",
			"#B388FF", "#CDDC39", "#F57F17", "#C51162", "#e57373", "#2196F3",
			"#AFB42B", "#5D4037", "#311B92", "#546E7A", "#AA00FF", "#3F51B5",
			"#00B8D4", "#F48FB1" };

	String utilityId = "";
	String userId = "";

	@Override
	public void onClick(View v) {
	}

	/**
	 * Maps a month number string to its three-letter abbreviation, e.g. "03" parses to 3 and gives
	 * "Mar". Numbers outside 1 to 12 give the text "null", and non-numeric input makes parseInt
	 * throw NumberFormatException.
	 */
	private String monthName(String month) {
		String name = "null";
		switch (Integer.parseInt(month)) {
		case 1:
			name = "Jan";
			break;
		case 2:
			name = "Feb";
			break;
		case 3:
			name = "Mar";
			break;
		case 4:
			name = "Apr";
			break;
		case 5:
			name = "May";
			break;
		case 6:
			name = "Jun";
			break;
		case 7:
			name = "Jul";
			break;
		case 8:
			name = "Aug";
			break;
		case 9:
			name = "Sep";
			break;
		case 10:
			name = "Oct";
			break;
		case 11:
			name = "Nov";
			break;
		case 12:
			name = "Dec";
			break;
		}
		return name;
	}

	private void resetSelection() {
	}

	/**
	 * Looks up the favourite by the string form of favSectionId and falls back to the first
	 * section when it is absent, including the -1 default. Index 0 is read in that case, so the
	 * section lists must already hold at least one entry. Setting favSectionSelected last is what
	 * enables onItemSelected.
	 */
	public void selectFavSection() {
		System.out.println("Favsectionid : " + favSectionId);
		int position = sectionIds.indexOf(Integer.toString(favSectionId));
		if (position == -1) {
			position = 0;
		}
		sectionSpinner.setSelection(position);
		System.out.println("Favsection : "
				+ sectionNames.get(position).toString());
		System.out.println("favduration : " + favDuration);
		favSectionSelected = true;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.costtrend);
		System.out.println("egtting intocost trend");
		progressDialog = new ProgressDialog(this);
		costTrendTask = new ServerRequestTask(this, this);
		sectionTask = new SectionLoadTask(this);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(CostTrend.this);

		// The "NULL" defaults mark a missing server or user setting and are checked below before
		// any request; the utility and user ids fall back to "1".
		serverName = prefs.getString("prefServername", "NULL");
		username = prefs.getString("prefUsername", "NULL");
		utilityId = prefs.getString("UTILITYID", "1");
		userId = prefs.getString("USERID", "1");
		favDuration = prefs.getInt("DURATION", 0);
		favSectionId = prefs.getInt("FAVSECTIONID", -1);

		sectionSpinner = (SearchableSpinner) findViewById(R.id.sp_section_c);
		sectionSpinner.setOnItemSelectedListener(this);
		sectionSpinner.setTitle("Select Section");

		durationOptions.add("Last 30 days");
		durationOptions.add("Last 365 days");

		durationSpinner = (Spinner) findViewById(R.id.sp_duration_c);
		ArrayAdapter durationSpinnerArrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, durationOptions);
		durationSpinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		durationSpinner.setAdapter(durationSpinnerArrayAdapter);
		// Turns the stored duration code into a spinner position, e.g. code 3 selects position 1
		// ("Last 365 days"); codes 0 or 1 leave position 0.
		if (favDuration > 1) {
			durationSpinner.setSelection(favDuration - 2);
			durationIndex = favDuration - 2;
		} else
			durationIndex = 0;
		durationSpinner.setOnItemSelectedListener(this);

		// Requests start only when both server and username are set and non-empty; otherwise a
		// toast points to Settings. Without a network, nothing is requested and no message
		// appears.
		if (!(serverName.toString().equals("NULL"))
				&& !(username.toString().equals("NULL"))
				&& !(serverName.toString().equals(""))
				&& !(username.toString().equals(""))) {

			if (isNetworkAvailable()) {

				try {
					// The section list URL uses the user id and the fixed "B" segment; any
					// exception while building it or starting the task shows the unreachable-host
					// dialog.
					sectionUrl = serverName + "/"
							+ getString(R.string.irev_instance)
							+ "/MWAPI/mobsectionwithparm/" + userId + "/" + "B";
					System.out.println("section Inbound String Generated!:"
							+ sectionUrl);
					sectionTask = new SectionLoadTask(this);
					sectionTask.execute(sectionUrl);
				} catch (Exception e) {
					System.out.println("URL:" + e);
					new AlertDialog.Builder(this) // Alert Dialog to warn User
													// if URL is malformed
							.setMessage("Check that your host-address:port is reachable")
							.setTitle("No response from Server")
							.setPositiveButton("OK", null).setCancelable(true)
							.create().show();
				}
			}
		} else {
			Toast.makeText(this,
					"Please configure User/Server profiles in Settings!",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chart, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Zoom reset applies only once fillChart has built a chart.
		if (id == R.id.action_zoomreset && costChart != null) {
			costChart.zoomReset();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The parent id tells which spinner changed: a section change updates the id and name, and a
	 * duration change updates durationIndex. The URL always combines both current values, e.g.
	 * section "12", utility "1" and position 1 end in /getcosttrend/12/1/3.
	 */
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		if (favSectionSelected) {

			if (parent.getId() == R.id.sp_section_c) {
				sectionSpinner.setSelection(pos);
				selectedSectionId = (String) sectionIds.get(pos);
				selectedSectionName = sectionSpinner.getSelectedItem()
						.toString();
			} else if (parent.getId() == R.id.sp_duration_c) {
				durationSpinner.setSelection(pos);
				durationIndex = pos;
			}
			resetSelection();
			costTrendUrl = serverName + "/"
					+ getString(R.string.irev_instance)
					+ "/MWAPI/getcosttrend/" + selectedSectionId + "/"
					+ utilityId + "/" + (durationIndex + 2);
			System.out.println("URL : " + costTrendUrl);
			if (isNetworkAvailable()) {
				try {
					// A fresh task is created for each request because an AsyncTask instance can
					// be executed only once.
					if(trendRequested){
					costTrendTask = new ServerRequestTask(CostTrend.this,
							CostTrend.this);
					costTrendTask.execute(costTrendUrl);
					}
				} catch (Exception e) {
					System.out.println("URL:" + e);
					Toast.makeText(CostTrend.this.getApplicationContext(),
							"oops! Server is Offline!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Offline, the dialog's OK and cancel actions go to CostTrendOkListener and
				// CostTrendCancelListener.
				new AlertDialog.Builder(this)
						.setMessage("Check your internet connection in phone settings")
						.setTitle("You are offline")
						.setPositiveButton("OK", new CostTrendOkListener(this))
						.setCancelable(true)
						.setOnCancelListener(new CostTrendCancelListener(this))
						.create().show();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Converts 10sp to pixels for the current screen density, so chart text scales with the
	 * device; titles are set slightly larger than labels.
	 */
	public void styleChart(XYMultipleSeriesRenderer plot) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				10, getResources().getDisplayMetrics());
		/* Styling Chart */
		plot.setAxisTitleTextSize(1 + textSize); /* setting Axis title textsize */

		plot.setChartTitleTextSize(3 + textSize); /* setting Chart title textsize */

		plot.setLabelsTextSize(textSize); /* setting Axis label textsize*/

		plot.setChartValuesTextSize(textSize); /* setting valuetextsize*/

		plot.setLegendTextSize(textSize); /* setting legendtextsize*/
	}

	/**
	 * Expects a "timezones" array whose entries each have a "timeperiod", and a "costtrend" array
	 * ordered by date with one entry per timezone for each date, in timezone order. Builds one
	 * series per timezone, styles the renderer and swaps the chart view. Any JSON or other
	 * exception shows a toast and closes the activity.
	 */
	public void fillChart(String response) {
		
		XYMultipleSeriesDataset chartData = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer plot = new XYMultipleSeriesRenderer();
		
		System.out.println("inside chart fill");
		LinearLayout chartLayout = (LinearLayout) findViewById(R.id.Chart_layout_costrend);

		String axisTitle = "";

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(CostTrend.this);/* Used for getting the preferences */

		try { /* Building try-catch block which catches the JSON exception */
			// Position 0 is plotted per day and position 1 per month.
			switch (durationIndex) {
			case 0:
				axisTitle = "Days";
				break;
			case 1:
				axisTitle = "Months";
				break;
			}
			/*--------------------------XVALUES PARSING STARTS HERE------------------------------*/
			JSONObject jsonObject = new JSONObject(response); /*Building a JSONObject from the result string*/
			
			double yAxisMax = 0 ;

			
			System.out.println("length of json is : " + jsonObject.length());
			JSONArray timezoneArray = jsonObject.getJSONArray("timezones"); /*Getting the array containing the timezone info*/
			XYSeries[] timezones = new XYSeries[timezoneArray.length()];/*One series per timezone */

			/*Parsing the timezone array*/
			for (int i = 0; i < timezoneArray.length(); i++) {
				JSONObject timezoneObject = timezoneArray.getJSONObject(i);
				String timePeriod = timezoneObject.getString("timeperiod");
				timezones[i] = new XYSeries(timePeriod);

			}
			JSONArray resultArray = jsonObject
					.getJSONArray("costtrend");/*Creating a resultArray to parse the main response*/

			/*--------------------------Y VALUES PARSING STARTS HERE------------------------------*/
			if (resultArray.length() != 0 && timezoneArray.length() != 0) {
				// One date per group of timezone entries, so 90 entries with 3 timezones give 30
				// dates; the entry count must be a multiple of the timezone count.
				String xValues[] = new String[resultArray.length()
						/ timezones.length];

				/* Parsing result JSONArray */
				String retrievedDate;
				double yValueRow [] = new double [timezones.length] ;
				double totalYvalue = 0.0 ;
				int dateIndex = 0;/* Used for parsing */
				int decimalprecision = prefs.getInt("PRECISION", 0) ; /* Used for setting Precision for Y Axis */
				// Steps one date group at a time; the date comes from the group's first entry, and
				// dateIndex becomes that bar's x position.
				for (int i = 0 ; i < resultArray.length() ; i += timezones.length){
					retrievedDate = resultArray.getJSONObject(i).getString("dtdate");/* Parsing the dates*/
					xValues[dateIndex] = retrievedDate;/* Populating the xvalues[] */
					
					totalYvalue = 0.0 ;
					double cost = 0.0;
					
				/*--------------------CUMULATIVE VALUE CALCULATION FOR EVERY TIMEZONE------------------*/
					for (int stack = 0; stack < timezones.length; stack++) {
						// Rounds each cost to PRECISION decimals via text formatted with
						// Locale.US, so the decimal separator is a dot that parseDouble accepts;
						// with precision 2, 12.3456 becomes 12.35.
						cost = Double.parseDouble(String.format(Locale.US, "%."+Integer.toString(decimalprecision)+"f", resultArray.getJSONObject(i + stack).getDouble("cost")));
						// Stores running totals: costs 10, 5 and 2 become 10, 15 and 17. The last
						// series therefore equals the full total for the date, which is why only
						// it displays values, and yAxisMax tracks the largest total.
						yValueRow[stack] = totalYvalue + cost;
						totalYvalue = totalYvalue + cost ;
						if (totalYvalue > yAxisMax) {
							yAxisMax = totalYvalue;
						} 
						
					}
					
					/**************** POPULATING SERIES DATA *********************/
					for (int z = 0 ; z < timezones.length ; z++){
					timezones[z].add((dateIndex),
								Double.parseDouble(String.format(Locale.US, "%."+Integer.toString(decimalprecision)+"f", yValueRow[z])));
					}
					dateIndex++;
				}

				XYSeriesRenderer stackParts[] = new XYSeriesRenderer[timezones.length];/* One style per timezone */
				for (int j = 0; j < timezones.length; j++) {
					XYSeriesRenderer stackpart = new XYSeriesRenderer();
					stackpart.setColor(Color.parseColor(chartColors[j]));
					stackpart.setFillPoints(true);
					stackpart.setLineWidth(3.0f);
					// Only the last, topmost series displays its values.
					if (j == (timezones.length - 1)) {
						stackpart.setDisplayChartValues(true);
					}
					stackpart.setChartValuesTextAlign(Paint.Align.CENTER);
					stackParts[j] = stackpart;
				}
				// Starting x at -1 keeps the first bar, at 0, off the axis edge.
				plot.setXAxisMin(-1.0);
				plot.setYAxisMin(0.0);

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				
				// Low and medium density screens start with a window ending at x 5 instead of 7,
				// so fewer bars show at once; panning reaches the rest.
				if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW
						|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
					plot.setXAxisMax(5.0);
				} else {
					plot.setXAxisMax(7.0);
				}

				plot.setAxesColor(getResources().getColor(R.color.graph_axis_title_colour));/* Setting the axes colour*/

				plot.setLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));/* Setting the labels colour*/

				plot.setYLabelsColor(0,
						getResources()
								.getColor(R.color.graph_axis_title_colour));

				plot.setXLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));/* Setting the Xaxisvaluetextcolour*/

				plot.setShowLegend(true);/* Setting legend shown*/

				plot.setFitLegend(true);/* Setting legend fitted*/

				// Adds one third of headroom above the tallest bar for the value labels: a maximum
				// of 30 gives an axis top of 40.
				plot.setYAxisMax(yAxisMax + (yAxisMax / 3));
				plot.setYLabels(10);/* Setting Ylabels required*/

				plot.setShowGrid(true);
				plot.setShowGridY(true);
				plot.setShowGridX(true);
				// Zero numeric x labels, so only the date text labels added below appear.
				plot.setXLabels(0);/* Setting Xlabels count*/

				plot.setBarSpacing(1.0);/* Setting bar spacing*/

				plot.setXTitle(axisTitle);/* Setting Xaxis title*/

				plot.setYTitle(prefs.getString("CURRENCY", "INR"));/* Setting Yaxis title*/

				plot.setYLabelsAlign(Paint.Align.LEFT);
				plot.setApplyBackgroundColor(true);/* Setting background colour applied*/

				plot.setMarginsColor(getResources().getColor(
						R.color.graph_backcolor));
				
				plot.setBackgroundColor(Color.WHITE);// BG colour

				// Daily labels use characters 8 and 9 of each date; monthly labels read the first
				// two characters as a month number through monthName.
				for (int s = 0; s < xValues.length; s++) {

					if (durationIndex == 0) {
						plot.addXTextLabel(s, xValues[s].substring(8, 10));/*Adding X text label*/
					} else if (durationIndex == 1) {
						plot.addXTextLabel(s, monthName(xValues[s].substring(0, 2)));/*Adding X text label*/
					}
				}
				// Series and their styles are added in reverse order so that index i of each stays
				// paired.
				for (int i = timezones.length - 1; i >= 0; i--) { /*Creating parts of the Stack-Chart*/
					chartData.addSeries(timezones[i]);
					plot.addSeriesRenderer(stackParts[i]);
				}

				// Pan and zoom bounds run one unit beyond series 0's x values, e.g. 30 dates give
				// -1 to 30, and y runs from 0 to yAxisMax. Every series uses the same x positions,
				// so series 0 stands for all of them.
				double[] range = {
						timezones[0].getMinX() - 1, /* Setting x Min Value of Series */
						timezones[0].getMaxX() + 1, /* Setting x Max Value of Series */
						0, yAxisMax}; /* Setting y Min/Max Value of Series */

				plot.setPanEnabled(true, false); /* Setting Panning for chart */

				plot.setMargins(new int[] { 40, 70, 40, 60 }); /* Setting Margins for chart */

				plot.setPanLimits(range);
				plot.setZoomLimits(range);
				plot.setInScroll(true);

				styleChart(plot);
				
				plot.setExternalZoomEnabled(true);

				costChart = ChartFactory.getBarChartView(this, chartData, plot,
						BarChart.Type.STACKED);
				System.out.println("chart initialized");
				// Old views are cleared first so a redraw after a new selection leaves exactly one
				// chart.
				chartLayout.removeAllViews();
				chartLayout.addView(costChart);

				System.out.println("chart added to layout");

			} else {
				
				// Shown when either array is empty; no new chart is built and the layout keeps
				// whatever it held.
				new AlertDialog.Builder(this)
						.setMessage(
								"No data for the selected section in the chosen time frame. Try a different option")
						.setTitle("No data to display")
						.setPositiveButton("OK", new CostTrendNoOpClickListener(this))
						.setCancelable(true)
						.setOnCancelListener(new CostTrendNoOpCancelListener(this))
						.create().show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this,
					"An internal error occured. Try again later", Toast.LENGTH_SHORT)
					.show();
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this,
					"An internal error occured. Try again later", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * Returns false when getActiveNetworkInfo reports no active network (null) or when that
	 * network is not connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onBackPressed() {
		// Both tasks are created in onCreate, so these checks never meet null; only a running task
		// is cancelled before the activity closes.
		if (costTrendTask.getStatus() == AsyncTask.Status.RUNNING) {
			costTrendTask.cancel(true);
		}
		if (sectionTask.getStatus() == AsyncTask.Status.RUNNING) {
			sectionTask.cancel(true);
		}
		finish();

	}
}
