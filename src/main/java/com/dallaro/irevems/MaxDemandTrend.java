/*
 * Draws a maximum-demand trend chart for a chosen section and time range. onCreate reads the
 * server, user and favourite settings, fills the duration spinner, and starts SectionsLoadTask
 * with a section-list URL. selectFavouriteSection picks the saved section and sets
 * favouriteApplied. After that, each spinner selection builds an mdreport URL from sectionId and
 * durationIndex and, once sectionsLoaded is true, runs a fresh ApiLoadTask. fillChart takes a JSON
 * reply, computes the min, average and max, and replaces the chart view.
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
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaxDemandTrend extends Activity implements AdapterView.OnItemSelectedListener,View.OnClickListener{

	SearchableSpinner sectionSpinner;
	Spinner durationSpinner;
	
	/**
	 * Both tasks are created in onCreate, so onBackPressed can read their status even if no
	 * request was ever started. Each new request replaces the instance.
	 */
	ApiLoadTask reportTask;
	SectionsLoadTask sectionTask;
	
	ProgressDialog progressDialog;
	
	String sectionUrl,serverName,userName;
	
	/**
	 * These two flags gate report requests: onItemSelected does nothing until favouriteApplied is
	 * true, and it starts a task only when sectionsLoaded is true.
	 */
	boolean sectionsLoaded = false;
	boolean favouriteApplied = false;
	
	/**
	 * The position in this list is the durationIndex sent to the server and switched on in
	 * fillChart: 0 is 24 hours, 1 is 7 days, 2 is 30 days and 3 is 365 days.
	 */
	List durationLabels = new ArrayList();
	
	/**
	 * Parallel lists: spinner position i maps to sectionIds.get(i). The ids are held as strings,
	 * which is why they are compared with Integer.toString.
	 */
	List sectionNames = new ArrayList();
	List sectionIds = new ArrayList();
	
	String sectionId="";
	String sectionName="";
	
	/**
	 * favDuration is a spinner index from "DURATION". favSectionId comes from "FAVSECTIONID",
	 * which defaults to -1 when unset.
	 */
	int favDuration,favSectionId;
	
	int durationIndex = 0;
	
	double minDemand,avgDemand,maxDemand;
	
	GraphicalView demandChart;

	private String reportUrl = "";
	
	String utilityId = "";
	String userId = "";
	
	/**
	 * Finds the favourite section's position by its id string. A missing id, including the default
	 * -1, falls back to position 0, so at least one section must already be in the lists.
	 * favouriteApplied is set last, which lets later selection events trigger report loads.
	 */
	public void selectFavouriteSection() {
		System.out.println("Favsectionid : "+favSectionId);
		
		int sectionIndex = sectionIds.indexOf(Integer.toString(favSectionId));
		
		if(sectionIndex==-1){
			sectionIndex=0;
		}
		sectionSpinner.setSelection(sectionIndex);
		System.out.println("Favsection : "+sectionNames.get(sectionIndex).toString());

		System.out.println("favduration : "+favDuration);
		
		favouriteApplied = true;
	}
	
	/**
	 * The 10sp base size is converted with the display's scaled density. For example, a scaled
	 * density of 2.0 gives 20px labels, 21px axis titles and a 23px chart title.
	 */
	public void styleChart(XYMultipleSeriesRenderer plot) {

	    // Convert scale-independent pixels (sp) to pixels (px)
	    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,  10, getResources().getDisplayMetrics());

	    plot.setAxisTitleTextSize(1.0f + textSize);
	    plot.setChartTitleTextSize(3.0f + textSize);

	    plot.setLabelsTextSize(textSize);

	    plot.setChartValuesTextSize(textSize);

	}
	
	/**
	 * Expects a JSON object holding a "usagesummary" array whose elements carry an "Alert_Prd"
	 * label and an "Alert_Cnt" number. The result is shown in the three stat TextViews and in a
	 * new chart that replaces the old one.
	 */
	public void fillChart(String response){
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The number of decimal places used both when rounding values and when displaying them; it
		// defaults to 0.
		int precision = sharedPref.getInt("PRECISION", 0);
		
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer plot = new XYMultipleSeriesRenderer();

        // Reset on each call so that a failed parse shows zeros rather than the previous report's
        // values.
        minDemand = 0;
        maxDemand = 0;
        avgDemand = 0;
        
        String[] xLabels = null;
        
        double totalDemand=0;
        System.out.println("inside chart fill");

		LinearLayout chartLayout = (LinearLayout) findViewById(R.id.Chart_layout_maxdemand);
	    
	    String axisTitle="";
	    // Indexes 1 and 2 share "Days". Any index outside 0 to 3 leaves the axis title empty.
	    switch(durationIndex){
	    	case 0:
	    		axisTitle="Hours";
	    	break;

	    	case 1:
	    		axisTitle="Days";
	    	break;

	    	case 2:
	    		axisTitle="Days";
	    	break;

	    	case 3:
	    		axisTitle="Months";
	    	break;
	    }
	    
        XYSeries demandSeries = new XYSeries("Usage");
        int countSets = 0;
        
		try {
			
	    	int countNonZero=0;
			
		    JSONObject jsonData = new JSONObject(response);
		    
		    JSONArray usageSummary = null;
		    
		    usageSummary= jsonData.getJSONArray("usagesummary");

		    // countSets counts only the entries read in full, so if the JSON fails part way the
		    // label loop below does not touch the unfilled labels.
		    xLabels = new String[usageSummary.length()];
			
		    for(int i=0;i<usageSummary.length();i++){	    	
		    	xLabels[i] = usageSummary.getJSONObject(i).getString("Alert_Prd");
		    	
		    	// Rounded with a fixed locale so that parseDouble accepts the decimal separator
		    	String usageStr = String.format(Locale.US, "%."+Integer.toString(precision)+"f", Double.valueOf(usageSummary.getJSONObject(i).getDouble("Alert_Cnt")));
		    	// Values are rounded before they are plotted, so the points and the statistics
		    	// match what is displayed. For example, with precision 1, 12.34 becomes "12.3" and
		    	// then 12.3.
		    	double demand = Double.parseDouble(usageStr);

	    		demandSeries.add(i, demand);
	    		countSets++;
	    		
		    	// The first point seeds both min and max, even when its value is zero.
		    	if(i==0){
		    		minDemand = demand;
		    		maxDemand = demand;
		    	}	    	
		    	
		    	if(demand > maxDemand){
		    		maxDemand = demand;
		    	}
		    	
		    	totalDemand = totalDemand + demand;
		    	// Zeros are left out of the minimum and the average. The check minDemand==0 lets
		    	// the first positive value replace a zero seed. For example, 0, 5, 3 gives min 3
		    	// and average (5+3)/2 = 4.
		    	if(demand>0){
			    	countNonZero++;
			    	if(demand < minDemand || minDemand==0){
			    		minDemand = demand;
		    		}
		    	}

		    }
		    if(countNonZero>0){
		    	avgDemand = totalDemand/(double)countNonZero;		    
		    }else{
		    	avgDemand = 0;
		    }
		} catch (JSONException e) {
			// After a parse failure, the chart is still drawn from the points added before the
			// error, and countSets limits the labels to those points.
			e.printStackTrace();
		}
		((TextView)findViewById(R.id.md_min)).setText("Min : "+String.format("%."+Integer.toString(precision)+"f", Double.valueOf(minDemand)));
		((TextView)findViewById(R.id.md_avg)).setText("Avg : "+String.format("%."+Integer.toString(precision)+"f", Double.valueOf(avgDemand)));
		((TextView)findViewById(R.id.md_max)).setText("Max : "+String.format("%."+Integer.toString(precision)+"f", Double.valueOf(maxDemand)));

        dataset.addSeries(demandSeries);
        
        XYSeriesRenderer lineStyle = new XYSeriesRenderer();
        lineStyle.setColor(getResources().getColor(R.color.graph_line_maxdemand));
        lineStyle.setFillPoints(true);
        lineStyle.setLineWidth(3.0f);
        lineStyle.setDisplayChartValues(true);

        lineStyle.setChartValuesTextAlign(Paint.Align.CENTER);
        
        // Starting the axis at -1 keeps the first point, at x = 0, off the chart's left edge.
        plot.setXAxisMin(-1.0);
        plot.setYAxisMin(0.0);
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The visible window is 5 units wide on low and medium density screens and 7 elsewhere.
        // The user pans to see the remaining points.
        if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
        	plot.setXAxisMax(5d);
        } else {
        	plot.setXAxisMax(7d);
        }
    	plot.setAxesColor(getResources().getColor(R.color.graph_axis_title_colour));
        plot.setLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));
        plot.setYLabelsColor(0, getResources().getColor(R.color.graph_axis_title_colour));
        plot.setXLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));
        plot.setShowLegend(false);
        // Adds a third of headroom above the highest point; for example, a max of 90 gives a top
        // of 120.
        plot.setYAxisMax(demandSeries.getMaxY()+ demandSeries.getMaxY()/3.0d);
        
        plot.setYLabels(10);
        plot.setShowGrid(true);
        
        plot.setShowGridY(true);
        plot.setShowGridX(true);
        // Numeric x labels are turned off so that only the period text labels added below are
        // shown.
        plot.setXLabels(0);
        
        plot.setChartTitle("Maximum Demand (kVA)");
        plot.setXTitle(axisTitle);

        plot.setYLabelsAlign(Paint.Align.LEFT);
        plot.setApplyBackgroundColor(true);
        
    	plot.setMarginsColor(getResources().getColor(R.color.graph_backcolor));
    	plot.setBackgroundColor(Color.WHITE);

    	for(int i=0;i<countSets;i++){
        	// For the 7-day and 365-day ranges, each label is cut to its first three characters,
        	// so those labels must be at least three characters long.
        	if(durationIndex==1||durationIndex==3){
        		plot.addXTextLabel(i, xLabels[i].substring(0,3));
        	}else{
        		plot.addXTextLabel(i, xLabels[i]);
        	}
        }
    	      
        plot.addSeriesRenderer(lineStyle);        

        double minX;
        double maxX;
        double minY;
        double maxY;     
        double[] limits;
     
        // Panning and zooming are held to one unit beyond the first and last point on x, and to
        // the data's own range on y.
        minX = demandSeries.getMinX() - 1;
        maxX = demandSeries.getMaxX() + 1;
        minY = demandSeries.getMinY();
        maxY = demandSeries.getMaxY();       
    				
        plot.setPanEnabled(true, false);
        limits = new double[] {minX, maxX,minY,maxY};
        plot.setPanLimits(limits);   
        plot.setZoomLimits(limits);
        plot.setInScroll(true);
        
        styleChart(plot);
        
        plot.setExternalZoomEnabled(true);
	     // 0.2f sets the curve smoothing of the cubic line chart.
	     demandChart = ChartFactory.getCubeLineChartView(this, dataset, plot,0.2f);
	     
	     System.out.println("chart initialized");
	     
	    // The previous chart is removed so that each reload replaces it instead of stacking views.
	    chartLayout.removeAllViews();
	     
	    chartLayout.addView(demandChart);
		    
	     System.out.println("chart added to layout");
	}
	
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	@Override
	public void onBackPressed(){
		// Any running request is cancelled before the screen closes.
		if(reportTask.getStatus() == AsyncTask.Status.RUNNING){
			reportTask.cancel(true);
		}
		
		if(sectionTask.getStatus() == AsyncTask.Status.RUNNING){
			sectionTask.cancel(true);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maxdemandtrend);
		
		progressDialog = new ProgressDialog(this);
		
		reportTask = new ApiLoadTask(this,this);
		sectionTask = new SectionsLoadTask(this);
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		serverName = prefs.getString("prefServername", "NULL");
		userName = prefs.getString("prefUsername", "NULL");
		utilityId = prefs.getString("UTILITYID", "1");
		userId = prefs.getString("USERID", "1");

		favDuration = prefs.getInt("DURATION", 0);
		favSectionId = prefs.getInt("FAVSECTIONID", -1);
		
		sectionSpinner = (SearchableSpinner) findViewById(R.id.sp_section_m);
		sectionSpinner.setOnItemSelectedListener(this);
		sectionSpinner.setTitle("Select Section");
		
		durationLabels.add("Last 24 hours");
		durationLabels.add("Last 7 days");
		durationLabels.add("Last 30 days");
		durationLabels.add("Last 365 days");
		
		
		durationSpinner = (Spinner) findViewById(R.id.sp_duration_m);
		
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, durationLabels);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(spinnerArrayAdapter);
        // The saved duration index must lie within the four labels above, 0 to 3, or setSelection
        // fails.
        durationSpinner.setSelection(favDuration);
        durationIndex = favDuration;
        durationSpinner.setOnItemSelectedListener(this);
        
	       
		// "NULL" is the default returned when a setting is absent, and empty strings are rejected
		// as well.
		if(serverName.toString().equals("NULL")||userName.toString().equals("NULL")||serverName.toString().equals("")||userName.toString().equals("")){
			Toast.makeText(this,"Please configure User/Server profiles in Settings!",Toast.LENGTH_SHORT).show();
		}else{
			if(isOnline()){
				try {
	
			    	// Builds the URL as server/instance/MWAPI/mobsectionwithparm/userId/M.
			    	sectionUrl = (serverName+"/"+this.getString(R.string.irev_instance)+"/MWAPI/mobsectionwithparm/"+userId)+"/M";
			    	System.out.println("section Inbound String Generated!:"+sectionUrl);
			    	
			    	sectionTask = new SectionsLoadTask(this);
					sectionTask.execute(sectionUrl);
						
				} catch (Exception e) {
				    System.out.println("URL:"+e);  
				    AlertDialog.Builder alert = new AlertDialog.Builder(this);
				    alert.setMessage("Check that your host-address:port is reachable");
				    alert.setTitle("No response from Server");
				    alert.setPositiveButton("OK",null);
				    alert.setCancelable(true);
				    
				    AlertDialog alertDialog = alert.create();
				    alertDialog.show();
				
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chart, menu);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {

		// Selections that arrive before selectFavouriteSection has run are ignored entirely.
		if(favouriteApplied==true){
			if(parent.getId() == R.id.sp_section_m){
				sectionSpinner.setSelection(position);
				sectionId =(String) sectionIds.get(position);
				sectionName = sectionSpinner.getSelectedItem().toString();
			}else{
				if(parent.getId() == R.id.sp_duration_m){
					durationSpinner.setSelection(position);
					durationIndex = position;
				}
			}
			
	    	// The URL combines the latest value from both spinners, so changing either one reloads
	    	// with the other's current choice. sectionId stays "" until a section is selected.
	    	reportUrl = (serverName+"/"+this.getString(R.string.irev_instance)+"/MWAPI/mdreport/"+sectionId)+"/"+durationIndex;

	    	System.out.println("URL : "+reportUrl);
	    	
			if(isOnline()){

				try {
					// A report request is skipped until the section list is marked loaded.
					if (sectionsLoaded==true){
						reportTask = new ApiLoadTask(this,this);
						reportTask.execute(reportUrl);
					}
				} catch (Exception e) {
					System.out.println("URL:"+e);
	     	    	
					Toast.makeText(getApplicationContext(), "oops! Server is Offline!", Toast.LENGTH_SHORT).show();
	     	    	
				}	
			} else{

	    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    		alert.setMessage("Check your internet connection in phone settings");
	    		alert.setTitle("You are offline");
	    		alert.setPositiveButton("OK", new MaxDemandFinishClickListener(this));
	    		alert.setCancelable(true);
	    		alert.setOnCancelListener(new MaxDemandCancelListener(this));
	    		AlertDialog alertDialog = alert.create();
	    	    alertDialog.show();

			}
		
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_zoomreset:
			// demandChart is still null before any chart was built, so there is nothing to reset.
			if (demandChart != null)
				demandChart.zoomReset();
			break;
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
