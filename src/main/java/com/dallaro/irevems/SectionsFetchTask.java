/*
 * Downloads the section list for RealtimeSections in the background and fills its sectionNames and
 * sectionIds lists. onPreExecute shows the progress dialog, and doInBackground fetches the first
 * URL argument. onPostExecute dismisses the dialog before it handles the reply. A failed download,
 * or a reply that is not valid JSON, shows an alert whose OK and cancel both finish the activity.
 * An empty MobSectionData array instead shows "No meters found".
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SectionsFetchTask extends AsyncTask<String, Void, String> {
    final RealtimeSections sections;

    SectionsFetchTask(RealtimeSections realtimeSections) {
        this.sections = realtimeSections;
    }

    protected String requestSections(String... details) {
        // Remains "Exception" when fetchUrl throws, including when no URL argument is given.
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

        // Dismissed before any branch, so every outcome below starts with the progress dialog
        // closed.
        if (sections.progressDialog.isShowing()) {
            sections.progressDialog.dismiss();
        }

        if (jsonString == null || jsonString.equals("Exception")) {
            AlertDialog alertDialog = new AlertDialog.Builder(sections).setMessage("Check that your host-address:port is reachable")
                    .setTitle("No response from Server").setPositiveButton("OK",new SectionsFailOkListener(this)).setCancelable(true).setOnCancelListener(new SectionsFailCancelListener(this)).create();
            alertDialog.show();

        } else {

            try {
                JSONObject resp = new JSONObject(jsonString);
                JSONArray resultsArray = resp.getJSONArray("MobSectionData");

                // Names and ids are appended pairwise, so index i matches in both lists.
                // populateSectionList runs only after all rows are added.
                sections.noSectionsText.setText("");
                if (resultsArray.length() != 0) {
                    for (int i = 0; i < resultsArray.length(); i++) {
                        sections.sectionNames.add(resultsArray.getJSONObject(i)
                                .getString("Section"));
                        sections.sectionIds.add(resultsArray.getJSONObject(i)
                                .getString("Section_Id"));
                    }
                    sections.populateSectionList();
                } else {
                    sections.noSectionsText.setText("No meters found");
                }
            } catch (JSONException e) {
                // Uses SectionsOkListener and SectionsCancelListener rather than the Fail pair,
                // but both pairs finish the activity.
                AlertDialog alertDialog = new AlertDialog.Builder(sections).setMessage("Check that your host-address:port is reachable")
                        .setTitle("No response from Server").setPositiveButton("OK",new SectionsOkListener(this)).setCancelable(true).setOnCancelListener(new SectionsCancelListener(this)).create();
                alertDialog.show();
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
        sections.progressDialog.setMessage("Please wait");
        sections.progressDialog.setCanceledOnTouchOutside(false);
        sections.progressDialog.show();
    }
}
