/*
 * Shows a pie chart of how usage splits within a chosen section over a chosen period, with a
 * searchable section spinner and a four-entry duration spinner driving the request. onCreate reads
 * server and user settings, plus any drill-down values passed in the launching intent, and then
 * starts UsageSectionsLoadTask to fetch the section list. restoreSelection picks the starting
 * section and sets sectionReady. After that, each spinner selection in onItemSelected builds a URL
 * and starts a fresh UsageApiTask. fillChart turns a usagesummary JSON response into slices,
 * labels and a total, and swaps the chart view in. The menu can reset zoom or hand the current
 * section, duration and drill range to ViewDistribution.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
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
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageBreakdown extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener  {
    SearchableSpinner sectionSpinner;
    Spinner durationSpinner;
    ProgressDialog progressDialog;
    String sectionUrl;
    UsageApiTask usagetask;
    UsageSectionsLoadTask sectionTask;
    String serverName;
    String userName;
    GraphicalView chart;
    /**
     * Gates the usage request in onItemSelected. It starts false and nothing in this class sets it
     * to true, so requests go out only after other code enables it.
     */
    boolean fetchEnabled = false;
    /**
     * Stays false until restoreSelection has positioned the section spinner, and onItemSelected
     * ignores every selection until then.
     */
    boolean sectionReady = false;
    /**
     * Favourite duration index and section id from preferences (DURATION defaults to 0,
     * FAVSECTIONID to -1), used when the screen was not opened with a trend section or duration.
     */
    int favDuration, favSectionId;
    Vibrator vibrator;
    List durationLabels = new ArrayList();
    /**
     * Section names and ids are read by spinner position: onItemSelected takes
     * sectionIds.get(pos), and restoreSelection finds an id with indexOf on its string form. Both
     * lists must therefore stay in spinner order, and sectionIds must hold strings.
     */
    List sectionNames = new ArrayList();
    List sectionIds = new ArrayList();
    /**
     * Empty until a section is picked. It goes straight into the request path, and
     * onOptionsItemSelected parses it as an int.
     */
    String selectedSectionId = "";
    String selectedSectionName = "";
    /**
     * Position in durationLabels, 0 to 3, sent unchanged in the usagesummary path.
     */
    int durationIndex = 0;
    double totalCount = 0.00;
    public static final int ACCENT_COLOR = Color.parseColor("#ef5350");
    private String usageUrl = "";
    String utilityId = "";
    String userId = "";
    /**
     * fillChart gives slice i of the pie entry i, so this order sets the slice colours from first
     * to last.
     */
    String[] chartColors =  { "#ef5350" ,  // Red
            "#42A5F5" ,  // Blue

            "#FFCA28" ,  // Amber
            "#AB47BC" ,  // Purple
            "#66BB6A" ,  // Green
            "#8D6E63" ,  // Brown
            "#EC407A" ,  // Pink
            "#5C6BC0" ,  // Indigo
            "#26C6DA" ,  // Cyan
            "#FFA726" ,  // Orange
            "#78909C" ,  // Blue grey
            "#FF7043" ,  // Deep orange
            "#26A69A" ,  // Teal
            "#7E57C2" ,  // Deep Purple
            "#827717" ,  // Lime-900
            "#b71c1c" ,  // Red-900
            "#BF360C" ,  // Deep orange-900
            "#ff5252" ,  // Red-A200
            "#1DE9B6" ,  // Teal-A400
            "#DCE775" ,  // Lime-300
            "#A1887F" ,  // Brown-300
            "#ef9a9a" ,  // Red-200
            "#4CAF50" ,  // Green
            "#880E4F" ,  // Pink-900
            "#004D40" ,  // Teal-900
            "#607D8B" ,  // Blue Grey
            "#651FFF" ,  // Deep Purple A400
            "#9E9D24" ,  // Lime-800
            "#ffcdd2" ,  // Red-100
            "#F8BBD0" ,  // Pink-100
            "#E1BEE7" ,  // Purple-100
            "#D1C4E9" ,  // Deep Purple-100
            "#FFCCBC" ,  // Deep orange-100
            "#C8E6C9" ,  // Green-100
            "#DCEDC8" ,  // Light Green-100
            "#3E2723" ,  // Brown-900
            "#F50057" ,  // Pink A-400
            "#FFEB3B" ,  // Yellow
            "#03A9F4" ,  // Light blue
            "#FFD740" ,  // Amber A-200
            "#424242" ,  // Grey -800
            "#FF5722" ,  // Deep Orange
            "#009688" ,  // Teal
            "#00C853" ,  // Green A700
            "#FF6E40" ,  // Deep orange A200
            "#64FFDA" ,  // Teal-A200
            "#B388FF" ,  // Deep Purple-A100
            "#CDDC39" ,  // Lime 500
            "#F57F17" ,  // Yellow 900
            "#C51162" ,  // Pink A700
            "#e57373" ,  // Red-300
            "#2196F3" ,  // Blue
            "#AFB42B" ,  // Lime 700
            "#5D4037" ,  // Brown-700
            "#311B92" ,  // DeepPurple-900
            "#546E7A" ,  // BlueGrey-600
            "#AA00FF" ,  // Purple--A700
            "#3F51B5"  , // Indigo
            "#00B8D4" ,  // Cyan-A700
            "#F48FB1" ,  // Pink-200

    } ;

    public UsageBreakdown() {
    }
    /**
     * Reports whether the active network is connected. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo netInfo = cm.getActiveNetworkInfo();





        if (netInfo != null && netInfo.isConnected()) {


            return true;
        }
        return false;
    }
    /**
     * Chooses the starting section: the favourite id when no trend section was passed
     * (trendSectionId is -1), otherwise the trend id. indexOf gives -1 for an id that is not in
     * the list, which falls back to the first entry; for example, id 12 in ["5","12"] selects
     * position 1. Setting sectionReady at the end is what lets onItemSelected start building
     * requests.
     */
    public void restoreSelection()
    {
        int position = 0;
        if(trendSectionId == -1) {
            System.out.println("Favsectionid : " + favSectionId);
            position = sectionIds.indexOf(Integer.toString(favSectionId)); //find section position by favSectionId
            if (position == -1) position = 0;
            sectionSpinner.setSelection(position);
            System.out.println("Favsection : " + sectionNames.get(position).toString());
            System.out.println("favduration : " + favDuration);
        }
        else
        {
            System.out.println("Section from trend : " + trendSectionId);
            position = sectionIds.indexOf(Integer.toString(trendSectionId)); //find section position by trendSectionId
            if (position == -1) position = 0;
            sectionSpinner.setSelection(position);
            System.out.println("Trend section : " + sectionNames.get(position).toString());
            System.out.println("Trend duration : " + trendDuration);
        }
        sectionReady = true;
    }
    /**
     * Rounds the share of the total to a whole-number percentage: 25 of 80 is 31.25 and shows
     * "31". If every count is 0, total is 0, the division gives NaN and Math.round turns it into
     * 0.
     */
    public String percentOf(double value, double total)
    {
        return String.format("%d",Math.round(value / total * 100));
    }

    /**
     * Builds the pie from a JSON object whose usagesummary array holds Alert_Prd labels and
     * Alert_Cnt values. A first pass sums the counts so that the second pass can put each slice's
     * share in its label. With PRECISION 1 and counts 30 and 10, the labels read "P : 30.0 (75%)"
     * and "Q : 10.0 (25%)". The chart view is rebuilt and swapped in even when the array is empty
     * or parsing throws JSONException, so the previous chart is replaced in those cases too.
     */
    public void fillChart(String response)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Number of decimals for the counts and the total, read from preferences and spliced into
        // a format such as "%.2f".
        int prec = sp.getInt("PRECISION", 0);
        double total = 0;
        DefaultRenderer renderer = new DefaultRenderer();
        System.out.println("inside chart fill");

        LinearLayout layout = (LinearLayout) findViewById(R.id.Chart_layout_usage);
        CategorySeries dataset = new CategorySeries("Usage");
        try {

            JSONObject jsonObject=new JSONObject(response);
            JSONArray jArray = jsonObject.getJSONArray("usagesummary");

            if(jArray.length() != 0) {

                // Filled in the same order as the dataset, so a slice index maps to its period
                // label.
                periodLabels = new String[jArray.length()];


                for (int i = 0; i < jArray.length(); i++) {



                    total += jArray.getJSONObject(i).getDouble("Alert_Cnt");

                }

                for (int i = 0; i < jArray.length(); i++) {

                    jArray.getJSONObject(i).getDouble("Alert_Cnt");
                    periodLabels[i] = jArray.getJSONObject(i).getString("Alert_Prd");
                    dataset.add(jArray.getJSONObject(i).getString("Alert_Prd")  + " : " + String.format("%." + Integer.toString(prec) + "f", jArray.getJSONObject(i).getDouble("Alert_Cnt"))  + " (" + percentOf(jArray.getJSONObject(i).getDouble("Alert_Cnt"), total) + "%)", (jArray.getJSONObject(i).getDouble("Alert_Cnt")));



                    SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                    seriesRenderer.setColor(Color.parseColor(chartColors[i]));
                    seriesRenderer.setDisplayChartValues(true);
                    renderer.addSeriesRenderer(seriesRenderer);
                }





            }
            else

            {   if(drilling)
            {
                // An empty reply during a drill-down puts the section spinner back at
                // drillSectionIndex, clears the drill state and says there is no further
                // breakdown. An empty reply at any other time shows a no-data dialog.
                sectionSpinner.setSelection(drillSectionIndex);
                drilling = false;
                drillSectionIndex = -1;

                Toast.makeText(this, "No further breakdown", Toast.LENGTH_LONG).show();


            }
            else
            {       AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("The selected section returned no data for the selected period").setTitle("No data to display").setPositiveButton("OK", null).setCancelable(true).create().show();
            }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Converts 10sp to pixels for the current screen density; the title is drawn 3 pixels
        // larger.
        float textsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());

        renderer.setChartTitleTextSize(textsize + 3);
        renderer.setLabelsTextSize(textsize);
        // The period becomes the chart title only while a drill range is in effect.
        if(!drillEndDate.equals("")) renderer.setChartTitle(period);
        renderer.setLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));
        renderer.setStartAngle(270f);


        renderer.setShowLegend(false);
        renderer.setClickEnabled(true);
        renderer.setExternalZoomEnabled(true);


        // Min, average and max are hidden on this screen; only the total is shown.
        TextView t_min = (TextView) findViewById(R.id.md_min);
        t_min.setVisibility(View.GONE);
        TextView t_avg = (TextView) findViewById(R.id.md_avg);
        t_avg.setVisibility(View.GONE);
        TextView t_max = (TextView) findViewById(R.id.md_max);
        t_max.setVisibility(View.GONE);


        TextView t_total = (TextView) findViewById(R.id.md_total);
        // The total uses the same precision as the slice labels, with kWH appended.
        t_total.setText("Total : " + String.format("%." + Integer.toString(prec) + "f", total) + " kWH");

        chart = ChartFactory.getPieChartView(this, dataset, renderer);
        System.out.println("chart initialized");

        // The long-click listener gets the renderer of this particular chart, so a new listener is
        // attached each time a chart is built.
        chart.setOnLongClickListener(new UsageBreakdownLongClickListener(this, renderer));




        // Clearing the layout first leaves only the newest chart in it.
        layout.removeAllViews();
        layout.addView(chart);

        System.out.println("chart added to layout");
    }

    @Override
    public void onBackPressed() {
        // Cancels running requests before finishing. Both tasks are created in onCreate, so their
        // status can be read even if no request was ever started.
        if (sectionTask.getStatus() == AsyncTask.Status.RUNNING) {
            sectionTask.cancel(true);
        }
        if (usagetask.getStatus() == AsyncTask.Status.RUNNING) {
            usagetask.cancel(true);
        }
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usagetrend);
        progressDialog = new ProgressDialog(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing server or user names come back as the text "NULL", and the utility and user ids
        // default to "1". All four values go into request paths.
        serverName = prefs.getString("prefServername", "NULL");
        userName = prefs.getString("prefUsername", "NULL");
        utilityId = prefs.getString("UTILITYID", "1");
        userId = prefs.getString("USERID", "1");

        // With no extras, getExtras returns null and the first access throws. The catch then sets
        // the values meaning the screen was not opened from the trend screen: an empty drill range
        // and -1 for section and duration.
        try
        {   System.out.println("Invoked from trend");
            Bundle extras = getIntent().getExtras();
            drillStartDate = extras.getString("StartDrillDate");
            drillEndDate = extras.getString("EndDrillDate");
            trendSectionId = extras.getInt("Section");
            trendDuration = extras.getInt("Duration");
            period = extras.getString("Period");
        }
        catch(Exception e)
        {
            drillStartDate = "";
            drillEndDate = "";
            trendSectionId = -1;
            trendDuration = -1;
            period = "";
        }

        favDuration = prefs.getInt("DURATION", 0);
        favSectionId = prefs.getInt("FAVSECTIONID", -1);

        sectionSpinner = (SearchableSpinner)findViewById(R.id.sp_section);
        sectionSpinner.setOnItemSelectedListener(this);
        sectionSpinner.setTitle("Select Section");
        // Both tasks are created here so onBackPressed can check their status even when offline
        // and nothing was started. The section task is replaced below when a request is made,
        // because an AsyncTask can be executed only once.
        sectionTask = new UsageSectionsLoadTask(this);
        usagetask = new UsageApiTask(this, this);

        //INITIALIZE DURATION LIST
        durationLabels.add("24 hours");
        durationLabels.add("7 days");
        durationLabels.add("30 days");
        durationLabels.add("365 days");

        durationSpinner = (Spinner)findViewById(R.id.sp_duration);
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, durationLabels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(dataAdapter);
        // A duration passed from the trend screen takes precedence over the favourite.
        if(trendDuration == -1)
        {
            durationSpinner.setSelection(favDuration);
            durationIndex = favDuration;
        }
        else
        {
            durationSpinner.setSelection(trendDuration);
            durationIndex = trendDuration;
        }

        durationSpinner.setOnItemSelectedListener(this);

        // When offline, no section request is made and no message is shown at this point.
        if (isOnline()){

            try{
                sectionUrl = serverName  + "/" + getString(R.string.irev_instance) + "/MWAPI/mobsectionwithparm/" + userId + "/C";



                System.out.println("section Inbound String Generated!:" + sectionUrl);

                //INITIALIZE SECTION LIST

                sectionTask = new UsageSectionsLoadTask(this);
                sectionTask.execute(sectionUrl);

            }

            catch(Exception e)
            {
                System.out.println("URL:" + e);
                // Shows a reachability dialog when building the URL or starting the section task
                // throws.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Check that your host-address:port is reachable").setTitle("No response from Server").setPositiveButton("OK", null).setCancelable(true).create().show();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bar, menu);
        return true;




    }

    String drillStartDate = "";
    String drillEndDate = "";
    String period = "";
    int trendSectionId = -1;
    int trendDuration = -1;
    int drillSectionIndex = -1;
    boolean drilling = false;
    // the drill-down period is kept on the first duration selection and cleared on later ones
    boolean firstSelection = true;
    String[] periodLabels = null;
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos,
                               long id) {

        // Every selection is ignored until restoreSelection has set sectionReady.
        if(sectionReady)
        {
            if(parent.getId() == R.id.sp_section) {
                sectionSpinner.setSelection(pos);
                // Takes the id from sectionIds at the same position as the chosen spinner entry.
                selectedSectionId = (String) sectionIds.get(pos);
                selectedSectionName = sectionSpinner.getSelectedItem().toString();
            }
            else if(parent.getId() == R.id.sp_duration)
            {
                durationSpinner.setSelection(pos);
                durationIndex = pos;
                if(!firstSelection)
                {drillStartDate = "" ;
                    drillEndDate = "" ;
                    period = "";}



            }
            // Cleared after any accepted selection from either spinner, so a section change that
            // comes first also uses up the one selection that keeps the drill range.
            firstSelection = false;
            // Without a drill range, the usagesummary path carries the duration index, section,
            // utility and user ids. With a range, the compareapi path carries the section and the
            // two date strings instead.
            if(drillStartDate.equals("") && drillEndDate.equals(""))
            {
                usageUrl = serverName  + "/" + getString(R.string.irev_instance) + "/MWAPI/usagesummary/0/" + durationIndex + "/" + selectedSectionId + "/" + utilityId  + "/" + userId;
            }
            else
            {
                // Encodes only spaces, each as %20, so a date and a time separated by a space fit
                // in one path segment; other characters go in unchanged.
                String encodedStart = drillStartDate.replace(" ", "%20");
                String encodedEnd = drillEndDate.replace(" ","%20") ;
                usageUrl = serverName  + "/" + getString(R.string.irev_instance) + "/MWAPI/compareapi/UD/" + selectedSectionId + "/" + encodedStart + "/" + encodedEnd + "/" + userId +  "/1" ;
            }



            System.out.println("URL : " + usageUrl);
            if (isOnline()){

                try{
                    if(fetchEnabled)
                    {

                        // Creates a new task for every request because an AsyncTask instance can
                        // be executed only once.
                        usagetask = new UsageApiTask(this,this);
                        usagetask.execute(usageUrl.toString());

                    }
                }   catch(Exception e){
                    System.out.println("URL:" + e);
                    Toast.makeText(getApplicationContext(),
                            "oops! Server is Offline!", Toast.LENGTH_SHORT).show();
                }
            }

            else {

                // An offline selection shows a dialog whose button and cancel handlers do nothing
                // beyond letting it close.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage("Check your internet connection in phone settings").setTitle("You are offline").setPositiveButton("OK", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                    }
                }).setCancelable(true).setOnCancelListener
                        (new DialogInterface.OnCancelListener(){
                            public void onCancel(DialogInterface dialog){
                            }
                        }).create().show();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case R.id.action_zoomreset:
                // chart is only assigned in fillChart, so there is nothing to reset before that.
                if (chart != null)
                    chart.zoomReset();

                break;


            // Opens ViewDistribution with the drill range, section, duration index and period so
            // that screen starts from the same selection, then closes this one.
            case R.id.action_bar:

                Intent intent = new Intent(this, ViewDistribution.class);

                Bundle b = new Bundle();
                b.putString("TrendStartDateDrill", drillStartDate);
                b.putString("TrendEndDateDrill", drillEndDate);
                // selectedSectionId is empty until a section has been selected; -1 then lets the
                // trend screen fall back to the favourite section.
                b.putInt("TrendSection", selectedSectionId.equals("") ? -1 : Integer.parseInt(selectedSectionId));
                b.putInt("TrendDuration", durationIndex);
                b.putString("TrendPeriod", period);
                intent.putExtras(b);
                startActivity(intent);
                finish();

            default:
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }
}
