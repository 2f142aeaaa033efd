/*
 * Reloads alerts, sections and the event log for the Events screen. onPreExecute shows the
 * activity's shared progress dialog, and doInBackground fetches three responses with
 * ApiHelper.fetchUrl. onPostExecute passes that array to handleEventData, which parses each
 * response on its own. It clears and refills the activity's alerts, assets and events through its
 * clear and insert methods, with null or the string "Exception" marking a failed fetch. Only the
 * event-log branch calls refresh, and each of its paths does.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventsLoadTask extends AsyncTask<String, Integer, String[]> {
    final Events activity;

    EventsLoadTask(Events activity) {
        this.activity = activity;
    }

    protected String[] fetchEventData(String... params) {
        // The params given to execute are not read; all three URLs are the static ones on Events.
        String eventLogResponse = ApiHelper.fetchUrl(Events.alertLogUrl);
        String alertsResponse = ApiHelper.fetchUrl(Events.alertUrl);
        String sectionsResponse = ApiHelper.fetchUrl(Events.assetsUrl);

        // Index 0 is the event log, 1 the alerts and 2 the sections, the order handleEventData
        // relies on.
        return new String[] {eventLogResponse, alertsResponse, sectionsResponse};
    }

    @SuppressLint("DefaultLocale")
    protected void handleEventData(String[] responses) {
        // On a failed fetch the stored alerts are left as they were, since clearAlerts runs only
        // after this check.
        if (responses != null && responses[1] != null && !responses[1].equals("Exception")) {
            try {
                activity.clearAlerts();
                JSONObject alertsRoot = new JSONObject(responses[1]);
                JSONArray alertArray = alertsRoot
                        .getJSONArray("Alert");

                if (alertArray.length() > 0) {

                    for (int i = 0; i < alertArray.length(); ++i) {

                        String alertName = alertArray.getJSONObject(i)
                                .getString("alertname");
                        // getInt also accepts a numeric string; any other value throws and ends
                        // the loop, keeping the alerts inserted so far.
                        String alertId = Integer.toString(alertArray.getJSONObject(i)
                                .getInt("Alert_Id"));
                        // Used when an alert has no "alertpri" key, whose lookup throws and is
                        // swallowed below.
                        String alertPri = "3";
                        try {
                            alertPri = alertArray.getJSONObject(i)
                                    .getString("alertpri");
                        } catch (Exception e) {
                        }

                        activity.insertAlert(alertId, alertName, alertPri);
                    }
                }

            } catch (JSONException e) {
                System.out.println("error parsing json :" + e);
                e.printStackTrace();

            }
        }
        // Sections follow the alert pattern: they are cleared only when a response arrived, and a
        // bad entry stops the loop with earlier rows kept.
        if (responses != null && responses[2] != null && !responses[2].equals("Exception")) {
            try {
                activity.clearAssets();
                JSONObject sectionsRoot = new JSONObject(responses[2]);
                JSONArray sectionArray = sectionsRoot
                        .getJSONArray("MobSectionData");

                if (sectionArray.length() > 0) {

                    for (int i = 0; i < sectionArray.length(); ++i) {

                        String areaName = sectionArray.getJSONObject(i)
                                .getString("Section");
                        String areaId = Integer.toString(sectionArray.getJSONObject(i)
                                .getInt("Section_Id"));

                        activity.insertAsset(areaId, areaName);
                    }
                }


            } catch (JSONException e) {
                System.out.println("error parsing json :" + e);
                e.printStackTrace();

            }
        }
        // Without an event-log response the old events stay and only the display is redrawn.
        if (responses == null || responses[0] == null || responses[0].equals("Exception")) {
            activity.refresh();

        } else {
            try {
                activity.clearEvents();
                JSONObject rootObject = new JSONObject(responses[0]);
                JSONArray linesArray = rootObject
                        .getJSONArray("Alertlist");

                if (linesArray.length() != 0) {

                    // A missing required key in any entry throws out of this loop to the
                    // JSONException handler, leaving the events inserted so far.
                    for (int i = 0; i < linesArray.length(); ++i) {

                        String alertName = linesArray.getJSONObject(i)
                                .getString("alertname");
                        int logId = linesArray.getJSONObject(i)
                                .getInt("Log_Id");
                        String date = linesArray.getJSONObject(i)
                                .getString("Starttime");
                        String prio = linesArray.getJSONObject(i)
                                .getString("alertpri");
                        String alertType = linesArray.getJSONObject(i)
                                .getString("alerttype");
                        String assetName = linesArray.getJSONObject(i)
                                .getString("assetname");
                        String description = linesArray.getJSONObject(i)
                                .getString("description");
                        // Entries without "msgtype" keep the value "Auto".
                        String msgtype = "Auto";
                        try {
                            msgtype = linesArray.getJSONObject(i)
                                    .getString("msgtype");
                        } catch (Exception e) {
                        }

                        activity.insertEvent(alertName, date, prio, alertType, assetName, logId, description, msgtype);
                    }
                    activity.refresh();

                } else {
                    // An empty list shows this text and closes the shared dialog opened in
                    // onPreExecute before refreshing.
                    activity.noEventsText.setText("No unresolved events");
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.refresh();

                }

            } catch (JSONException e) {
                System.out.println("error parsing json :" + e);
                e.printStackTrace();
                // Parse errors still refresh, so the screen reflects whatever was cleared or
                // inserted before the failure.
                activity.refresh();

            }
        }

    }


    @Override
    protected String[] doInBackground(String... params) {
        return fetchEventData(params);
    }


    @Override
    protected void onPostExecute(String[] result) {
        handleEventData(result);
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.setMessage("Please wait");
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }
}
