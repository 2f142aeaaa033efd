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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches usage totals for one section over a chosen period and draws them as a bar chart.
 */
public class ChartViewDistribution extends Activity {
	

	private c.a.b_2 chartView;
	private c.a.b.d dataSet = new c.a.b.d();
	private c.a.b.e usageSeries;
	private c.a.c.f barRenderer;
	private c.a.c.d chartRenderer = new c.a.c.d();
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
		
		// Duration codes: 0 = 24 hourly bars, 1 = 7 days, 2 = 30 days, 3 = 12 months. The default
		// value is the field's initial 0.
		duration = intent.getIntExtra("Duration",duration);

		System.out.println("section " + sectionId + " duration "
				+ duration);

		// This first task is replaced before it is executed, but it keeps fetchTask non-null for
		// onBackPressed when the device is offline.
		fetchTask = new DistributionFetchTask(this,this);
		setContentView(R.layout.chart_usagetrend);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		serverName = preferences.getString("prefServername", "NULL");
		userName = preferences.getString("prefUsername", "NULL");

		// Preference defaults of "NULL" are placed into the URL unchanged.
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
			finish();
		}

	}

	/**
	 * Builds the chart only once. Later calls do nothing once chartView exists.
	 */
	public void drawChart(String response) {

		String unit;
		int count = 0;
		String title = "";

		if (chartView == null) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.Chart_layout);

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
			// Any other code leaves count at 0, so no bars or labels are added.
			default:
				unit = "";
			}

			labels = new String[count];

			usageSeries = new c.a.b.e("Usage");
			try {

				JSONObject obj = new JSONObject(response);
				JSONArray AlertCountArray = obj
						.getJSONArray("usagesummary");

				// Reads exactly count entries. A shorter response throws JSONException, which
				// stops the loop and leaves the series partly filled.
				for (int i = 0; i < count; i++) {

					labels[i] = AlertCountArray.getJSONObject(i).getString(
							"Alert_Prd");

					usageSeries.a(i, AlertCountArray.getJSONObject(i)
							.getDouble("Alert_Cnt"));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			dataSet.a(usageSeries);

			barRenderer = new c.a.c.f();
			barRenderer.a(getResources().getColor(R.color.graph_bar_colour));
			barRenderer.b(true);
			barRenderer.b(2.0f);
			barRenderer.a(true);
			barRenderer.a(Paint.Align.CENTER);
			chartRenderer.a(-1.0);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				chartRenderer.b(5.0);
			}

			if (duration == 2 || duration == 0) {
				chartRenderer.b(10.0);
			}
			chartRenderer.c(getResources().getColor(R.color.graph_axis_title_colour));
			chartRenderer.d(getResources().getColor(R.color.graph_axis_title_colour));
			chartRenderer.e(false);
			// Adds a third of i() as headroom. For example, 90 becomes 120.
			chartRenderer.d(usageSeries.i()
					+ (usageSeries.i() / 3.0));

			chartRenderer.r(10);
			chartRenderer.p(0);
			chartRenderer.e(1.0);
			chartRenderer.a(title);
			chartRenderer.b(unit);
			chartRenderer.c("kWh");
			chartRenderer.a(Paint.Align.LEFT);
			chartRenderer.a(true);
			chartRenderer.b(Color.BLACK);

			// weekly and yearly labels are shortened to three characters
			for (int h = 0; h < count; h++) {

				if (duration == 1 || duration == 3)
					chartRenderer.a(h, labels[h].substring(0, 3));

				else
					chartRenderer.a(h, labels[h]);
			}
			chartRenderer.a(barRenderer);

			double[] range = new double[] { usageSeries.f() - 1,
					usageSeries.h() + 1, usageSeries.g(),
					usageSeries.i() };

			chartRenderer.a(true, false);
			chartRenderer.a(new int[] { 40, 70, 40, 60 });

			chartRenderer.a(range);
			chartRenderer.b(range);

			applyChartSpacing();
			// The chart is added to the layout only after all renderer settings are applied.
			chartView = c.a.a_2.a(this, dataSet, chartRenderer,
					c.a.a.c_2.DEFAULT);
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

	public void applyChartSpacing() {

		// 10sp converted to pixels for the current display, so text scales with the device.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics());

		chartRenderer.f(size + 1);
		chartRenderer.a(size + 3);
		chartRenderer.b(size);
	}

	@Override
	public void onBackPressed() {
		// Cancels a running fetch before leaving, so it does not keep running for a closed screen.
		if (fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			fetchTask.cancel(true);
		}

		finish();

	}

}
