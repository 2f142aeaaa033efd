/*
 * Fetches a URL off the UI thread and hands the response text to the cost trend screen's chart.
 * onPreExecute shows the screen's shared progress dialog, doInBackground fetches the first URL,
 * and onPostExecute dismisses the dialog, then either fills the chart or shows an error alert.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

class ServerRequestTask extends AsyncTask<String, Long, String> {
    final CostTrend trend;
    Activity activity;

    public ServerRequestTask(CostTrend trend, Activity activity) {
        this.trend = trend;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Setup and show are skipped when the shared dialog is already visible.
        if (!trend.progressDialog.isShowing()) {
            trend.progressDialog.setMessage("Please wait");
            trend.progressDialog.setCanceledOnTouchOutside(false);
            trend.progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // The text "Exception" marks failure: it stays as the result if the fetch throws. Only the
        // first URL given is fetched.
        String resp = "Exception";
        try {
            resp = ApiHelper.fetchUrl(urls[0]);
        } catch (Exception e){
            // fall through
        }
        return resp;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onPostExecute(String result) {

        if (trend.progressDialog.isShowing()) trend.progressDialog.dismiss();

        // Null or the marker both mean no usable response; pressing OK or cancelling the alert
        // then finishes the screen.
        if (result == null || result.equals("Exception")) {

            new AlertDialog.Builder(trend)
                    .setMessage(
                            "Check that your host-address:port is reachable")
                    .setTitle("No response from Server")
                    .setPositiveButton("OK", new FinishOnClickListener(this))
                    .setCancelable(true)
                    .setOnCancelListener(new FinishOnCancelListener(this))
                    .create().show();
        } else {

            System.out.println("api resp : " + result);
            // The raw response text goes unchanged to the chart.
            trend.fillChart(result);

        }
    }

}
