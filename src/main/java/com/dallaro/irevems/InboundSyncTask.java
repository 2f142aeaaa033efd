/*
 * Uploads stored offline records in the background, then downloads meter data and rebuilds the
 * local meter tag list before closing the calling screen with a result code. syncInBackground has
 * the activity load its stored records into three lists and posts each payload as JSON. Each
 * record is then either deleted or given another retry, keyed by its serial number. Both outcomes
 * reach onSyncResult in a string array: slot 0 holds the overall status and slot 1 the meter
 * response body. onSyncResult runs on the UI thread and dismisses the progress dialog that
 * onPreExecute showed.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InboundSyncTask extends AsyncTask<Void, Integer, String[]> {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Holds the record lists, URLs and storage calls; the background step and the UI-thread step
     * both work through it.
     */
    final SyncActivity activity;

    public InboundSyncTask(SyncActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        // Built in the constructor so that onPreExecute shows, and onSyncResult dismisses, the
        // same dialog.
        progressDialog = new ProgressDialog(context);
    }

    protected String[] syncInBackground(Void... params) {
        System.out.println("doINBackground...");
        //initialization. assume sync has been successful
        String[] results = new String[5];
        // The status starts as Success and turns to Failure on the first record that fails. Later
        // records are still tried, and nothing sets it back to Success.
        results[0] = "Success";

        //lists for stored records that have not been synced yet
        activity.payloads = new ArrayList<String>();
        // New lists on each run, so only loadOfflineRecords fills them. Index i in payloads,
        // operations and slNumbers describes one stored record.
        activity.operations = new ArrayList<String>();
        activity.slNumbers = new ArrayList<String>();
        //start db connection and load all already stored entries
        activity.loadOfflineRecords();
        //start sync attempt for any entries in the stored db


        if (activity.payloads.size() == 0) {
            System.out.println("Nothing to sync");
            results[0] = "Success";
        } else {
            System.out.println("unsynced data detected...");
            for (int i = 0; i < activity.payloads.size(); i++) {
                System.out.println("data : " + activity.slNumbers.get(i) + " " + activity.operations.get(i) + " " + activity.payloads.get(i));
                String targetUrl = activity.sampleUrl;
                if (activity.operations.get(i).equals("meterlog")) {
                    targetUrl = activity.sampleUrl;
                } else if (activity.operations.get(i).equals("productlog")) {
                    targetUrl = activity.sampleUrl;
                }
                //Timeouts
                HttpClient httpClient = new DefaultHttpClient();
                // A new client for each record, with a 10-second connect timeout. The finally
                // block shuts down its connection manager whether the post succeeds or throws.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
                try {
                    HttpPost httpPost = new HttpPost(targetUrl);
                    System.out.println("json being sent : " + activity.payloads.get(i));
                    StringEntity stringEntity = new StringEntity(activity.payloads.get(i));
                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse response = null;

                    // A network error or timeout throws here and reaches the catch, which raises
                    // the record's retry count like any other failure.
                    response = httpClient.execute(httpPost);


                    if (response != null) {
                        // The body is read as text so it can be searched for the success words
                        // below.
                        String result = EntityUtils.toString(response.getEntity());
                        System.out.println("response from server :"
                                + result);
                        // Any response containing "success" or "Success", and not "unsuccessful"
                        // or "not successful", counts as accepted; only then is the stored record
                        // deleted, otherwise its retry count is raised and it stays for the next run.
                        if ((result.contains("success") || result.contains("Success"))
                                && !result.toLowerCase().matches("(?s).*(unsuccessful|not successful).*")) {
                            System.out.println("Sync success for " + activity.slNumbers.get(i));
                            activity.deleteOfflineRecord(activity.slNumbers.get(i));
                        } else {
                            System.out.println("Failed to sync");
                            results[0] = "Failure";
                            activity.incrementRetry(activity.slNumbers.get(i));
                        }
                    } else {
                        System.out.println("Failed to sync");
                        results[0] = "Failure";
                        // With no response the record is kept and its retry count is raised.
                        activity.incrementRetry(activity.slNumbers.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Failed to sync");
                    results[0] = "Failure";
                    // Any exception, including a JSON body that cannot be encoded or a failed
                    // read, is treated as a failed upload for this record only.
                    activity.incrementRetry(activity.slNumbers.get(i));


                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }

        }
        //pull meter data for inserting into master sqlite db

        results[1] = ApiHelper.fetchUrl(activity.meterUrl);

        // Slot 1 holds the meter body fetched just above. It is fetched even when uploads failed,
        // and onSyncResult skips it when it is null or "Exception".
        return results;
    }

    /**
     * Runs on the UI thread. Each meter's MobTag entries become one stored tag row apiece. For
     * example, meter A with 2 tags and meter B with 3 tags insert 5 rows, each carrying its own
     * meter's id and name.
     */
    @SuppressLint("DefaultLocale")
    protected void onSyncResult(String[] result) {
        if (result[1] != null && !result[1].equals("Exception"))

        {
            try {
                // Tags are cleared once the body parses and holds MobMeterData, so a JSON error
                // partway through the meters leaves only the tags inserted so far.
                JSONArray meters = new JSONObject(result[1]).getJSONArray("MobMeterData");
                // Cleared only after the body has parsed and holds MobMeterData, so a bad body
                // keeps the previous tags.
                activity.clearMeterTags();
                JSONArray tag = new JSONArray();


                for (int i = 0; i < meters.length(); i++) {
                    String meterId = meters.getJSONObject(i).getString("Meter_Id");
                    String meterName = meters.getJSONObject(i).getString("Metername");
                    JSONArray jsonTagArray = meters.getJSONObject(i).getJSONArray("MobTag");
                    for (int j = 0; j < jsonTagArray.length(); j++) {
                        String tagCode = jsonTagArray.getJSONObject(j).getString("Tag_Id");
                        String attributeShort = jsonTagArray.getJSONObject(j).getString("Attributeshort");
                        // Unit is optional: a tag without one is stored with an empty unit instead
                        // of aborting the import.
                        String unit = "";
                        try {
                            unit = jsonTagArray.getJSONObject(j).getString("Unit");
                        } catch (Exception e) {

                        }
                        activity.insertMeterTag(meterId, meterName, tagCode, attributeShort, unit);

                    }

                }

            } catch (JSONException e) {
                System.out.println("JSON exception :" + e.getMessage());
                e.printStackTrace();
            }
        }

        //dismiss dialog generated in onPreExecute

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        System.out.println("Inbound sync complete");
        // The caller gets RESULT_OK only when every upload succeeded. A meter import error does
        // not change this status.
        if (result[0].equals("Success")) {
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

    }

    /**
     * Shown before the background work starts. Touching outside it does not dismiss it.
     */
    @Override
    protected void onPreExecute() {
        System.out.println("preexecute");
        progressDialog.setMessage("Synchronizing ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Delegates to syncInBackground on the background thread; onPostExecute likewise hands the
     * result to onSyncResult on the UI thread.
     */
    @Override
    protected String[] doInBackground(Void... params) {
        return this.syncInBackground(params);
    }

    @Override
    protected void onPostExecute(String[] result) {
        this.onSyncResult(result);
    }
}
