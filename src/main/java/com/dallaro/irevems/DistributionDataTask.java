/*
 * Fetches data for the distribution screen in the background. It requests the usage URL and then
 * the supply URL prepared on ViewDistribution, one after the other on a worker thread. Back on the
 * UI thread it closes the progress dialog and either shows a no-response alert or passes both
 * bodies to fillChart. onPreExecute shows the dialog only if it is not already up, so a dialog
 * left open by the section load is reused.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

class DistributionDataTask extends AsyncTask<Void, Void, String[]>
{	
	final ViewDistribution distribution;
	
	Activity activity;
	public DistributionDataTask(ViewDistribution distribution, Activity activity)
	{	
		super();
		this.distribution = distribution;
		this.activity = activity;
	}

	protected String[] fetchBothResponses(Void... dummy) 
	{

		String usageResult = ApiHelper.fetchUrl(distribution.usageUrl);
		String supplyResult = ApiHelper.fetchUrl(distribution.supplyUrl);

		// Index 0 holds the usage body and index 1 the supply body; fillChart receives them in
		// this order.
		return new String[]{usageResult, supplyResult};

	}// end fetchBothResponses

	
	@SuppressLint("DefaultLocale")
	protected void showResults(String[] result) 
	{
		if(distribution.progressDialog.isShowing()){
        	distribution.progressDialog.dismiss();
        }
		
		// fetchUrl answers "Exception" when either call gets no response.
		if (result[0].equals("Exception") || result[1].equals("Exception")) 
		{
			// This alert has no button listener, so the activity stays open after a failed fetch,
			// unlike after a failed section load.
			new AlertDialog.Builder(distribution)
					.setMessage("Check that your host-address:port is reachable")
					.setTitle("No response from Server")
					.setPositiveButton("OK", null).setCancelable(true).create()
					.show();
		} else 
		{
			System.out.println("api resp : " + result);
			
			distribution.fillChart(result);
			
		}

	}// end handle response

	@Override
	protected void onPostExecute(String[] result) 
	{
		showResults(result);
	}

	@Override
	protected String[] doInBackground(Void... dummy) {
		return fetchBothResponses(dummy);
				
	}
	
	@Override
	protected void onPreExecute() {
		
		if(!distribution.progressDialog.isShowing()){
			distribution.progressDialog.setMessage("Please wait");
	        distribution.progressDialog.setCanceledOnTouchOutside(false);
			distribution.progressDialog.show();
		}
		
	}

}
