/*
 * Loads the tag list for the trend screen. It fetches meter data in the background, then fills the
 * screen's attribute spinner from the first meter's tags. When no response arrives it shows a
 * dialog whose OK button or cancel closes the screen. The progress dialog is dismissed here only
 * on failure. On success it stays shown, and TagTrendFetchTask shows it only when it is not
 * already showing and dismisses it.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TagDataLoadTask extends AsyncTask<String, String, String> {


    final TagTrend trend;

    TagDataLoadTask(TagTrend trend) {
        this.trend = trend;
    }

    protected String fetchTagData(String... params) {

        // Stays "Exception" when fetchUrl throws; this is the same marker parseTagData checks for,
        // alongside null.
        String response="Exception";

        try {
            System.out.println(params);
            response = ApiHelper.fetchUrl(params[0]);
        }catch(Exception e){
            //Do nothing
        }
        return  response;
    }
    /**
     * Runs on the UI thread after the fetch. A null or "Exception" response means the server did
     * not answer.
     */
    @SuppressLint("DefaultLocale")
    protected void parseTagData(String response){
        if (response != null && !response.equals("Exception")) {



            try {
                JSONObject jsonResult = new JSONObject(response);
                JSONArray meters = jsonResult.getJSONArray("MobMeterData");
                // Only the first meter's tags are used; any other meters in the body are ignored.
                JSONArray tags=meters.getJSONObject(0).getJSONArray("MobTag");

                for(int i=0;i<tags.length();i++) {

                    // The three lists are appended in step, so index i refers to the same tag in
                    // codes, names and units.
                    trend.attributeCodes.add(tags.getJSONObject(i).getString("Tag_Id"));
                    trend.attributeNames.add(tags.getJSONObject(i).getString("Attribute"));
                    try{
                        trend.attributeUnits.add(tags.getJSONObject(i).getString("Unit"));
                    }catch(Exception e){
                        // A tag without Unit gets an empty string, which keeps the three lists the
                        // same length.
                        trend.attributeUnits.add("");
                    }
                }

                try {
                    // Set before the adapter is attached and reset to false if attaching or
                    // parsing fails.
                    trend.reloadOnSelect = true;
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(trend.getBaseContext(), android.R.layout.simple_spinner_item, trend.attributeNames);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    trend.attributeSpinner.setAdapter(spinnerAdapter);

                } catch (Exception e) {
                    trend.reloadOnSelect = false;
                    if (trend.progressDialog.isShowing()) {
                        trend.progressDialog.dismiss();
                    }
                    System.out.println("Error!!" + e);

                }
            } catch (JSONException e) {
                // On a JSON error the lists may hold some tags already, but no adapter is set.
                trend.reloadOnSelect = false;
                if (trend.progressDialog.isShowing()) {
                    trend.progressDialog.dismiss();
                }
                e.printStackTrace();
            }
        } else {
            //server not reachable
            if (trend.progressDialog.isShowing()) {
                trend.progressDialog.dismiss();
            }
            // Built with the trend screen as its context. Both the OK button and cancelling finish
            // that screen.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(trend);
            alertDialogBuilder.setMessage("Check that your host-address:port is reachable")
                    .setTitle("No response from Server").setPositiveButton("OK", new TagDataOkListener(this))
                    .setCancelable(true).setOnCancelListener(new TagDataCancelListener(this)).create()
                    .show();
        }
    }



    @Override
    protected String doInBackground(String... params) {
        return fetchTagData(params);
    }

    @Override
    protected void onPostExecute(String result) {

        parseTagData(result);

    }
    @Override
    protected void onPreExecute() {
        // Touching outside the dialog does not dismiss it while the load runs.
        trend.progressDialog.setMessage("Please wait");
        trend.progressDialog.setCanceledOnTouchOutside(false);
        trend.progressDialog.show();
    }
}
