/*
 * Shows a bar chart that compares usage and supply for one section over a chosen duration, and
 * lets the user drill from a bar into a narrower date range. onCreate reads the server and user
 * settings and any extras from the breakdown screen, fills the duration spinner, and starts
 * DistributionSectionsLoadTask with the section list URL. Spinner selections build usageUrl and
 * supplyUrl. These are duration summaries, or compare URLs over startDate and endDate once
 * drillDepth is above zero. A new DistributionDataTask is started only when shouldFetch is set.
 * fillChart turns the two JSON responses into the chart, and the options menu either resets zoom
 * or hands the current range, section and duration to UsageBreakdown.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.Date;
import java.util.GregorianCalendar;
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
 * The activity is its own item-selected listener, so one onItemSelected serves both spinners and
 * tells them apart by the parent view's id.
 */
public class ViewDistribution extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * A new task object is created before each run, because an AsyncTask instance can execute only
	 * once. onBackPressed cancels whichever of the two is still running.
	 */
	DistributionSectionsLoadTask sectionTask;
	DistributionDataTask dataTask;
	String serverName, userName, sectionUrl;

	/**
	 * Gates the data fetch in onItemSelected. While it is false, selections still rebuild usageUrl
	 * and supplyUrl but no DistributionDataTask is started.
	 */
	boolean shouldFetch = false;
	/**
	 * Stays false until restoreSectionSelection has picked the starting section. Until then, every
	 * selection callback returns at once without touching any state.
	 */
	boolean spinnersReady = false;
	/**
	 * Holds the spinner labels in the order of the durationType values 0 to 3.
	 */
	List durationLabels = new ArrayList();
	/**
	 * sectionNames and sectionIds are parallel lists, and the spinner position indexes both. Ids
	 * are kept as strings, so lookups compare against Integer.toString of the numeric id.
	 */
	List sectionNames = new ArrayList();
	List sectionIds = new ArrayList();
	
	 /**
	  * These are the section and duration passed in by the breakdown screen. They are -1 when the
	  * activity was started without those extras.
	  */
	 int breakdownSection = -1, breakdownDuration = -1;
	 int favSectionId, defaultDuration;
	 /**
	  * This is the axis title passed in by the breakdown screen. When it is empty, the title is
	  * derived from durationType instead.
	  */
	 String trendPeriod = "";
	 
	 /**
	  * Holds the range handed over by the breakdown screen. onCreate copies it into startDate and
	  * endDate, then clears these fields.
	  */
	 String  drillStartDate = "", drillEndDate = "";
	 
	 Vibrator vibrator;
	
	SearchableSpinner sectionSpinner;
	Spinner durationSpinner;
	
	/**
	 * Stays empty until a section has been chosen. The breakdown menu action sends -1 for the
	 * empty id.
	 */
	String selectedSectionId = "", selectedSectionName = "";
	/**
	 * The values 0 to 3 mean 24 hours, 7 days, 30 days and 365 days. The same number is the
	 * spinner position and a path segment of the summary URLs.
	 */
	int durationType = 0;
	 String usageUrl = "",supplyUrl = "";
	 /**
	  * fillChart resets and recomputes these four on every call.
	  */
	 double minValue,maxValue,usageAvg,supplyAvg;
	 double rangeValue = 0.0;
	 
	String utilityId = "",userId = "";
	ProgressDialog progressDialog;
	
	/**
	 * Holds one entry per bar, taken from Alert_Prd in the usage response and drawn as the x-axis
	 * text labels.
	 */
	String[] barLabels = null;
	
	/**
	 * Stays null until fillChart first runs, which is why the zoom reset action checks it.
	 */
	GraphicalView chartView;
	
	/**
	 * Used as the x-axis title and also passed on to the breakdown screen as Period.
	 */
	String periodLabel = "";
	/**
	 * Counts the drill steps. Above zero, a section change requests compare URLs over startDate to
	 * endDate instead of duration summaries. A duration change resets it to zero.
	 */
	int drillDepth =0;
	/**
	 * startDate and endDate use the layout "yyyy-MM-dd HH:mm:ss" and are empty while no drill
	 * range is active. The fixed widths matter because showGoToDialog cuts them with substring.
	 */
	String startDate = "";
	String endDate = "";
	
	/**
	 * A one-shot flag. The next onItemSelected call clears it and returns without rebuilding URLs
	 * or fetching.
	 */
	boolean suppressNextSelection = false;
	
	/**
	 * Scales the chart text from 10sp converted to pixels for this display. For example, with a
	 * scaled density of 2 the labels and values are 20px, axis titles 21px and the chart title
	 * 23px.
	 */
	public void applyChartTextSizes(XYMultipleSeriesRenderer plot) {
		float baseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f, getResources().getDisplayMetrics());
		plot.setAxisTitleTextSize(baseTextSize + 1.0f);
		plot.setChartTitleTextSize(baseTextSize + 3.0f);
		plot.setLabelsTextSize(baseTextSize);
		plot.setChartValuesTextSize(baseTextSize);
	}
	
	/**
	 * Cancels whichever task is still running, allowing interruption, before closing the screen.
	 * Both fields are set in onCreate, so neither is null here.
	 */
	@Override
	public void onBackPressed() {
		if(sectionTask.getStatus() == AsyncTask.Status.RUNNING) {
			sectionTask.cancel(true);
		}
		if(dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supplyusagetrend);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		progressDialog = new ProgressDialog(this);
		// These placeholder tasks let onBackPressed query a status before any real load starts. A
		// task that has never run reports PENDING, so it is not cancelled.
		sectionTask = new DistributionSectionsLoadTask(this);
		dataTask = new DistributionDataTask(this,this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	   	 // The string "NULL" is the default for an unset profile, and the check before the section
	   	 // load tests for it.
	   	 serverName = prefs.getString("prefServername", "NULL");
	   	 userName = prefs.getString("prefUsername", "NULL");
	   	 // The utility and user ids fall back to "1" when they are not stored.
	   	 utilityId = prefs.getString("UTILITYID", "1");
	   	 userId = prefs.getString("USERID", "1");
	   	 
	   	try{ 
		// Without extras, getExtras returns null and the first getString call throws. The catch
		// then resets every drill field to its "not from breakdown" value.
		Bundle bundle = getIntent().getExtras();
		
		System.out.println("Invoked from breakdown");
			drillStartDate = bundle.getString("TrendStartDateDrill");
			drillEndDate = bundle.getString("TrendEndDateDrill");
			breakdownSection = bundle.getInt("TrendSection");
			breakdownDuration = bundle.getInt("TrendDuration");
			trendPeriod = bundle.getString("TrendPeriod");
		    
	   	}catch(Exception e){
	   		drillStartDate = "";
			drillEndDate ="";
			breakdownSection = -1;
			breakdownDuration = -1;
			trendPeriod = "";
	   	}
	   	// The stored default duration and favourite section are used only when no breakdown
	   	// section or duration was passed in.
	   	defaultDuration = prefs.getInt("DURATION", 0);
	   	favSectionId = prefs.getInt("FAVSECTIONID", -1);
		
		sectionSpinner = (SearchableSpinner) findViewById(R.id.sp_section);
		sectionSpinner.setOnItemSelectedListener(this);
		sectionSpinner.setTitle("Select Section");
		
		durationLabels.add("24 hours");
		durationLabels.add("7 days");
		durationLabels.add("30 days");
		durationLabels.add("365 days");
		
		durationSpinner = (Spinner) findViewById(R.id.sp_duration);
		
		ArrayAdapter durationAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,durationLabels);
		durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		durationSpinner.setAdapter(durationAdapter);
		
		// Without breakdown extras, the stored default duration is selected. Otherwise the
		// breakdown's duration is used, and a non-empty breakdown range becomes the active range
		// with drillDepth 1, so section selections then ask for compare URLs.
		if(breakdownDuration == -1){
			durationSpinner.setSelection(defaultDuration);
			durationType = defaultDuration;
		}
		else{
			if(!drillStartDate.equals("")){
				startDate = drillStartDate;
				endDate = drillEndDate;
				drillStartDate = "";
				drillEndDate = "";
				drillDepth =drillDepth+1;
			}
			durationType = breakdownDuration;
			durationSpinner.setSelection(durationType);
		}
		
		// An explicit period from the breakdown screen wins over the derived one. The 7-day and
		// 30-day views both plot days, and any value outside 0 to 3 gives an empty title.
		if(trendPeriod.equals("")){
			
		switch(durationType){
		
		case 0:
			periodLabel = "Hours";
			break;
			
		case 1:
			periodLabel = "Days";
			break;
			
		case 2:
			periodLabel = "Days";
			break;
			
		case 3:
			periodLabel = "Months";
			break;
			
		default:
			periodLabel = "";
			break;
		}
		}
		else{
			periodLabel = trendPeriod;
		}
		
		
		
		durationSpinner.setOnItemSelectedListener(this);
		
		// The server is contacted only when both server and user name are set, and both "NULL" and
		// "" count as unset. With no network, nothing is loaded and no message is shown.
		if(!(serverName.toString().equals("NULL") || userName.toString().equals("NULL") || serverName.toString().equals("") || userName.toString().equals("")))
		{
			if(isNetworkAvailable()){
			
				try {
					// The section list URL is built from the server, the instance string, the user
					// id and a fixed B segment.
					sectionUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobsectionwithparm/"+userId+"/B";
					System.out.println("section Inbound String Generated!:" + sectionUrl);
					
					
					
					sectionTask = new DistributionSectionsLoadTask(this);
					sectionTask.execute(sectionUrl);
					
				
				
					
				} catch (Exception e) {
					System.out.println("URL:" + e);
					new AlertDialog.Builder(this).setMessage("Check that your host-address:port is reachable").setTitle("No response from Server").setPositiveButton("OK", null).setCancelable(true).create().show();
				}
			}
		}
		else{
			Toast.makeText(this, "Please configure User/Server profiles in Settings!", Toast.LENGTH_SHORT).show();
		}
					}
	
	/**
	 * Returns true only when there is an active network that reports being connected. A null
	 * NetworkInfo means there is no active network.
	 */
	public boolean isNetworkAvailable(){
		ConnectivityManager con_manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network_info = con_manager.getActiveNetworkInfo();
		
		if (network_info!=null && network_info.isConnected()){
			return true;
			}else return false;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pie, menu);
		return true;
	}
	
	



	/**
	 * Both spinners land here. A section change keeps the duration and, while drilled in, the date
	 * range. A duration change clears the range and drillDepth and always returns to summary URLs.
	 * The fetch at the end is shared by both branches.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("CAME HERE KAI");
		
		if(!spinnersReady){
        	return;
        }
        
        if (suppressNextSelection) {
            suppressNextSelection = false;
            return;
        }
		 if(parent.getId() == R.id.sp_section){
			 
			 		 	
			 System.out.println("inside section item selected");
			 
			 // The section id is read from sectionIds at the same position as the chosen name,
			 // which relies on the two lists staying parallel.
			 sectionSpinner.setSelection(position);
			 	selectedSectionId = (String)sectionIds.get(position);
				selectedSectionName = sectionSpinner.getSelectedItem().toString();
				if(drillDepth>0){
					// The space between date and time becomes %20, so each range bound fits into a
					// single URL path segment.
					String encodedStart = startDate.replace(" ", "%20");
	   				String encodedEnd = endDate.replace(" ", "%20");
	   				System.out.println("IT CAME HERE");
	   				// The compare endpoint is called twice over the same range, with UT for usage
	   				// and ST for supply, each ending with the user id and 1.
	   				usageUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/compareapi/UT/"+selectedSectionId+"/"+encodedStart+"/"+encodedEnd +"/"+userId+"/"+1;
	   				supplyUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/compareapi/ST/"+selectedSectionId+"/"+encodedStart+"/"+encodedEnd +"/"+userId+"/"+1;
			}
				else{
					// The summary URLs are keyed by durationType and the section. Only the usage
					// one carries the user id.
					usageUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/usagesummary/1/"+this.durationType+"/"+selectedSectionId+"/"+utilityId+"/"+userId;
					supplyUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/supplysummary/1/"+this.durationType+"/"+selectedSectionId+"/"+utilityId;
				}
	}
		 else if(parent.getId() == R.id.sp_duration){
			 		 
			 
			 			 
			 System.out.println("inside duration item selected");
			 
			 // There is no default case here, so a position outside 0 to 3 keeps the previous
			 // periodLabel.
			 durationSpinner.setSelection(position);
			 	this.durationType = position;
			 	switch(this.durationType){
	        	
	        	case 0:
	    			
	    			periodLabel = "Hours";
	    			break;
	    			
	    		case 1:
	    		
	    			periodLabel = "Days";
	    			break;
	    			
	    		case 2:
	    			
	    			periodLabel = "Days";
	    			break;
	    			
	    		case 3:
	    			
	    			periodLabel = "Months";
	    			break;
	    		}
			 // A new duration leaves any drill range behind. The depth goes back to zero and the
			 // dates are cleared, so a later breakdown handoff sends empty dates.
			 drillDepth=0;
			 	usageUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/usagesummary/1/"+this.durationType+"/"+selectedSectionId+"/"+utilityId+"/"+userId;
				supplyUrl = serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/supplysummary/1/"+this.durationType+"/"+selectedSectionId+"/"+utilityId;
				
				startDate = "";
	   			endDate = "";
		 }
		 
		 System.out.println("URL : " + usageUrl);
		 System.out.println("URL_supply : " + supplyUrl);
			
			if(isNetworkAvailable())
			{
				try {
				
					
					// shouldFetch must be true for a selection to load data. A new task is built
					// each time because an AsyncTask runs only once.
					if(this.shouldFetch){
						
						dataTask = new DistributionDataTask(this,this);
						dataTask.execute();
					}
					
					
					
				} catch (Exception e) {
					System.out.println("URL:" + e);
					Toast.makeText(getApplicationContext(), "oops! Server is Offline!", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				// Without a network, the user gets an offline dialog whose OK and cancel actions
				// are handled by the ViewDistribution listener classes.
				new AlertDialog.Builder(this).setMessage("Check your internet connection in phone settings").setTitle("You are offline").setPositiveButton("OK", new ViewDistributionOkListener(this)).setCancelable(true).setOnCancelListener(new ViewDistributionCancelListener(this)).create().show();
			
				}
		
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	

// Turns the long-pressed bar label into a start/end date range and asks whether to drill into it
public void showGoToDialog(String label){
		
		// The depth is raised before the dialog is answered. In the 30-day view, a depth above one
		// after this increment means startDate already lies inside a month from an earlier drill.
		drillDepth =drillDepth+1;
		String goToLabel ="";
		String start = startDate;
		String end = endDate;
		
		// The 365-day view treats the label as a month abbreviation and selects that whole month.
		// For durationType 0 no branch matches, so startDate and endDate stay unchanged and
		// goToLabel stays empty.
		if(durationType==3)
	   	 {
			new Date();
			Calendar cal = Calendar.getInstance();
			int month = cal.get(Calendar.MONTH)+1;
			int year = cal.get(Calendar.YEAR);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			String daysOfWeek[] = new String[] { "Sun", "Mon", "Tue", "Wed",
					"Thu", "Fri", "Sat" };
			String weekday = daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1];

			System.out.println("Current Month Number:" + month + " Year:" + year
					+ " Day:" + day + " WeekDay:" + weekday);
			
			List<String> months = Arrays.asList("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec");
			// indexOf gives 0 for "Jan", so barMonth runs from 1 to 12. An unrecognised label
			// gives -1, which makes barMonth 0.
			int barMonth = months.indexOf(label) + 1;
			System.out.println("Bar Label Month: " + barMonth);
			int monthDiff = month - barMonth;

			// A negative monthDiff means the bar month comes after the current month. That can only
			// be a month of the previous year in a 365-day view, so the start year is set back by
			// one.
			if (monthDiff < 0) {

				int presentYear = cal.get(Calendar.YEAR);
				int prevYear = presentYear - 1;
				String barMonthStr = "";
				// The month is zero-padded, so 3 becomes "03". This keeps startDate in the
				// fixed-width layout that the year substring below reads.
				if (barMonth < 10) {
					barMonthStr = "0" + barMonth;
				} else {
					barMonthStr = "" + barMonth;
				}
				System.out.println("New Start Date : " + prevYear + "-"
						+ barMonthStr + "-" + "01" + " 00:00:00");
				startDate = prevYear + "-" + barMonthStr + "-" + "01"
						+ " 00:00:00";
				// Day 0 of a month rolls back to the last day of the month before it. The month
				// passed in is (current month + 1 - monthDiff). Because the constructor takes a
				// zero-based month, that lands on the last day of the bar's month. For example, if
				// it is now May and the bar is "Feb", monthDiff is 3, so the call is (year, 2, 0),
				// which gives the last day of Feb. The year used is prevYear, the bar's own year,
				// so a leap February keeps its 29th.
				int days = new GregorianCalendar(prevYear,
						((cal.get(Calendar.MONTH) + 1) - monthDiff), 0).get(
						Calendar.DAY_OF_MONTH);
				System.out.println("New End Date : " + prevYear + "-"
						+ barMonthStr + "-" + days + " 00:00:00");
				// The end of the range is the last second of the month's last day, so the range
				// covers the whole month.
				endDate = prevYear + "-" + barMonthStr + "-" + days
						+ " 23:59:59";

				System.out.println("Start : " + startDate + " , End : "
						+ endDate);

			} else {

				// A bar month at or before the current month is taken as this year's. For example,
				// in May a "May" bar gives monthDiff 0 and the range covers this May.
				int presentYear = cal.get(Calendar.YEAR);
				String barMonthStr = "";
				if (barMonth < 10) {
					barMonthStr = "0" + barMonth;
				} else {
					barMonthStr = "" + barMonth;
				}
				System.out.println("New Start Date : " + presentYear + "-"
						+ barMonthStr + "-" + "01" + " 00:00:00");
				startDate = presentYear + "-" + barMonthStr + "-" + "01"
						+ " 00:00:00";
				// Uses the same day-0 rollover as the other branch, with the current year, to get
				// the bar month's length.
				int days = new GregorianCalendar(cal.get(Calendar.YEAR),
						((cal.get(Calendar.MONTH) + 1) - monthDiff), 0).get(
						Calendar.DAY_OF_MONTH);
				System.out.println("New End Date : " + presentYear + "-"
						+ barMonthStr + "-" + days + " 00:00:00");
				endDate = presentYear + "-" + barMonthStr + "-" + days
						+ " 23:59:59";
				System.out.println("Start : " + startDate + " , End : "
						+ endDate);

			}
			// Characters 0 to 3 of startDate are the year, so a "Feb" bar yields "Feb" followed by
			// that four-digit year.
			String substrYear = startDate.substring(0, 4);
			goToLabel = label + " " + substrYear;
			System.out.println("monthyearlabel : " + goToLabel);

	   	 }
		else if(durationType==2){
			
			// An earlier drill has already fixed the year and month. The "yyyy-MM-" prefix is kept
			// and the label supplies the day, so label "07" gives that month's 7th from 00:00:00
			// to 23:59:59.
			if(drillDepth>1)
			{
				String dayStart = startDate.substring(0,8)+label+" 00:00:00";
				String dayEnd = endDate.substring(0,8)+label+" 23:59:59";
				System.out.println(""+ "Start in drill : "+dayStart);
				startDate =  dayStart;
				endDate = 	dayEnd;
			}
			else{
				
				
				new Date();
					Calendar cal = Calendar.getInstance();
					int month = cal.get(Calendar.MONTH)+1;
					int year = cal.get(Calendar.YEAR);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					System.out.println("Current Month Number:" + month + " Year:" + year
							+ " Day:" + day );
					
					// On a first-level drill, the label is a day of the month. A non-numeric label
					// makes parseInt throw NumberFormatException.
					int barDay = Integer.parseInt(label);
					System.out.println("Bar Label Day :" + barDay);
					System.out.println("current day: "+day);
					int dayDiff = day - barDay;
					System.out.println("dayDiff: "+dayDiff);
					
					if(dayDiff<0){
						
						
						Calendar barCal = Calendar.getInstance();
						// Gets the length of the previous month from the current date. The lenient
						// calendar rolls a month index of -1 back to December of the prior year,
						// so the January case works too.
						int daysInMonth = new GregorianCalendar(barCal.get(Calendar.YEAR), barCal.get(Calendar.MONTH) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
						System.out.println("No of days in prev month : "+daysInMonth);
						// A bar day after today's day of month belongs to the previous month.
						// Subtracting (dayDiff + daysInMonth) steps back across the month boundary.
						// For example, on the 5th with bar "28" in a 30-day previous month, dayDiff
						// is -23, and 5 - 7 = -2, which the lenient Calendar turns into the 28th
						// of the previous month.
						barCal.set(Calendar.DAY_OF_MONTH, barCal.get(Calendar.DAY_OF_MONTH) - (dayDiff+daysInMonth));
						
						String date	 = "";
						String mon = "";
						// Day and month are zero-padded so barDate has the form "yyyy-MM-dd".
						if(barCal.get(Calendar.DAY_OF_MONTH)<10){
							date = "0" + barCal.get(Calendar.DAY_OF_MONTH);
						} else{
							date=barCal.get(Calendar.DAY_OF_MONTH)+"";
						}
						if((barCal.get(Calendar.MONTH)+1)<10)
						{
							mon="0"+(barCal.get(Calendar.MONTH)+1);
						}
						else{
							mon=(barCal.get(Calendar.MONTH)+1)+"";
						}
						System.out.println("date : " + date + "-" + mon + "-" + barCal.get(Calendar.YEAR));
						String barDate= barCal.get(Calendar.YEAR) + "-" + mon + "-"+date ;
						startDate =barDate+" 00:00:00";
						endDate = barDate+" 23:59:59"; 
						System.out.println("Start :" + startDate);
						System.out.println("End :" + endDate);
						
						
					}
					else{
						
						
						Calendar barCal = Calendar.getInstance();
							// A bar day on or before today stays in this month. Going back dayDiff
							// days reaches it, so on the 20th a "15" bar gives dayDiff 5 and the
							// 15th.
							barCal.set(Calendar.DAY_OF_MONTH, barCal.get(Calendar.DAY_OF_MONTH) - (dayDiff));
							String date	 = "";
							String mon = "";
							if(barCal.get(Calendar.DAY_OF_MONTH)<10){
								date = "0" + barCal.get(Calendar.DAY_OF_MONTH);
							} else{
								date=barCal.get(Calendar.DAY_OF_MONTH)+"";
							}
							if((barCal.get(Calendar.MONTH)+1)<10)
							{
								mon="0"+(barCal.get(Calendar.MONTH)+1);
							}
							else{
								mon=(barCal.get(Calendar.MONTH)+1)+"";
							}
							System.out.println("date : " + date + "-" + mon + "-" + barCal.get(Calendar.YEAR));
							String barDate= barCal.get(Calendar.YEAR) + "-" + mon + "-"+date ;
							startDate =barDate+" 00:00:00";
							endDate = barDate+" 23:59:59"; 
							System.out.println("Start :" + startDate);
							System.out.println("End :" + endDate);
					}
			}
					
					// The month name comes from the two digits at positions 5 and 6 of startDate.
					// For example, "03" maps to index 2 and "Mar", giving a label of the day,
					// "Mar" and the year.
					String substrYear = startDate.substring(0, 4);
					String substrMnth = startDate.substring(5, 7);
					System.out.println("substrMnth : "+substrMnth);
					List<String> months = Arrays.asList("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec");
					List<String> monthsNum = Arrays.asList("01","02","03","04","05","06","07","08","09","10","11","12");
					int barMonth = monthsNum.indexOf(substrMnth);
					String monthToBeAppended = months.get(barMonth);
					goToLabel = label+" "+monthToBeAppended+" "+substrYear;
					System.out.println("monthyearlabel : "+goToLabel);
		}
		else if(durationType==1){
			
			
				new Date();
				Calendar cal = Calendar.getInstance();
				int month = cal.get(Calendar.MONTH)+1;
				int year = cal.get(Calendar.YEAR);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				
				String daysOfWeek[] = new String[] {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the
				// index into the array.
				String weekday = daysOfWeek[(cal.get(Calendar.DAY_OF_WEEK)) - 1];
				
				System.out.println("Current Month Number:"+month+" Year:"+year+" Day:"+day+" WeekDay:"+weekday);
				
				List<String> daysWeek = Arrays.asList(daysOfWeek);
				// An unknown label gives barWeek 0, and weekdayDiff then equals today's DAY_OF_WEEK.
				int barWeek = daysWeek.indexOf(label) + 1;
				System.out.println("Bar Label Week: "+ barWeek);
				int weekdayDiff = (cal.get(Calendar.DAY_OF_WEEK)) - barWeek;
				System.out.println("WeekDiff: "+weekdayDiff);
				if(weekdayDiff<0){
					
					Calendar barCal = Calendar.getInstance();
					// A weekday after today's weekday is taken as last week's. Going back (7 +
					// weekdayDiff) days lands on it. For example, if today is Tue (3) and the bar is
					// Fri (6), weekdayDiff is -3, so the date goes back 4 days to the previous Fri.
					barCal.set(Calendar.DAY_OF_MONTH, barCal.get(Calendar.DAY_OF_MONTH)-(7+weekdayDiff));
					
					
					
					
					String date	 = "";
					String mon = "";
					if(barCal.get(Calendar.DAY_OF_MONTH)<10){
						date = "0" + barCal.get(Calendar.DAY_OF_MONTH);
					} else{
						date=barCal.get(Calendar.DAY_OF_MONTH)+"";
					}
					if((barCal.get(Calendar.MONTH)+1)<10)
					{
						mon="0"+(barCal.get(Calendar.MONTH)+1);
					}
					else{
						mon=(barCal.get(Calendar.MONTH)+1)+"";
					}
					System.out.println("date : " + date + "-" + mon + "-" + barCal.get(Calendar.YEAR));
					String barDate= barCal.get(Calendar.YEAR) + "-" + mon + "-"+date ;
					startDate =barDate+" 00:00:00";
					endDate = barDate+" 23:59:59";
					System.out.println("start :"+startDate);
					System.out.println("start :"+endDate);
					
				}
				else{
					Calendar barCal = Calendar.getInstance();
					// A weekday on or before today's falls in this week. For example, if today is
					// Thu (5) and the bar is Mon (2), the date moves back 3 days. A difference of
					// zero selects today.
					barCal.set(Calendar.DAY_OF_MONTH, barCal.get(Calendar.DAY_OF_MONTH)-weekdayDiff);
					
					String date	 = "";
					String mon = "";
					if(barCal.get(Calendar.DAY_OF_MONTH)<10){
						date = "0" + barCal.get(Calendar.DAY_OF_MONTH);
					} else{
						date=barCal.get(Calendar.DAY_OF_MONTH)+"";
					}
					if((barCal.get(Calendar.MONTH)+1)<10)
					{
						mon="0"+(barCal.get(Calendar.MONTH)+1);
					}
					else{
						mon=(barCal.get(Calendar.MONTH)+1)+"";
					}
					System.out.println("date : " + date + "-" + mon + "-" + barCal.get(Calendar.YEAR));
					String barDate= barCal.get(Calendar.YEAR) + "-" + mon + "-"+date ;
					startDate =barDate+" 00:00:00";
					endDate = barDate+" 23:59:59";
					System.out.println("start :"+startDate);
					System.out.println("start :"+endDate);
				}
				
				// The label is built from startDate's day, month name and year. For example, day
				// "09" and month "03" give "09 Mar" followed by the year.
				String substrYear = startDate.substring(0, 4);
				String substrMnth = startDate.substring(5, 7);
				List<String> months = Arrays.asList("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec");
				List<String> monthsNum = Arrays.asList("01","02","03","04","05","06","07","08","09","10","11","12");
				int barMonth = monthsNum.indexOf(substrMnth);
				String monthToBeAppended = months.get(barMonth);
				String substrDate = startDate.substring(8, 10);
				goToLabel = substrDate+" "+monthToBeAppended+" "+substrYear;
				System.out.println("monthyearlabel : "+goToLabel);
		}
		
		
		// "Yes" hands the built label to DistributionConfirmListener. "No" and cancelling get the earlier
		// start/end, so startDate and endDate, which were already overwritten above, can be restored.
		new AlertDialog.Builder(this).setTitle("Go to "+goToLabel+" ?").
		setPositiveButton("Yes",new DistributionConfirmListener(this,goToLabel)).
		setNegativeButton("No",new DistributionSelectionListener(this,start,end)).
		setCancelable(true).
		setOnCancelListener(new DistributionSelectionListener(this,start,end)).create().show();
		
	}
	
/**
 * Picks the starting section. The breakdown screen's section is used when one was passed,
 * otherwise the stored favourite; each is looked up as a string in sectionIds, and an unknown id
 * falls back to index 0. At least one section is required, or sectionNames.get throws. Setting
 * spinnersReady last lets later selection callbacks through.
 */
public void restoreSectionSelection() {
		
		if(breakdownSection==-1){
			System.out.println("Favsectionid : "+favSectionId);
			int favSecIndex = sectionIds.indexOf(Integer.toString(favSectionId));
			
			// fall back to the first section
			if (favSecIndex == -1) favSecIndex = 0;
			
			sectionSpinner.setSelection(favSecIndex);
			System.out.println("Favsection : "+sectionNames.get(favSecIndex).toString());
			System.out.println("favduration : "+defaultDuration);
		}
		else{
			System.out.println("Section from BD : "+breakdownSection);
			int breakdownSecIndex = sectionIds.indexOf(Integer.toString(breakdownSection));
			
			// fall back to the first section
			if (breakdownSecIndex == -1) breakdownSecIndex = 0;
			
			sectionSpinner.setSelection(breakdownSecIndex);
			System.out.println("BDSection : "+sectionNames.get(breakdownSecIndex).toString());
			System.out.println("BD duration : "+breakdownDuration);
		}
		spinnersReady = true;
	}

/**
 * Builds the chart from two JSON responses: responses[0] for usage and responses[1] for supply.
 * Each holds a usagesummary array of objects with Alert_Prd and Alert_Cnt. The bar count and
 * labels come from the usage array, and supply is read at the same indexes. A JSONException stops
 * parsing, but the chart is still drawn with whatever points were already added.
 */
public void fillChart(String[] responses)
{
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

	XYSeries usageSeries = new XYSeries("Usage");
	
	XYSeries supplySeries = new XYSeries("Supply");
	
	
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	// A stored precision of 0, the default, rounds every value to a whole number.
	int precision = settings.getInt("PRECISION", 0);
	
	double usageSum = 0;
	double supplySum = 0;
	minValue = 0;
	maxValue = 0;
	usageAvg = 0;
	supplyAvg = 0;
	
	System.out.println("inside chart fill");
	LinearLayout Chart_layout_usage = (LinearLayout)findViewById(R.id.Chart_layout_usage);
	int arraySize = 0;
	
	try {
		
		JSONObject json = new JSONObject(responses[0]);
		JSONObject json_supply = new JSONObject(responses[1]);
		JSONArray jArry =	json.getJSONArray("usagesummary");
		JSONArray jArry_supply = 	json_supply.getJSONArray("usagesummary");
		
		arraySize = jArry.length();
		barLabels = new String[arraySize];
		int usageCount = 0;
		int supplyCount = 0;
		for(int i=0;i<jArry.length();i++)
		{
			barLabels[i] = jArry.getJSONObject(i).getString("Alert_Prd");
			
			
			// Each value is rounded to the PRECISION setting by formatting and parsing it again.
			// For example, with precision 1, 3.46 becomes "3.5" and then 3.5. The fixed locale keeps
			// the decimal point that parseDouble expects.
			usageSeries.add(i, Double.parseDouble(String.format(Locale.US, "%."+Integer.toString(precision)+"f", jArry.getJSONObject(i).getDouble("Alert_Cnt"))));
			supplySeries.add(i, Double.parseDouble(String.format(Locale.US, "%."+Integer.toString(precision)+"f", jArry_supply.getJSONObject(i).getDouble("Alert_Cnt"))));
			
			double actualUsage = Double.parseDouble(String.format(Locale.US, "%."+Integer.toString(precision)+"f", jArry.getJSONObject(i).getDouble("Alert_Cnt")));
			double actualSupply = Double.parseDouble(String.format(Locale.US, "%."+Integer.toString(precision)+"f", jArry_supply.getJSONObject(i).getDouble("Alert_Cnt")));
			
			// The first bar seeds minValue and maxValue from the smaller and larger of its usage
			// and supply values.
			if(i==0)
			{
				if(actualSupply<actualUsage)
					minValue = actualSupply;
				else 
					minValue = actualUsage;
				
				if(actualSupply>actualUsage)
					maxValue = actualSupply;
				else 
					maxValue = actualUsage;
			}
			
			double higherValue = actualSupply > actualUsage? actualSupply:actualUsage;
			
			if(higherValue> maxValue)
				maxValue = higherValue;
		
			
			usageSum += actualUsage;
			if(actualUsage>0)
			{
				usageCount++;
				// minValue ends as the smallest positive value. Zeros are skipped, and a seed of 0
				// is replaced by the first positive value. For example, a first bar with usage 0
				// and supply 3 seeds 0, and minValue then becomes 3.
				if(actualUsage<minValue||minValue==0)
					minValue = actualUsage;
			}
			supplySum += actualSupply;
			if(actualSupply>0)
			{
				supplyCount++;
				if(actualSupply<minValue||minValue==0)
					minValue = actualSupply;
			}
			
		}
		// Averages divide only by the number of positive values, so zero periods do not pull them
		// down. For example, values 4, 0 and 2 give a total of 6 and an average of 3.
		if(usageCount>0)
			usageAvg = usageSum/usageCount;
		else usageAvg = 0; 
				
		if(supplyCount>0)
			supplyAvg = supplySum/supplyCount;
		else supplyAvg = 0;
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	((TextView) findViewById(R.id.usage_tot)).setText("USAGE - Total : " + String.format("%."+Integer.toString(precision)+"f",usageSum));
	((TextView) findViewById(R.id.usage_avg)).setText("Avg : "+ String.format("%."+Integer.toString(precision)+"f",usageAvg));
	((TextView) findViewById(R.id.supply_tot)).setText("SUPPLY - Total : " + String.format("%."+Integer.toString(precision)+"f",supplySum));
	((TextView) findViewById(R.id.supply_avg)).setText("Avg : "+ String.format("%."+Integer.toString(precision)+"f",supplyAvg));
	
	dataset.addSeries(usageSeries);
	dataset.addSeries(supplySeries);
	
	XYSeriesRenderer usageRenderer = new XYSeriesRenderer();
	usageRenderer.setColor(getResources().getColor(R.color.graph_bar_colour));
	usageRenderer.setFillPoints(true);
	usageRenderer.setLineWidth(2.0f);
	usageRenderer.setDisplayChartValues(true);
	usageRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
	 
	
	XYSeriesRenderer supplyRenderer = new XYSeriesRenderer();
		supplyRenderer.setColor(getResources().getColor(R.color.supply_bar_color));
	supplyRenderer.setFillPoints(true);
	supplyRenderer.setLineWidth(2.0f);
	supplyRenderer.setDisplayChartValues(true);
	supplyRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
	
	
	// Starting the x-axis at -1 leaves an empty slot before the first bar at index 0.
	renderer.setXAxisMin(-1.0d);
	
	renderer.setYAxisMin(0.0);
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	// Low and medium density screens start with x up to 5. The 24-hour and 30-day views then
	// override this with 12, whatever the density.
	if(metrics.densityDpi==DisplayMetrics.DENSITY_LOW || metrics.densityDpi==DisplayMetrics.DENSITY_DEFAULT){
		renderer.setXAxisMax(5.0d);
	}
	if(durationType==2 || durationType==0){
		renderer.setXAxisMax(12.0d);
	}
	
	
	renderer.setAxesColor(getResources().getColor(R.color.graph_axis_title_colour));
	renderer.setLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));
	
	renderer.setYLabelsColor(0, getResources().getColor(R.color.graph_axis_title_colour));
	renderer.setXLabelsColor(getResources().getColor(R.color.graph_axis_title_colour));

	renderer.setShowLegend(false);

	// The top of the y-axis sits a third above the tallest bar of either series, so a maximum of
	// 90 gives 120.
	if(usageSeries.getMaxY()>supplySeries.getMaxY())
	{
		renderer.setYAxisMax(usageSeries.getMaxY()+usageSeries.getMaxY()/3);
	}
	else 
	{
		renderer.setYAxisMax(supplySeries.getMaxY()+supplySeries.getMaxY()/3);
	}

	renderer.setYLabels(10);
	renderer.setShowGrid(true);
	renderer.setShowGridX(true);
	renderer.setShowGridY(true);
	// No numeric x labels are drawn, so only the text labels added below appear under the bars.
	renderer.setXLabels(0);
	renderer.setBarSpacing(1.0d);
	renderer.setChartTitle("Active Energy (kWh)");
	renderer.setXTitle(periodLabel);

	renderer.setYLabelsAlign(Paint.Align.LEFT);

	renderer.setApplyBackgroundColor(true);
	int colour = getResources().getColor(R.color.graph_backcolor);
	renderer.setMarginsColor(colour);
	
	renderer.setBackgroundColor(Color.WHITE);

	// Bar i is labelled with barLabels[i]. arraySize stays 0 if parsing failed before the usage
	// array was read, so no labels are added.
	for(int i=0;i<arraySize; i++)
		renderer.addXTextLabel(i, barLabels[i]);
		
	
	renderer.addSeriesRenderer(usageRenderer);
	renderer.addSeriesRenderer(supplyRenderer);
	renderer.setPanEnabled(true, true);
	
	renderer.setExternalZoomEnabled(true);
	 
	// Pan and zoom are limited to one slot on either side of the usage bars in x, and to the
	// lowest and highest bar values in y.
	double maxY = usageSeries.getMaxY()>supplySeries.getMaxY()?usageSeries.getMaxY():supplySeries.getMaxY();
	double minY = usageSeries.getMinY()<supplySeries.getMinY()?usageSeries.getMinY():supplySeries.getMinY();
	double[] axisRange = {usageSeries.getMinX() - 1, usageSeries.getMaxX() + 1, minY, maxY};
	renderer.setPanLimits(axisRange);
	renderer.setZoomLimits(axisRange);
	

	renderer.setInScroll(true);
	applyChartTextSizes(renderer);
	renderer.setClickEnabled(true);
	
	// Each call builds a new view and swaps it into the layout, so the zoom and pan from the
	// previous chart are not kept.
	chartView = ChartFactory.getBarChartView(this, dataset, renderer, BarChart.Type.DEFAULT);
	System.out.println("chart initialized");
	
	// Long presses on the chart go to DistributionLongClickListener, which is given this activity.
	chartView.setOnLongClickListener(new DistributionLongClickListener(this));
	
	
	Chart_layout_usage.removeAllViews();
	Chart_layout_usage.addView(chartView);
	System.out.println("chart added to layout");	
}

/**
 * Zoom reset acts on the current chart. The breakdown action passes the current range, section,
 * duration and period label to UsageBreakdown and finishes this activity, so going back does not
 * return here.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	switch (item.getItemId()) {
	case R.id.action_zoomreset:
		if (chartView != null)
			chartView.zoomReset();
		break;
		case R.id.action_pie:
		
		Intent intent = new Intent(this , UsageBreakdown.class);
		Bundle bundle = new Bundle();
		
		bundle.putString("StartDrillDate", startDate);
		bundle.putString("EndDrillDate", endDate);
		// selectedSectionId is still "" if no section has been selected yet; -1 then lets the
		// breakdown screen fall back to the favourite section.
		bundle.putInt("Section", selectedSectionId.equals("") ? -1 : Integer.parseInt(selectedSectionId));
		bundle.putInt("Duration", durationType);
		bundle.putString("Period", periodLabel);

		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		
		
		
		break;
	}
	return super.onOptionsItemSelected(item);
}


}
