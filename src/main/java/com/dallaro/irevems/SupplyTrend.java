/*
 * Draws one section's supply over a chosen period as a bar chart and lets a long press narrow it
 * to a month or a day. onCreate reads the server, user and ids from preferences and starts
 * SupplyTrendSectionsTask for the section list. selectFavSection picks the favourite section and
 * only then lets selections fetch. Each later section or duration selection builds a summary URL,
 * or a compare URL over startDate to endDate once drilled, and runs SupplyTrendFetchTask.
 * fillChart turns a supply answer into the chart, and showNavigateDialog changes the range fields
 * and drillLevel before asking to confirm.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

/**
 * The section's supply per period as a bar chart, with a long-press drill-down into a month or a day.
 */
public class SupplyTrend extends Activity implements AdapterView.OnItemSelectedListener {
    /**
     * Holds one label per duration spinner entry, in the same order: the 24-hour view is in hours,
     * the 7- and 30-day views in days, and the 365-day view in months. durationIndex must stay
     * within 0..3 to index it.
     */
    private static final String[] UNIT_LABELS = {"Hours", "Days", "Days", "Months"};

    /**
     * Both tasks are created in onCreate even if they never run, so onBackPressed can ask their
     * status directly. A task that was never executed reports PENDING and is left alone.
     */
    SupplyTrendSectionsTask sectionsTask;
    SupplyTrendFetchTask summaryTask;
    String serverName, userName, utilityId, userId;
    String selectedSectionId = "", compareUrl = "", unitLabel = "", startDate = "", endDate = "";
    List<String> sectionNames = new ArrayList<String>();
    List<String> sectionIds = new ArrayList<String>();
    /**
     * drillLevel counts long-press drills since the last duration change. Above 0, the range in
     * startDate and endDate is fetched instead of the duration summary.
     */
    int favSectionId, durationIndex, drillLevel = 0;
    /**
     * Until summaryReady is true, onItemSelected only updates compareUrl and fetches nothing.
     */
    boolean summaryReady = false, spinnersReady = false, skipSelection = false;
    /**
     * Holds the period labels of the chart last drawn, one per bar in bar order.
     */
    String[] axisLabels;
    Vibrator vibrator;
    ProgressDialog progressDialog;
    SearchableSpinner sectionSpinner;
    Spinner durationSpinner;
    GraphicalView chartView;

    @Override
    public void onBackPressed() {
        // Only running tasks are cancelled; cancel(true) may also interrupt the worker thread.
        if (sectionsTask.getStatus() == AsyncTask.Status.RUNNING) {
            sectionsTask.cancel(true);
        }
        if (summaryTask.getStatus() == AsyncTask.Status.RUNNING) {
            summaryTask.cancel(true);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplyusagetrend);
        // This layout shows only supply totals, so the usage total and average views are hidden.
        findViewById(R.id.usage_tot).setVisibility(View.GONE);
        findViewById(R.id.usage_avg).setVisibility(View.GONE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        progressDialog = new ProgressDialog(this);
        sectionsTask = new SupplyTrendSectionsTask(this);
        summaryTask = new SupplyTrendFetchTask(this, this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "NULL" as the default marks a missing setting, and it is checked together with an empty
        // string before anything is fetched.
        serverName = prefs.getString("prefServername", "NULL");
        userName = prefs.getString("prefUsername", "NULL");
        // UTILITYID and USERID fall back to "1" when absent, and both go straight into URL paths.
        utilityId = prefs.getString("UTILITYID", "1");
        userId = prefs.getString("USERID", "1");
        favSectionId = prefs.getInt("FAVSECTIONID", -1);
        durationIndex = prefs.getInt("DURATION", 0);
        // A stored DURATION outside 0..3 would throw here.
        unitLabel = UNIT_LABELS[durationIndex];

        sectionSpinner = (SearchableSpinner) findViewById(R.id.sp_section);
        sectionSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setTitle("Select Section");

        durationSpinner = (Spinner) findViewById(R.id.sp_duration);
        ArrayAdapter<String> durationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{"Last 24 hours", "Last 7 days", "Last 30 days", "Last 365 days"});
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(durationAdapter);
        // The selection is set before the listener is attached and while spinnersReady is false,
        // so it does not fetch.
        durationSpinner.setSelection(durationIndex);
        durationSpinner.setOnItemSelectedListener(this);

        if (serverName.equals("NULL") || userName.equals("NULL") || serverName.equals("") || userName.equals("")) {
            Toast.makeText(this, "Please configure User/Server profiles in Settings!", Toast.LENGTH_SHORT).show();
        } else if (isOnline()) {
            try {
                // A fresh task replaces the one created above, because an AsyncTask instance can
                // be executed only once.
                sectionsTask = new SupplyTrendSectionsTask(this);
                sectionsTask.execute(serverName + "/" + getString(R.string.irev_instance) + "/MWAPI/mobsectionwithparm/" + userId + "/B");
            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage("Check that your host-address:port is reachable").setTitle("No response from Server").setPositiveButton("OK", null).setCancelable(true).create().show();
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_zoomreset && chartView != null) {
            chartView.zoomReset();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections made while the spinners are filled are ignored; skipSelection swallows the one
        // made by TrendSelectListener.
        if (!spinnersReady) {
            return;
        }
        if (skipSelection) {
            skipSelection = false;
            return;
        }
        String base = serverName + "/" + getString(R.string.irev_instance) + "/MWAPI/";
        // A section change keeps drillLevel and the drilled range, so the new section is shown
        // over the same range. A duration change drops back to the plain summary.
        if (parent.getId() == R.id.sp_section) {
            selectedSectionId = sectionIds.get(position);
        } else if (parent.getId() == R.id.sp_duration) {
            durationIndex = position;
            unitLabel = UNIT_LABELS[position];
            drillLevel = 0;
            startDate = "";
            endDate = "";
        }
        // Undrilled, duration 2 with section 12 and utility 1 gives supplysummary/1/2/12/1.
        // Drilled, the spaces in "yyyy-MM-dd 00:00:00" become %20, because the dates sit in the
        // URL path.
        if (drillLevel > 0) {
            compareUrl = base + "compareapi/ST/" + selectedSectionId + "/" + startDate.replace(" ", "%20") + "/"
                    + endDate.replace(" ", "%20") + "/" + userId + "/1";
        } else {
            compareUrl = base + "supplysummary/1/" + durationIndex + "/" + selectedSectionId + "/" + utilityId;
        }

        if (isOnline()) {
            try {
                if (summaryReady) {
                    // A new task is made for each fetch, and summaryTask is replaced so that
                    // onBackPressed cancels the latest one.
                    summaryTask = new SupplyTrendFetchTask(this, this);
                    summaryTask.execute(compareUrl);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "oops! Server is Offline!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline, no fetch is made; the OK and cancel listeners decide what happens next.
            new AlertDialog.Builder(this).setMessage("Check your internet connection in phone settings").setTitle("You are offline").setPositiveButton("OK", new SupplyTrendOkListener(this)).setCancelable(true).setOnCancelListener(new SupplyTrendCancelListener(this)).create().show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Turns a long-pressed bar label into the date range of that month (365-day view) or day (7- and
     * 30-day views) and asks whether to go there; "No" puts the previous range back.
     */
    public void showNavigateDialog(String label) {
        // drillLevel has already counted this drill while the dialog is open, and start and end
        // keep the range from before it.
        drillLevel++;
        String start = startDate, end = endDate, title = "";
        Calendar cal = Calendar.getInstance();
        if (durationIndex == 3) {
            // A month after the current one is last year's.
            int barMonth = Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec").indexOf(label);
            // For example, in March (Calendar.MONTH 2) the label "Oct" has index 9, which is
            // greater than 2, so the year is one less. Day 1 starts the month.
            cal.set(cal.get(Calendar.YEAR) - (barMonth > cal.get(Calendar.MONTH) ? 1 : 0), barMonth, 1);
            startDate = String.format(Locale.US, "%tF 00:00:00", cal);
            // The last day comes from the month itself, for example 30 for April or 29 for
            // February of a leap year.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            endDate = String.format(Locale.US, "%tF 23:59:59", cal);
            title = label + " " + cal.get(Calendar.YEAR);
        } else if (durationIndex == 1 || durationIndex == 2) {
            if (durationIndex == 1) {
                // A weekday after today's is last week's.
                int barDay = Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat").indexOf(label);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 matches the list index.
                // The number of days back is (today − barDay + 7) % 7: on a Wednesday (3), "Mon"
                // is 2 days back, "Thu" is 6 days back, and today's own weekday is 0.
                cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - 1 - barDay + 7) % 7));
            } else if (drillLevel > 1) {
                // Inside a drilled month the label is a day of that month.
                cal.set(Integer.parseInt(startDate.substring(0, 4)), Integer.parseInt(startDate.substring(5, 7)) - 1, Integer.parseInt(label));
            } else {
                // A day of month after today's is last month's.
                if (Integer.parseInt(label) > cal.get(Calendar.DAY_OF_MONTH)) {
                    cal.add(Calendar.MONTH, -1);
                }
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(label));
            }
            // Start and end share the same day and cover it from 00:00:00 to 23:59:59 in
            // yyyy-MM-dd form.
            startDate = String.format(Locale.US, "%tF 00:00:00", cal);
            endDate = String.format(Locale.US, "%tF 23:59:59", cal);
            // The title has a two-digit day, a short month name and a four-digit year.
            title = String.format(Locale.US, "%1$td %1$tb %1$tY", cal);
        }
        // In the 24-hour view neither branch runs, so startDate and endDate stay as they were and
        // the title is empty.
        new AlertDialog.Builder(this).setTitle("Go to " + title + " ?")
                .setPositiveButton("Yes", new TrendSelectListener(this, title))
                .setNegativeButton("No", new TrendSelectionRevertListener(this, start, end))
                .setCancelable(true).setOnCancelListener(new TrendNoopCancelListener(this)).create().show();
    }

    public void selectFavSection() {
        // favSectionId is an int while the ids are strings, so it is compared as its decimal text.
        // A missing favourite (the default -1, or an id not in the list) selects the first
        // section.
        int favIndex = sectionIds.indexOf(Integer.toString(favSectionId));
        sectionSpinner.setSelection(favIndex == -1 ? 0 : favIndex);
        // Set after the selection above, so only later selections fetch.
        spinnersReady = true;
    }

    /**
     * Draws the "usagesummary" array of the supply answer as bars, with its total and its average over
     * the non-zero periods under the chart.
     */
    public void fillChart(String response) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeries supply = new XYSeries("Supply");
        // The PRECISION preference sets the number of decimals, default 0; for example, precision
        // 2 gives "%.2f".
        String format = "%." + PreferenceManager.getDefaultSharedPreferences(this).getInt("PRECISION", 0) + "f";
        double supplySum = 0, supplyAvg = 0;
        int supplyCount = 0;
        try {
            JSONArray rows = new JSONObject(response).getJSONArray("usagesummary");
            axisLabels = new String[rows.length()];
            for (int i = 0; i < rows.length(); i++) {
                axisLabels[i] = rows.getJSONObject(i).getString("Alert_Prd");
                renderer.addXTextLabel(i, axisLabels[i]);
                // Each value is rounded to that precision before it is plotted and summed.
                // Locale.US keeps the decimal point parseable, so precision 2 turns 12.3456 into
                // 12.35.
                double value = Double.parseDouble(String.format(Locale.US, format, rows.getJSONObject(i).getDouble("Alert_Cnt")));
                supply.add(i, value);
                supplySum += value;
                // Zero periods are left out of the average: values 4, 0 and 8 give a total of 12
                // and an average of 12 / 2 = 6. With no non-zero value the average stays 0.
                if (value > 0) {
                    supplyCount++;
                }
            }
            if (supplyCount > 0) {
                supplyAvg = supplySum / supplyCount;
            }
        } catch (JSONException e) {
            // On a parse error, the bars read before it and their totals are kept, and the chart
            // is still drawn.
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.supply_tot)).setText("SUPPLY - Total : " + String.format(format, supplySum));
        ((TextView) findViewById(R.id.supply_avg)).setText("Avg : " + String.format(format, supplyAvg));
        dataset.addSeries(supply);

        XYSeriesRenderer bars = new XYSeriesRenderer();
        bars.setColor(getResources().getColor(R.color.supply_bar_color));
        bars.setFillPoints(true);
        bars.setLineWidth(2.0f);
        bars.setDisplayChartValues(true);
        bars.setChartValuesTextAlign(Paint.Align.CENTER);

        int axisColour = getResources().getColor(R.color.graph_axis_title_colour);
        // The x axis starts at -1 so the first bar, at x 0, is not cut off at the edge.
        renderer.setXAxisMin(-1.0d);
        renderer.setYAxisMin(0.0d);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On low and medium density screens fewer bars are visible at once, up to x 5. The 24-hour
        // and 30-day views set the range to 12 instead, which wins when both apply.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
            renderer.setXAxisMax(5.0d);
        }
        if (durationIndex == 2 || durationIndex == 0) {
            renderer.setXAxisMax(12.0d);
        }
        renderer.setAxesColor(axisColour);
        renderer.setLabelsColor(axisColour);
        renderer.setYLabelsColor(0, axisColour);
        renderer.setXLabelsColor(axisColour);
        renderer.setShowLegend(false);
        // A third of the highest bar is left free above it.
        renderer.setYAxisMax(supply.getMaxY() + supply.getMaxY() / 3);
        renderer.setYLabels(10);
        renderer.setShowGrid(true);
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        // No numeric x labels are drawn, so only the period texts added with addXTextLabel appear
        // under the bars.
        renderer.setXLabels(0);
        renderer.setBarSpacing(1.0d);
        renderer.setChartTitle("Active Energy (kWh)");
        renderer.setXTitle(unitLabel);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(getResources().getColor(R.color.graph_backcolor));
        renderer.setBackgroundColor(Color.WHITE);
        renderer.addSeriesRenderer(bars);
        renderer.setPanEnabled(true, true);
        renderer.setExternalZoomEnabled(true);
        // Panning and zooming stop one unit beyond the first and last bar and stay within the
        // data's y range.
        double[] axisRange = {supply.getMinX() - 1, supply.getMaxX() + 1, supply.getMinY(), supply.getMaxY()};
        renderer.setPanLimits(axisRange);
        renderer.setZoomLimits(axisRange);
        renderer.setInScroll(true);
        // Converts 10 sp to pixels for this screen; the titles are drawn slightly larger.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f, getResources().getDisplayMetrics());
        renderer.setAxisTitleTextSize(textSize + 1.0f);
        renderer.setChartTitleTextSize(textSize + 3.0f);
        renderer.setLabelsTextSize(textSize);
        renderer.setChartValuesTextSize(textSize);
        renderer.setClickEnabled(true);

        chartView = ChartFactory.getBarChartView(this, dataset, renderer, BarChart.Type.DEFAULT);
        chartView.setOnLongClickListener(new ChartLongClickListener(this));
        LinearLayout chartLayout = (LinearLayout) findViewById(R.id.Chart_layout_usage);
        // The previous chart is removed, so each call leaves exactly one chart in the layout.
        chartLayout.removeAllViews();
        chartLayout.addView(chartView);
    }
}
