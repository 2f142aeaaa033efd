/*
 * Records a production quantity for one product between a start and an end date-time and sends it
 * to the server. onCreate seeds all four date and time buttons and the fromDate, fromTime, toDate
 * and toTime strings with the current moment. It then reads the server and user preferences,
 * builds productUrl and productLogUrl, and, when online, starts a ProductLoadTask. Spinner
 * selections map a position into the parallel productIds and unitList lists. The picker buttons
 * open dialogs whose listeners receive this activity. Saving from the menu builds a JSON message,
 * checks connectivity, then validateDates, and only then runs a SaveLogTask.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnterProductData extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener
{
	/**
	 * Raw parallel lists read by spinner position in onItemSelected, so they must stay
	 * index-aligned with the spinner entries.
	 */
	List productLabels= new ArrayList(),productIds= new ArrayList(),unitList=new ArrayList();
	TextView unitView;
    EditText quantityEdit;
    ProgressDialog progressDialog; 
    String minuteDisplay;
    String serverName,utilityId="",userId="";
    private String productUrl="";
    String productLogUrl="",selectedProductId="";
    String username;	
	/**
	 * These fields hold only the initial values handed to a picker; both the start and the end
	 * pickers reuse the same fields.
	 */
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	private int fromHour;
	private int fromMinute;
    Button fromDateButton,toDateButton,fromTimeButton,toTimeButton;
	/**
	 * fromDate and toDate hold yyyy-MM-dd, and fromTime and toTime hold HH:mm:ss. Each pair is
	 * joined with a space in the message and parsed back in validateDates. dateDisplay holds the
	 * dd-MM-yyyy button text.
	 */
	String dateDisplay,fromTime,toTime,fromDate,toDate,monthDisplay,dayDisplay,hourDisplay;
	SearchableSpinner productSpinner;
	ProductLoadTask fetchProductsTask;
	SaveLogTask saveProductTask;
	
	public void saveProductLog() 
	{
		 		try 
			    {   
		 		   String msg="{\"MsgType\": \"Production Log\", \"productlog\" : ";
		 		   boolean hasNullEntry=false;
		 		   quantityEdit= (EditText) findViewById(R.id.et_pdtval);
		 		   System.out.println("Tag : "+selectedProductId+", value : "+quantityEdit.getText().toString());
		 		   // A blank or whitespace-only quantity sets the flag, so nothing is sent and no
		 		   // message is shown.
		 		   if(quantityEdit.getText().toString().trim().equals(""))
		 		   {
		 		       hasNullEntry=true;
		 		   }
		 		   else
		 		   {
		 		       // Builds a one-element productlog array with locationid fixed at -1. The
		 		       // quantity text is inserted unescaped. For example, product id 12 and
		 		       // quantity 5 give [{"productid":"12","nprodqty":"5",...}].
		 		       msg=msg+"[{\"productid\":\""+selectedProductId+"\","+"\"nprodqty\":\""+quantityEdit.getText().toString()+"\","+"\"locationid\" : -1,"+"\"startdate\" : \""+fromDate+" "+fromTime+"\" ,"+"\"enddate\" : \""+toDate+" "+toTime+"\"}]";
		 		   }
		 		   
		 		  // The closing brace is appended even when the entry is blank, but in that case
		 		  // msg is never used.
		 		  msg=msg+"}";
		 		  
		 		  // Checks run in this order: non-blank quantity, then connectivity, then
		 		  // validateDates. A failing date check shows its own dialog and sends nothing.
		 		  if(!hasNullEntry)
		 		  {
		 		      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 		      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		 		      if(networkInfo != null && networkInfo.isConnected()==true )
		 		      {
		 		    	 if(validateDates()){
		 		    		// A new task is created per save, since an AsyncTask instance runs
		 		    		// only once.
		 		    		saveProductTask = new SaveLogTask(this); 
		 		    		saveProductTask.execute(msg);
		 		    	 }
		 		      }
		 		      else
		 		      {
		 		         Toast.makeText(this, "You are offline", Toast.LENGTH_LONG).show();
		 		      }
		 		   }
				   } 
			    catch (Exception e) 
			    {
				   // Any exception during building or dispatch ends in this toast rather than
				   // crashing the activity.
				   Toast.makeText(this, "Failed to save", Toast.LENGTH_LONG).show();
			       System.out.println("Exception on log insertion"+e);
			    }
	}
	public boolean validateDates()
	{
	    boolean validDates=false;
	    Date fromDateTime,toDateTime;
	    try
        {
		    // The pattern matches the fromDate and fromTime string formats. A string that fails to
		    // parse makes the method return false with no dialog.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        fromDateTime=dateFormat.parse((fromDate+" "+fromTime));
	        toDateTime=dateFormat.parse((toDate+" "+toTime));
			// Only an end strictly before the start is rejected, so equal times pass. For example,
			// a start of 10:00:00 and an end of 09:59:59 on the same day gives a negative
			// comparison, a dialog and false.
			if(toDateTime.compareTo(fromDateTime)<0){
				System.out.println("from date is Greater than to date");
				new AlertDialog.Builder(this).setMessage("From date/time is greater than To date/time").setTitle("Invalid dates")
				.setPositiveButton("OK", null).setCancelable(true).create().show();
			}
			else{
				validDates=true;
			}
        }
	    catch(ParseException pe)
	    {
			} 
	    catch (java.text.ParseException e) 
		{
			e.printStackTrace();
		}
	    return validDates;
	}
	public boolean isNetworkAvailable() {
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		    return (networkInfo != null && networkInfo.isConnected());
		  }
	
	@Override
	public void onBackPressed(){ 
		// Both tasks are assigned in onCreate, so neither is null here; only a task still running
		// is cancelled.
		if(saveProductTask.getStatus()==AsyncTask.Status.RUNNING){
			saveProductTask.cancel(true);
		}
		if(fetchProductsTask.getStatus()==AsyncTask.Status.RUNNING){ 
			fetchProductsTask.cancel(true);
			}
		finish();
	}
	
	public void onClick(View v) {
	      if (v == fromDateButton) {
	         // Each date picker opens on today's date, not on a value picked earlier.
	         final Calendar c = Calendar.getInstance();
	            fromYear = c.get(Calendar.YEAR);
	            fromMonth = c.get(Calendar.MONTH);
	            fromDay = c.get(Calendar.DAY_OF_MONTH);
	            new DatePickerDialog(this, new ProductStartDateSetListener(this), fromYear, fromMonth, fromDay).show();
	         }
	      else if (v == toDateButton) {
		         final Calendar c = Calendar.getInstance();
		            fromYear = c.get(Calendar.YEAR);
		            fromMonth = c.get(Calendar.MONTH);
		            fromDay = c.get(Calendar.DAY_OF_MONTH);
		            new DatePickerDialog(this, new ProductEndDateSetListener(this), fromYear, fromMonth, fromDay).show();
		         }
	       else if (v == fromTimeButton) {
		      final Calendar c = Calendar.getInstance();
		         fromHour = c.get(Calendar.HOUR_OF_DAY);
		         fromMinute = c.get(Calendar.MINUTE);
		         // The false argument opens the time picker in 12-hour mode, seeded with the
		         // current time.
		         new TimePickerDialog(this, new ProductStartTimeSetListener(this), fromHour, fromMinute, false).show();
		         }
	       else if (v == toTimeButton) {
			      final Calendar c = Calendar.getInstance();
			         fromHour = c.get(Calendar.HOUR_OF_DAY);
			         fromMinute = c.get(Calendar.MINUTE);
	      	new TimePickerDialog(this, new ProductEndTimeSetListener(this), fromHour, fromMinute, false).show();
			          }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterproductdata);
		fetchProductsTask=new ProductLoadTask(this);
		saveProductTask=new SaveLogTask(this);
		fromDateButton=(Button)findViewById(R.id.btnFromDate); 
		fromTimeButton=(Button)findViewById(R.id.btnFromTime); 
		toDateButton=(Button)findViewById(R.id.btnToDate); 
	    toTimeButton=(Button)findViewById(R.id.btnToTime); 
		Date date=new Date(); 
	    // Zeroing the seconds makes the initial time read HH:mm:00; for example, 14:37:52 becomes
	    // 14:37:00.
	    date.setSeconds(0); 
	    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
		
		String newDate=df.format(date);
		String newTime=tf.format(date);
		fromDateButton.setText(newDate);
		toDateButton.setText(newDate); 
		fromTimeButton.setText(newTime); 
		toTimeButton.setText(newTime); 
		dateDisplay=newDate;
		// df is switched to the ISO pattern for the stored strings, while the buttons keep the
		// dd-MM-yyyy text.
		df = new SimpleDateFormat("yyyy-MM-dd");
		fromDate=df.format(date);
		toDate=df.format(date);
		fromTime=newTime;
		toTime=newTime;
		
		fromDateButton.setOnClickListener(this);
	    toDateButton.setOnClickListener(this);
	    fromTimeButton.setOnClickListener(this);
        toTimeButton.setOnClickListener(this);
       
	    progressDialog = new ProgressDialog(this);
	    productSpinner=(SearchableSpinner)findViewById(R.id.sp_product);
		productSpinner.setOnItemSelectedListener(this);
		productSpinner.setTitle("Select Product");
		unitView = (TextView)findViewById(R.id.pdt_unit);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    // Missing preferences fall back to "NULL" for the server and user name and "1" for both
	    // ids, so an unset server gives a URL starting with "NULL/".
	    serverName=sharedPreferences.getString("prefServername", "NULL");
	    username=sharedPreferences.getString("prefUsername", "NULL");
	    utilityId=sharedPreferences.getString("UTILITYID", "1");
	    userId=sharedPreferences.getString("USERID", "1");
	    //urls for product list retrieval and product log submission
		if(isNetworkAvailable())
		{
		   try
		   {
		      // The product list URL ends with the user id, and the log URL is fixed for all
		      // users.
		      productUrl=serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/mobproduct/"+userId;
		      productLogUrl=serverName+"/"+getString(R.string.irev_instance)+"/MWAPI/ProductLogRsp";
		      System.out.println("product String Generated!:"+productUrl);
		      // This replaces the task created at the top of onCreate, so onBackPressed checks and
		      // cancels the one that actually runs. When offline, the unexecuted instance stays in
		      // place.
		      fetchProductsTask=new ProductLoadTask(this);
		      fetchProductsTask.execute(productUrl);
		   }
		   catch (Exception e) 
		   {
		      System.out.println("URL:"+e);
		      new AlertDialog.Builder(this).setMessage("Check that your host-address:port is reachable").setTitle("No response from Server")
				.setPositiveButton("OK", null).setCancelable(true).create().show();
		   }
		}
		else
		{
			new AlertDialog.Builder(this).setMessage("Check your internet connection in phone settings").setTitle("You are offline")
			.setPositiveButton("OK", null).setCancelable(true).create().show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.save_cancel, menu);
		return true;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
	{
  		// Only the product spinner is handled. position indexes all three lists, so a list shorter
  		// than the spinner's entries would throw here.
  		switch(parent.getId()) {
    	case R.id.sp_product:
    		productSpinner.setSelection(position);
    		selectedProductId=(String)productIds.get(position);
    		unitView.setText((String)unitList.get(position));
    		break;
    	}
	}
	
	/**
	 * With no selection, selectedProductId keeps its previous value, which starts as an empty
	 * string.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
        if (id == R.id.action_save) 
        {
        	saveProductLog();
        } 
        else if (id == R.id.action_cancel) 
        {
        	this.finish();
        }  
        return false;	
	}
	
	

	
}
