/*
 * Fetches one URL off the UI thread for the max demand trend screen and passes the reply to its
 * chart, with a progress dialog shown around the fetch. onPreExecute shows the dialog unless it is
 * already visible, doInBackground calls fetchApi, and onPostExecute runs handleResponse on the UI
 * thread. handleResponse dismisses the dialog and then either fills the chart or shows an error
 * dialog whose OK button or cancel finishes the screen.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

class ApiLoadTask extends AsyncTask<String, Long, String> {

	final MaxDemandTrend trend;
	Activity activity;
	public ApiLoadTask(MaxDemandTrend trend, Activity activity) {
		this.trend = trend;
		this.activity = activity;
	}
	
	protected String fetchApi(String... args) {
		// Stays "Exception" if fetchUrl throws, including when no argument is given, and
		// handleResponse treats that value the same as null.
		String response = "Exception";
		try {
			response = ApiHelper.fetchUrl(args[0]);
		} catch (Exception e) {
		}
		return response;
	}

	@SuppressLint("DefaultLocale")
	protected void handleResponse(String response) {
		if (trend.progressDialog.isShowing()) {
			trend.progressDialog.dismiss();
		}
		if (response != null && !response.equals("Exception")) {
			// Server returned JSON
			System.out.println("api resp : "+response);
			trend.fillChart(response);
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					trend);
			alertDialog
			.setMessage(
					"Check that your host-address:port is reachable")
			.setTitle("No response from Server")
			.setPositiveButton("OK", new ApiErrorClickListener(this))
			.setCancelable(true)
			.setOnCancelListener(new ApiErrorCancelListener(this)).create().show();
		}
	}
	
	@Override
	protected String doInBackground(String... args) {
		return fetchApi(args);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}
	
	@Override
	protected void onPreExecute() {
		if (!trend.progressDialog.isShowing()) {
			trend.progressDialog.setMessage("Please wait");
			trend.progressDialog.setCanceledOnTouchOutside(false);
			trend.progressDialog.show();
		}
	}
}
