/*
 * Fetches trend data for SupplyTrend in the background and passes the raw reply to fillChart.
 * onPreExecute shows the shared progress dialog, and doInBackground downloads the first URL
 * argument. handleResponse first dismisses the dialog, then either shows a failure toast or passes
 * the JSON on. A failure here leaves the activity open.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

class SupplyTrendFetchTask extends AsyncTask<String, Void, String> {
    final SupplyTrend trend;
    Activity activity;

    public SupplyTrendFetchTask(SupplyTrend supplyTrend, Activity activity) {
        trend = supplyTrend;
        this.activity = activity;

    }

    protected String requestTrendData(String... details) {
        // Stays "Exception" if fetchUrl throws, which marks a failed download for handleResponse.
        String responseString = "Exception";
        try {
            responseString = ApiHelper.fetchUrl(details[0]);
        } catch (Exception e) {

        }

        return responseString;
    }

    @SuppressLint("DefaultLocale")
    protected void handleResponse(String jsonString) {
        if (trend.progressDialog.isShowing()) {
            trend.progressDialog.dismiss();
        }

        if (jsonString == null || jsonString.equals("Exception")) {

            Toast.makeText(trend.getApplicationContext(),
                    "No response from Server", Toast.LENGTH_SHORT).show();

        } else {
            System.out.println("api resp : " + jsonString);
            trend.fillChart(jsonString);

        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestTrendData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);

    }

    @Override
    protected void onPreExecute() {
        // A dialog that is already visible keeps its current message and is not shown a second
        // time.
        if (!trend.progressDialog.isShowing()) {
            trend.progressDialog.setMessage("Please wait");
            trend.progressDialog.setCanceledOnTouchOutside(false);
            trend.progressDialog.show();
        }
    }
}
