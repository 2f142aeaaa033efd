/*
 * Fetches trend data from a URL in the background and passes the reply to the trend screen's
 * fillChart. When the fetch fails it shows a no-response dialog, and confirming or cancelling that
 * dialog closes the screen. It shares the screen's progress dialog with TagDataLoadTask, showing
 * it only when it is not already up.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

class TagTrendFetchTask extends AsyncTask<String, String, String> {

    final TagTrend trend;
    Activity activity;

    public TagTrendFetchTask(TagTrend trend, Activity activity) {
        super();
        this.trend = trend;
        this.activity = activity;
    }


    protected String fetchApiResponse(String... params) {

        // Stays "Exception" when fetchUrl throws, so failures and a literal "Exception" reply take
        // the same path.
        String response="Exception";

        try {
            response = ApiHelper.fetchUrl(params[0]);
        }catch(Exception e){
            //Do nothing
        }
        return  response;
    }
    @SuppressLint("DefaultLocale")
    protected void handleApiResponse(String response) {
        // Dismissed before either branch runs, so the chart or the alert never appears behind the
        // progress dialog.
        if (trend.progressDialog.isShowing()) {
            trend.progressDialog.dismiss();
        }
        if (response != null && !response.equals("Exception")) {


            System.out.println("api resp : " + response);
            // Any non-null reply other than "Exception" is passed on as it is.
            trend.fillChart(response);
        } else {
            //server not reachable
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(trend);
            // Uses the trend screen as its context. Both OK and cancelling finish that screen.
            alertDialogBuilder.setMessage("Check that your host-address:port is reachable")
                    .setTitle("No response from Server").setPositiveButton("OK", new TagTrendFetchOkListener(this))
                    .setCancelable(true).setOnCancelListener(new TagTrendFetchCancelListener(this)).create()
                    .show();
        }
    }



    @Override
    protected String doInBackground(String... params) {
        return fetchApiResponse(params);
    }

    @Override
    protected void onPostExecute(String result) {

        handleApiResponse(result);

    }
    @Override
    protected void onPreExecute() {
        // The dialog may still be showing from TagDataLoadTask, which leaves it up on success; it
        // is configured and shown only when it is not.
        if (!trend.progressDialog.isShowing()) {
            trend.progressDialog.setMessage("Please wait");
            trend.progressDialog.setCanceledOnTouchOutside(false);
            trend.progressDialog.show();
        }
    }
}
