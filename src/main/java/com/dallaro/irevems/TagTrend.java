/*
 * Shows a trend chart of one tag attribute for the section whose id and name arrive in the
 * starting intent. onCreate reads the server and user from preferences, fills the duration spinner
 * and starts TagDataLoadTask on the section's tag list. Choosing an attribute or duration builds a
 * report URL and, while reloadOnSelect is true, starts TagTrendFetchTask. fillChart turns the
 * report JSON into a cubic line chart with min, average and max labels. buildTicks then writes the
 * x-axis labels from the timestamps, plot and chartView that fillChart stored, so it must run
 * after fillChart.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.util.MathHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagTrend extends Activity implements OnClickListener,
		OnItemSelectedListener {

	/**
	 * Both hold the "NULL" default when the preference is missing, which onCreate treats as not
	 * configured.
	 */
	String serverName, userName;
	ProgressDialog progressDialog;
	TagDataLoadTask tagListTask;
	TagTrendFetchTask reportTask;

	SearchableSpinner attributeSpinner;
	Spinner durationSpinner;
	/**
	 * onItemSelected starts a report fetch only while this is true; it starts out false.
	 */
	boolean reloadOnSelect = false;
	boolean busy = false;

	GraphicalView chartView;
	XYMultipleSeriesRenderer plot;

	int duration;
	List durationOptions = new ArrayList();;
	/**
	 * attributeCodes and attributeUnits are read by spinner position, so all three lists must keep
	 * the spinner's item order.
	 */
	List attributeNames = new ArrayList();
	List attributeCodes = new ArrayList();
	List attributeUnits = new ArrayList();
	String attributeCode = "";
	String attributeName = "";
	String sectionId, sectionName;
	/**
	 * 0 means "Last 24 hours" and 1 means "Last 7 days", following the order of durationOptions.
	 * It is sent as the last URL segment and also picks the tick format and zoom limit.
	 */
	int durationIndex = 0;
	double avgValue = 0, minValue, maxValue;

	String tagUrl;
	private String reportUrl = "";

	float zoomLevel = 1.0f;

	/**
	 * One timestamp per plotted point, indexed by x value. buildTicks reads the month at 5–7, the
	 * day at 8–10 and the time from 11 onward.
	 */
	String[] timestamps = null;
	int periodCount = 0;

	/**
	 * Returns true only when there is an active network and it reports itself connected.
	 */
	public boolean isOnline() {
		ConnectivityManager ConnectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = ConnectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isConnected()) {

			return true;

		} else {

			return false;
		}

	}

	@Override
	public void onBackPressed() {

		// Both task fields are assigned in onCreate, so they are not null here; only a running
		// task is cancelled.
		if (reportTask.getStatus() == AsyncTask.Status.RUNNING) {
			reportTask.cancel(true);
		}
		if (tagListTask.getStatus() == AsyncTask.Status.RUNNING) {
			tagListTask.cancel(true);
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tagtrend);

		progressDialog = new ProgressDialog(this);

		reportTask = new TagTrendFetchTask(this, this);
		tagListTask = new TagDataLoadTask(this);

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		serverName = mySharedPreferences.getString("prefServername", "NULL");
		userName = mySharedPreferences.getString("prefUsername", "NULL");
		// Read here but not used elsewhere in this class.
		duration = mySharedPreferences.getInt("DURATION", 0);

		// Receive selected section from previous activity
		Bundle extras = getIntent().getExtras();
		// Throws if the activity was started without extras, because extras is then null.
		sectionId = extras.getString("sectionId");
		sectionName = extras.getString("sectionname");

		// Set title of this activity to the name of section
		setTitle(sectionName);

		// Handling Attribute spinner
		attributeSpinner = (SearchableSpinner) findViewById(R.id.sp_attribute_m);
		attributeSpinner.setOnItemSelectedListener(this);
		attributeSpinner.setTitle("Select Attribute");

		// Handling Duration spinner
		durationOptions.add("Last 24 hours");

		durationOptions.add("Last 7 days");

		// Populate the durations to the Spinner
		durationSpinner = (Spinner) findViewById(R.id.sp_duration_m);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, durationOptions);
		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		durationSpinner.setAdapter(dataAdapter);
		// Matches the spinner's initial first item, "Last 24 hours".
		durationIndex = 0;
		durationSpinner.setOnItemSelectedListener(this);

		// If credentials are not configured , prompt user to configure the
		// settings
		if (serverName.toString().equals("NULL")
				|| userName.toString().equals("NULL")
				|| serverName.toString().equals("")
				|| userName.toString().equals("")) {

			// With missing credentials no load starts, so the attribute spinner stays empty.
			Toast toast = Toast.makeText(this,
					"Please configure User/Server profiles in Settings!",
					Toast.LENGTH_SHORT);
			toast.show();

		}

		else {

			// When offline, onCreate starts no load and shows no message.
			if (isOnline()) {

				try {

					// Forms server + "/" + instance + "/MWAPI/mobmetertags/" + sectionId.
					tagUrl = serverName + "/"
							+ getString(R.string.irev_instance)
							+ "/MWAPI/mobmetertags/" + sectionId;

					System.out.println("section Inbound String Generated!:"
							+ tagUrl);

					// Load Attribute spinner data for the selected section

					tagListTask = new TagDataLoadTask(this);
					tagListTask.execute(tagUrl);

				} catch (Exception e) {

					System.out.println("URL:" + e);

					AlertDialog.Builder builderSingle = new AlertDialog.Builder(
							TagTrend.this);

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chart, menu);

		return true;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long rowId) {

		// Both spinners share this listener, so the parent id tells which selection changed.
		if (parent.getId() == R.id.sp_attribute_m) {

			attributeSpinner.setSelection(position);
			attributeCode = (String) attributeCodes.get(position);
			attributeName = attributeSpinner.getSelectedItem().toString();

		}

		else if (parent.getId() == R.id.sp_duration_m) {

			durationSpinner.setSelection(position);
			durationIndex = position;
		}

		// Construct the REST API call
		if (!attributeCode.equals("")) {

			reportUrl = serverName + "/" + getString(R.string.irev_instance)
					+ "/MWAPI/gettagreport/" + sectionId + "/" + attributeCode
					+ "/" + durationIndex;
			System.out.println("URL : " + reportUrl);

			// Load the tag report in a background task
			if (isOnline()) {

				try {
					if (reloadOnSelect) {

						// A new task is made each time because an AsyncTask can execute only once.
						reportTask = new TagTrendFetchTask(this, this);

						reportTask.execute(reportUrl);

					}
				}

				catch (Exception e) {
					System.out.println("URL:" + e);
					Toast.makeText(getApplicationContext(),
							"oops! Server is Offline!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Both the OK button and cancelling hand this activity to the close listeners.
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(
						this);

				builderSingle
						.setMessage(
								"Check your internet connection in phone settings")
						.setTitle("You are offline")
						.setPositiveButton("OK",
								new TagTrendCloseClickListener(this))
						.setCancelable(true)
						.setOnCancelListener(
								new TagTrendCloseCancelListener(this))
						.create().show();

			}

		}

	}

	public void applyChartStyle(XYMultipleSeriesRenderer plot) {
		// Converts 10sp to pixels. At a scale factor of 2 this is 20px, so axis titles are 21px
		// and the chart title is 23px.
		float baseTextSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 10, getResources()
						.getDisplayMetrics());

		plot.setAxisTitleTextSize(baseTextSize + 1.0f);

		plot.setChartTitleTextSize(baseTextSize + 3.0f);

		plot.setLabelsTextSize(baseTextSize);

		plot.setChartValuesTextSize(baseTextSize);
	}

	/**
	 * Takes the report JSON and rebuilds the dataset, renderer and statistics from scratch on
	 * every call.
	 */
	public void fillChart(String result) {

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Using precision selected in Settings if not default
		int precision = mySharedPreferences.getInt("PRECISION", 0);

		// Creating a new multiple data set - which consists of one
		// series, representing the graph line
		XYMultipleSeriesDataset multipleDataSet;
		LinearLayout layout;

		multipleDataSet = new XYMultipleSeriesDataset();
		plot = new XYMultipleSeriesRenderer();
		double total = 0;
		avgValue = 0;
		minValue = 0;
		maxValue = 0;

		System.out.println("inside chart fill");
		layout = (LinearLayout) findViewById(R.id.Chart_layout_maxdemand);
		zoomLevel = 1;

		// Reading the user data into an array
		XYSeries mySeries = new XYSeries("Tag");
		JSONArray summary = null;
		int count = 0;
		double nonZeroCount = 0;

		try {
			JSONObject json = new JSONObject(result);
			summary = json.getJSONArray("usagesummary");

			int individualCount = summary.length();

			// With no rows, only a dialog appears: the previous chart, timestamps and periodCount
			// stay as they were.
			if (individualCount == 0) {
				new AlertDialog.Builder(this).setMessage("No data for the selected section in the chosen time frame. Try a different option").setTitle("No data to display").setPositiveButton("OK", new TagTrendNoOpClickListener(this)).setCancelable(true).setOnCancelListener(new TagTrendNoOpCancelListener(this)).create().show();
			} else {

				periodCount = summary.length();
				timestamps = new String[periodCount];

				for (int i = 0; i < summary.length(); i++) {

					count++;
					timestamps[i] = summary.getJSONObject(i).getString("Alert_Prd");
					double reading = summary.getJSONObject(i)
							.getDouble("Alert_Cnt");
					// Each value is rounded to the precision set in Settings before it is plotted
					// or counted. With precision 0, 2.6 becomes 3.0, so min, max and average all
					// use the rounded values. The fixed locale keeps the decimal point that
					// parseDouble expects.
					String roundedText = String.format(Locale.US,
							"%." + Integer.toString(precision) + "f", reading);
					double roundedValue = Double.parseDouble(roundedText);
					mySeries.add(i, roundedValue);
					// The first reading seeds both min and max, even when it is zero.
					if (count == 1) {
						minValue = roundedValue;
						maxValue = roundedValue;
					}
					if (roundedValue > maxValue) {
						maxValue = roundedValue;
					}

					total += roundedValue;

					// Min considers only positive values, and a min of 0 is replaced by the first
					// positive one. Readings 0, 5, 3 give min 3, max 5, total 8 and a non-zero
					// count of 2.
					if (roundedValue > 0) {
						nonZeroCount++;
						if ((roundedValue < minValue) || (minValue == 0)) {
							minValue = roundedValue;
						}
					}
				}

				// Average over the non-zero values
				if (nonZeroCount > 0)
					avgValue = total / nonZeroCount;
				else
					avgValue = 0;

				((TextView) findViewById(R.id.md_min)).setText("Min : "
						+ String.format(
								"%." + Integer.toString(precision) + "f",
								minValue));
				((TextView) findViewById(R.id.md_avg)).setText("Avg : "
						+ String.format(
								"%." + Integer.toString(precision) + "f",
								avgValue));
				((TextView) findViewById(R.id.md_max)).setText("Max : "
						+ String.format(
								"%." + Integer.toString(precision) + "f",
								maxValue));

				// Adding the data set of points to graph
				multipleDataSet.addSeries(mySeries);

				DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
				XYSeriesRenderer lineStyle = new XYSeriesRenderer();
				lineStyle.setColor(getResources()
						.getColor(R.color.graph_line_maxdemand));
				lineStyle.setFillPoints(true);
				// depending on screen density
				if ((displaymetrics.densityDpi == DisplayMetrics.DENSITY_LOW)
						|| (displaymetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)) {
					lineStyle.setLineWidth(1.0f);
				} else {
					lineStyle.setLineWidth(2.0f);
				}
				// circle point shape
				lineStyle.setPointStyle(PointStyle.CIRCLE);
				// Paint.Align.CENTER - align to center
				lineStyle.setChartValuesTextAlign(Paint.Align.CENTER);

				// Starting the x axis at -1 leaves space before the first point, which sits at x
				// 0.
				plot.setXAxisMin(-1.0);
				plot.setYAxisMin(0.0);
				plot.setAxesColor(getResources().getColor(
						R.color.graph_axis_title_colour));
				plot.setLabelsColor(getResources().getColor(
						R.color.graph_axis_title_colour));
				plot.setYLabelsColor(0, getResources().getColor(
						R.color.graph_axis_title_colour));
				plot.setXLabelsColor(getResources().getColor(
						R.color.graph_axis_title_colour));
				plot.setShowLegend(false);
				// Adds a third of the peak as headroom, so a peak of 90 gives an axis top of 120.
				plot.setYAxisMax(mySeries.getMaxY()
						+ (mySeries.getMaxY() / 3.0));
				plot.setYLabels(10);
				plot.setShowGrid(true);
				plot.setShowGridY(true);
				plot.setShowGridX(true);
				// Turns off numeric x labels, so only the text labels from buildTicks show.
				plot.setXLabels(0);

				String selectedAttribute = attributeSpinner.getSelectedItem()
						.toString();
				int position = attributeSpinner.getSelectedItemPosition();
				// attributeUnits must follow the same order as the spinner items, because the
				// selected position is used to look up the unit.
				String selectedUnit = ((String) attributeUnits.get(position))
						.toString();

				if (!selectedUnit.equals("")) {

					plot.setChartTitle(selectedAttribute + " (" + selectedUnit + ")");

				} else {

					plot.setChartTitle(selectedAttribute);

				}
				plot.setYLabelsAlign(Paint.Align.LEFT);
				plot.setApplyBackgroundColor(true);
				plot.setMarginsColor(getResources().getColor(R.color.graph_backcolor));
				plot.setBackgroundColor(Color.WHITE);
				System.out.println("going to set labels ... ");

				if ((displaymetrics.densityDpi == DisplayMetrics.DENSITY_LOW)
						|| (displaymetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)) {

					plot.setPointSize(2.0f);
				} else {

					plot.setPointSize(5.0f);
				}

				plot.addSeriesRenderer(lineStyle);
				// Chart bounds taken from the series
				double[] arBound = {mySeries.getMinX() - 1,
						mySeries.getMaxX() + 1,
						mySeries.getMinY(), mySeries.getMaxY()};
				plot.setPanEnabled(true, false);

				plot.setPanLimits(arBound);

				plot.setZoomLimits(arBound);

				// This caps how far the x range can zoom in: 6 for 24 hours, 4 for 7 days.
				if (durationIndex == 0)

					plot.setZoomInLimitX(6.0);

				else

					plot.setZoomInLimitX(4.0);

				plot.setInScroll(true);

				applyChartStyle(plot);

				plot.setExternalZoomEnabled(true);

				// Draws a cubic-smoothed line with a smoothness of 0.2.
				chartView = ChartFactory.getCubeLineChartView(this, multipleDataSet,
						plot, 0.2f);
				System.out.println("chart initialized");
				layout.removeAllViews();
				layout.addView(chartView);
				System.out.println("chart added to layout");
				// Must run after chartView is assigned, because buildTicks repaints it.
				buildTicks(false);

				chartView.addZoomListener(new TagTrendZoomListener(this), true, true);
				chartView.addPanListener(new TagTrendRefreshListener(this));

			}

		} catch (JSONException e) {

			// Bad JSON, or any other failure while building the chart, shows a toast and closes
			// the activity.
			Toast toast = Toast
					.makeText(this,
							"An internal error occured. Try again later",
							Toast.LENGTH_SHORT);
			toast.show();
			finish();

		} catch (Exception e) {

			Toast toast = Toast
					.makeText(this,
							"An internal error occured. Try again later",
							Toast.LENGTH_SHORT);
			toast.show();
			finish();

		}
	}

	/**
	 * Clamps the visible x range to 0..periodCount-1 and asks MathHelper for up to maxLabels tick
	 * positions. Each tick is labelled from the timestamp at its rounded index. For example, the
	 * initial range -1..24 with 24 points becomes 0..23.
	 */
	void buildTicks(boolean zoom) {
		try {
			double currentMin = plot.getXAxisMin();
			double currentMax = plot.getXAxisMax();
			int maxLabels = 7;

			if (currentMin < 0)
				currentMin = 0;

			// Clamping keeps the rounded tick indexes inside timestamps.
			if ((currentMax < 0) || (currentMax >= periodCount))
				currentMax = periodCount - 1;

			DisplayMetrics myMetrics = getResources().getDisplayMetrics();
			int densityCode = myMetrics.densityDpi;

			System.out.println("Min  : " + currentMin + " Max : " + currentMax
					+ " Period : " + periodCount);

			plot.clearXTextLabels();
			// The 24-hour view shows only the time, the zoomed 7-day view shows "dd/MM time", and
			// the unzoomed 7-day view shows "dd/MM".
			if (durationIndex == 0) {

				// Low and medium density use 5 labels instead of 7.
				if ((densityCode == DisplayMetrics.DENSITY_LOW) || (densityCode == DisplayMetrics.DENSITY_MEDIUM))
					maxLabels = 5;

				List<Double> ticks = MathHelper.getLabels(currentMin, currentMax,
						maxLabels);
				for (double d : ticks) {
					plot.addXTextLabel(d,
							timestamps[(int) Math.round(d)]
									.substring(11));
				}
			} else {
				if (zoom) {
					if ((densityCode == DisplayMetrics.DENSITY_LOW) || (densityCode == DisplayMetrics.DENSITY_MEDIUM))
						maxLabels = 3;
					else
						maxLabels = 5;
					List<Double> ticks = MathHelper.getLabels(currentMin,
							currentMax, maxLabels);
					for (double d : ticks) {
						String month = timestamps[(int) Math.round(d)]
								.substring(5, 7);
						String date = timestamps[(int) Math.round(d)].substring(
								8, 10);
						plot.addXTextLabel(d,
								date
										+ "/"
										+ month
										+ " "
										+ timestamps[(int) Math
												.round(d)].substring(11));
					}
				} else {
					if ((densityCode == DisplayMetrics.DENSITY_LOW) || (densityCode == DisplayMetrics.DENSITY_MEDIUM))
						maxLabels = 5;
					List<Double> ticks = MathHelper.getLabels(currentMin,
							currentMax, maxLabels);
					for (double d : ticks) {
						String month = timestamps[(int) Math.round(d)]
								.substring(5, 7);
						String date = timestamps[(int) Math.round(d)].substring(
								8, 10);
						plot.addXTextLabel(d, date + "/" + month);
					}
				}
			}
			// Keeps numeric x labels off after the text labels are replaced.
			plot.setXLabels(0);
			chartView.repaint();
		} catch (Exception e) {

			// A short timestamp or missing data raises here, and the activity closes after a
			// toast.
			Toast toast = Toast
					.makeText(this,
							"An internal error occured. Try again later",
							Toast.LENGTH_SHORT);
			toast.show();
			finish();

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// chartView stays null until the first chart is drawn. A reset restores the full range,
		// and the labels are rebuilt in the unzoomed form.
		if (id == R.id.action_zoomreset) {
			if (chartView != null) {
				chartView.zoomReset();
				buildTicks(false);
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
