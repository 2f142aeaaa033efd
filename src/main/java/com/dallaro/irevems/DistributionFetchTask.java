/*
 * Fetches chart data for ChartViewDistribution off the UI thread. onPreExecute shows a modal
 * progress dialog, and doInBackground calls ApiHelper.fetchUrl with the first argument.
 * onPostExecute dismisses the dialog and then either draws the chart from the returned text or, on
 * failure, shows a toast and closes the screen.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class DistributionFetchTask extends AsyncTask<String, Void, String> {
	final ChartViewDistribution distributionView;
	private ProgressDialog progressDialog;
	Activity activity;
	/**
	 * The ProgressDialog uses distribution as its context. callerActivity is only stored.
	 */
	public DistributionFetchTask(ChartViewDistribution distribution,Activity callerActivity) {
		distributionView = distribution;
		progressDialog = new ProgressDialog(distributionView);
		activity = callerActivity;
	}

	protected String fetchData(String... args) {
		// execute must be given at least one string, the URL.
		return ApiHelper.fetchUrl(args[0]);
	}

	@SuppressLint("DefaultLocale")
	protected void handleResponse(String result) {
		if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
		// ApiHelper.fetchUrl returns the text "Exception" when the request fails, so that value is
		// handled the same as no answer.
		if (result == null || result.equals("Exception")) {
			Toast.makeText(distributionView.getBaseContext(),
					"No response from Server", Toast.LENGTH_SHORT).show();
			distributionView.finish();
		} else {
			System.out.println("api resp : " + result);
			distributionView.drawChart(result);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage("Please wait");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
