/*
 * Fetches meter details for the RealTime screen in the background and fills that screen's state
 * from the reply. onPreExecute shows the shared progress dialog, and doInBackground downloads the
 * first URL argument. onPostExecute then parses the result on the UI thread. A failed download is
 * marked by the string "Exception" and leads to an alert whose OK and cancel both finish the
 * activity. On success, the first meter's id and name are stored, its tags are appended to four
 * parallel lists, and populateTagList is called.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RealTimeMeterTask extends AsyncTask<String, Void, String> {
    final RealTime realTime;

    RealTimeMeterTask(RealTime realTime) {
        this.realTime = realTime;
    }

    protected String requestMeterData(String... details) {
        // Stays "Exception" if fetchUrl throws, including when no argument is passed and
        // details[0] fails.
        String responseString = "Exception";
        try {
            System.out.println(details);
            responseString = ApiHelper.fetchUrl(details[0]);
        } catch (Exception e) {

        }
        return responseString;
    }

    @SuppressLint("DefaultLocale")
    protected void parseMeterResponse(String jsonString) {

        // A null reply and the sentinel are handled the same way. This branch dismisses the
        // progress dialog; the success path below leaves it showing.
        if (jsonString == null || jsonString.equals("Exception")) {
            if (realTime.progressDialog.isShowing()) {
                realTime.progressDialog.dismiss();
            }
            AlertDialog alertDialog = new AlertDialog.Builder(realTime).setMessage("Check that your host-address:port is reachable")
                    .setTitle("No response from Server").setPositiveButton("OK",new RealTimeMeterOkListener(this)).setCancelable(true).setOnCancelListener(new RealTimeMeterCancelListener(this)).create();
            alertDialog.show();
        } else {

            try {
                JSONObject resp = new JSONObject(jsonString);
                JSONArray resultsArray = resp.getJSONArray("MobMeterData");
                // Only the first element of MobMeterData is read. An empty array makes
                // getJSONObject(0) throw JSONException, which goes to the catch below.
                realTime.meterId = resultsArray.getJSONObject(0).getString("Meter_Id");
                realTime.meterName = resultsArray.getJSONObject(0).getString("Metername");
                TextView meterNameView = (TextView) realTime.findViewById(R.id.rt_metername);
                meterNameView.setText("METER : " + realTime.meterName);
                JSONArray tagsArray = resultsArray.getJSONObject(0).getJSONArray("MobTag");
                // tagIds, tagNames, tagUnits and tagColourRules grow together, one entry per tag, so
                // index j refers to the same tag in all four lists.
                for (int j = 0; j < tagsArray.length(); j++) {
                    realTime.tagIds.add(tagsArray.getJSONObject(j).getString("Tag_Id"));
                    realTime.tagNames.add(tagsArray.getJSONObject(j).getString("Attributeshort"));
                    // Unit and colourjson are optional, and a missing key adds an empty string.
                    // Tag_Id and Attributeshort are required, and a missing one throws to the
                    // outer catch.
                    try {
                        realTime.tagUnits.add(tagsArray.getJSONObject(j).getString("Unit"));
                    } catch (Exception e) {
                        realTime.tagUnits.add("");
                    }
                    try {
                        realTime.tagColourRules.add(tagsArray.getJSONObject(j).getString("colourjson"));
                    } catch (Exception e) {
                        realTime.tagColourRules.add("");
                    }

                }
                // populateTagList runs only after every tag list is filled.
                realTime.populateTagList();
            } catch (JSONException e) {
                // A malformed reply or a missing required key dismisses the progress dialog, shows
                // a toast and finishes the activity instead of showing the alert.
                System.out.println("error parsing JSON : " + e);
                if (realTime.progressDialog.isShowing()) {
                    realTime.progressDialog.dismiss();
                }
                Toast.makeText(realTime.getApplicationContext(),
                        "Failed to fetch meter", Toast.LENGTH_SHORT).show();
                realTime.finish();

            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestMeterData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        parseMeterResponse(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the download; touches outside the dialog cannot close it
        // while fetching.
        realTime.progressDialog.setMessage("Fetching Meter...");
        realTime.progressDialog.setCanceledOnTouchOutside(false);
        realTime.progressDialog.show();
    }
}
