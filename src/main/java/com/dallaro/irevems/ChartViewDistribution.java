/*
 * Shows a bar chart of usage for one section over a period chosen by the Duration extra. onCreate
 * builds a request URL from the saved server and user preferences plus the section and duration,
 * then starts a DistributionFetchTask with it, or finishes if there is no connected network.
 * drawChart turns a JSON response text into a bar chart. It builds its axis labels and one data
 * series from the usagesummary array. Back cancels the task if it is still running.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class ChartViewDistribution extends Activity {
	

	private GraphicalView chartView;
	/**
	 * The dataset and main renderer are created once, and drawChart adds to them only on its first
	 * effective call.
	 */
	private XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
	private XYSeries usageSeries;
	private XYSeriesRenderer barRenderer;
	private XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
	DistributionFetchTask fetchTask;
	private String requestUrl = "";

	String sectionId,sectionName, userName, serverName;
	String[] labels = null;
	int duration;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		sectionId = intent.getStringExtra("SectionId");
		sectionName= intent.getStringExtra("SectionName");
		
		// The fallback is the field's current value, 0 on a new instance, so a missing extra means
		// the 24-hour view.
		duration = intent.getIntExtra("Duration",duration);

		System.out.println("section " + sectionId + " duration "
				+ duration);

		fetchTask = new DistributionFetchTask(this,this);
		setContentView(R.layout.chart_usagetrend);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Missing preferences give the literal "NULL", which then becomes part of the URL.
		serverName = preferences.getString("prefServername", "NULL");
		userName = preferences.getString("prefUsername", "NULL");

		// For duration 1 and section "5", the path ends /usagesummary/1/1/5/1/ followed by the
		// user name.
		requestUrl = serverName + "/irev-new/MWAPI/usagesummary/1/" + duration
				+ "/" + sectionId + "/1/"+userName;
		System.out.println("URL : " + requestUrl);

		if (isOnline()) {
			try {

				fetchTask = new DistributionFetchTask(this,this);
				fetchTask.execute(requestUrl);

			} catch (Exception e) {
				System.out.println("URL:" + e);
				Toast.makeText(getApplicationContext(),
						"oops! Server is Offline!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "You are offline",
					Toast.LENGTH_SHORT).show();
			// Offline, the activity closes without starting a request.
			finish();
		}

	}

	public void drawChart(String response) {

		String unit;
		int count = 0;
		String title = "";

		// The chartView check makes the first call build the chart; later calls return without
		// changes.
		if (chartView == null) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.Chart_layout);

			// The duration picks how many entries are read: 0 gives 24 hours, 1 gives 7 days, 2
			// gives 30 days and 3 gives 12 months. Any other value reads none and leaves the title
			// empty.
			switch (duration) {
			case 0:
				unit = "Hours";
				count = 24;
				title = "Usage Summary for Last 24 hours"+"\nSection :"+ sectionName;
				break;

			case 1:
				unit = "Days";
				count = 7;
				title = "Usage Summary for Last 7 days"+"\nSection :"+ sectionName;
				break;
			case 2:
				unit = "Days";
				count = 30;
				title = "Usage Summary for Last 30 days"+"\nSection :"+ sectionName;
				break;
			case 3:
				unit = "Months";
				count = 12;
				title = "Usage Summary for Last 365 days"+"\nSection :"+ sectionName;
				break;
			default:
				unit = "";
			}

			labels = new String[count];

			usageSeries = new XYSeries("Usage");
			try {

				JSONObject obj = new JSONObject(response);
				JSONArray summaryArray = obj
						.getJSONArray("usagesummary");

				// Exactly count entries are read. A shorter array throws JSONException partway,
				// and the points added before it are kept.
				for (int i = 0; i < count; i++) {

					labels[i] = summaryArray.getJSONObject(i).getString(
							"Alert_Prd");

					usageSeries.add(i, summaryArray.getJSONObject(i)
							.getDouble("Alert_Cnt"));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			dataSet.addSeries(usageSeries);

			barRenderer = new XYSeriesRenderer();
			barRenderer.setColor(getResources().getColor(R.color.graph_bar_colour));
			barRenderer.setFillPoints(true);
			barRenderer.setLineWidth(2.0f);
			barRenderer.setDisplayChartValues(true);
			barRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
			// The x range starts one slot left of the first bar at 0. Low and medium density
			// screens show up to x=5, and durations 0 and 2 show up to x=10 on any screen.
			chartRenderer.setXAxisMin(-1.0);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				chartRenderer.setXAxisMax(5.0);
			}

			if (duration == 2 || duration == 0) {
				chartRenderer.setXAxisMax(10.0);
			}
			chartRenderer.setAxesColor(getResources().getColor(R.color.graph_axis_title_colour));
			chartRenderer.setLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));
			chartRenderer.setShowLegend(false);
			// Adds a third of getMaxY() as headroom. For example, 90 becomes 120.
			chartRenderer.setYAxisMax(usageSeries.getMaxY()
					+ (usageSeries.getMaxY() / 3.0));

			chartRenderer.setYLabels(10);
			// Zero numeric x labels leaves only the text labels added below.
			chartRenderer.setXLabels(0);
			chartRenderer.setBarSpacing(1.0);
			chartRenderer.setChartTitle(title);
			chartRenderer.setXTitle(unit);
			chartRenderer.setYTitle("kWh");
			chartRenderer.setYLabelsAlign(Paint.Align.LEFT);
			chartRenderer.setApplyBackgroundColor(true);
			chartRenderer.setBackgroundColor(Color.BLACK);

			// weekly and yearly labels are shortened to three characters; only the entries read in
			// full have labels
			for (int h = 0; h < usageSeries.getItemCount(); h++) {

				if (duration == 1 || duration == 3)
					chartRenderer.addXTextLabel(h, labels[h].substring(0, 3));

				else
					chartRenderer.addXTextLabel(h, labels[h]);
			}
			chartRenderer.addSeriesRenderer(barRenderer);

			// Panning and zooming are held to one slot beyond the outer bars: for 7 points at x 0
			// to 6, x runs from -1 to 7.
			double[] range = new double[] { usageSeries.getMinX() - 1,
					usageSeries.getMaxX() + 1, usageSeries.getMinY(),
					usageSeries.getMaxY() };

			// Pans only horizontally.
			chartRenderer.setPanEnabled(true, false);
			chartRenderer.setMargins(new int[] { 40, 70, 40, 60 });

			chartRenderer.setPanLimits(range);
			chartRenderer.setZoomLimits(range);

			applyChartTextSizes();
			chartView = ChartFactory.getBarChartView(this, dataSet, chartRenderer,
					BarChart.Type.DEFAULT);
			layout.addView(chartView);
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;

	}

	public void applyChartTextSizes() {

		// 10sp is converted to pixels, e.g. 20px at a scaled density of 2, giving 21px axis
		// titles, a 23px chart title and 20px labels.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics());

		chartRenderer.setAxisTitleTextSize(size + 1);
		chartRenderer.setChartTitleTextSize(size + 3);
		chartRenderer.setLabelsTextSize(size);
	}

	@Override
	public void onBackPressed() {
		// fetchTask is always set by onCreate. cancel(true) may interrupt the running task before
		// the activity finishes.
		if (fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			fetchTask.cancel(true);
		}

		finish();

	}

}
