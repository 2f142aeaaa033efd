/*
 * Fetches one usage URL for UsageBreakdown in the background. Back on the UI thread it closes the
 * progress dialog and either shows a no-response alert or passes the body to fillChart.
 * onPreExecute shows the dialog only if it is not already up, so it can follow a section load that
 * left the dialog open.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

class UsageApiTask extends AsyncTask<String, Void, String>
{	
	final UsageBreakdown breakdown;
	
	Activity activity;
	public UsageApiTask(UsageBreakdown breakdown, Activity activity)
	{	
		super();
		this.breakdown = breakdown;
		this.activity = activity;
	}

	protected String fetchResponse(String... params) 
	{

		// The sentinel survives when fetchUrl throws, because the catch is empty, so
		// handleResponse reports the error as no response.
		String result = "Exception";

		try {
			result = ApiHelper.fetchUrl(params[0]);
			
		} catch (Exception e) {
			
		}

		return result;

	}// end fetchResponse

	
	@SuppressLint("DefaultLocale")
	protected void handleResponse(String result) 
	{
		if(breakdown.progressDialog.isShowing()){
        	breakdown.progressDialog.dismiss();
        }
		
		if (result == null || result.equals("Exception")) 
		{
			// The OK button has no listener, so it only closes the alert and the activity stays
			// open.
			new AlertDialog.Builder(breakdown)
					.setMessage("Check that your host-address:port is reachable")
					.setTitle("No response from Server")
					.setPositiveButton("OK", null).setCancelable(true).create()
					.show();
		} else 
		{
			System.out.println("api resp : " + result);
			
			breakdown.fillChart(result);
			
		}

	}// end handle response

	@Override
	protected String doInBackground(String... params) {
		return fetchResponse(params);
				
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		
		if(!breakdown.progressDialog.isShowing()){
			breakdown.progressDialog.setMessage("Please wait");
	        breakdown.progressDialog.setCanceledOnTouchOutside(false);
			breakdown.progressDialog.show();
		}
		
	}

}
