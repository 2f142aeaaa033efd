/*
 * Loads the section list for the SupplyTrend screen, fills sectionNames and sectionIds, binds the
 * names to sectionSpinner and then calls selectFavSection. The summaryReady flag records the
 * outcome: it stays true only when binding completes, and every failure path sets it to false. A
 * failed download shows an alert that finishes the activity. A malformed reply or an error while
 * binding only dismisses the progress dialog and leaves the screen open. On success, the progress
 * dialog is left showing.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SupplyTrendSectionsTask extends AsyncTask<String, Void, String> {
    final SupplyTrend trend;

    SupplyTrendSectionsTask(SupplyTrend supplyTrend) {
        trend = supplyTrend;
    }

    protected String requestSections(String... details) {
        String responseString = "Exception";
        try {
            System.out.println(details);
            responseString = ApiHelper.fetchUrl(details[0]);
        } catch (Exception e) {

        }
        return responseString;
    }

    @SuppressLint("DefaultLocale")
    protected void parseSectionResponse(String jsonString) {

        if (jsonString == null || jsonString.equals("Exception")) {
            System.out.println("this is me");
            trend.summaryReady = false;
            if (trend.progressDialog.isShowing()) {
                trend.progressDialog.dismiss();
            }
            AlertDialog alertDialog = new AlertDialog.Builder(trend).setMessage("Check that your host-address:port is reachable")
                    .setTitle("No response from Server").setPositiveButton("OK",new SupplyTrendSectionsOkListener(this)).setCancelable(true).setOnCancelListener(new SupplyTrendSectionsCancelListener(this)).create();
            alertDialog.show();
        } else {
            try {
                JSONObject resp = new JSONObject(jsonString);
                JSONArray resultsArray = resp.getJSONArray("MobSectionData");
                // Names and ids are appended pairwise, so a spinner position indexes both lists.
                for (int i = 0; i < resultsArray.length(); i++) {
                    trend.sectionNames.add(resultsArray.getJSONObject(i).getString("Section"));
                    trend.sectionIds.add(resultsArray.getJSONObject(i).getString("Section_Id"));
                }
                try {
                    // Set before binding, so it is already true when selectFavSection runs. The
                    // catch below resets it to false if any step throws.
                    trend.summaryReady = true;
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(trend.getBaseContext(), android.R.layout.simple_spinner_item, trend.sectionNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    trend.sectionSpinner.setAdapter(dataAdapter);
                    trend.selectFavSection();
                } catch (Exception e) {
                    System.out.println("Error!!" + e);
                    trend.summaryReady = false;
                    if (trend.progressDialog.isShowing()) {
                        trend.progressDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                // A missing MobSectionData, Section or Section_Id lands here. Unlike a failed
                // download, no alert is shown and the activity stays open.
                trend.summaryReady = false;
                e.printStackTrace();
                if (trend.progressDialog.isShowing()) {
                    trend.progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestSections(params);
    }

    @Override
    protected void onPostExecute(String result) {
        parseSectionResponse(result);
    }

    @Override
    protected void onPreExecute() {
        // Shown every time, unlike SupplyTrendFetchTask, which skips showing it when it is already
        // visible.
        trend.progressDialog.setMessage("Please wait");
        trend.progressDialog.setCanceledOnTouchOutside(false);
        trend.progressDialog.show();
    }
}
