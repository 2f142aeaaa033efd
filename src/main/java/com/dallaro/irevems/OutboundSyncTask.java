/*
 * Gathers every row of the local MeterLog table into one sampling payload, posts it to the URL
 * passed to execute, and then updates the sync status on the UI thread. sendOutboundLogs runs in
 * the background and leaves either the built JSON or the marker "NoRecords" in synch.outboundJson,
 * which onOutboundSent reads afterwards. The static Synch.postFailed flag, the reply text and
 * synch.failureCount decide between the red failure display and clearing MeterLog with a green
 * success display.
 */
package com.dallaro.irevems;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class OutboundSyncTask extends AsyncTask<String, String, String> {


    final Synch synch;

    OutboundSyncTask(Synch synch) {
        this.synch = synch;
    }

    protected String sendOutboundLogs(String... params) {

        try {
            SamplingPayload samplingPayload = new SamplingPayload();
            // Reset first so that a payload built by an earlier run cannot be posted by this one.
            synch.outboundJson = null;

            // The same database file the table imports use, opened with write-ahead logging.
            synch.offlineDatabase = synch.openOrCreateDatabase("iRevRMSDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);

            try {
                System.out.println("1");
                System.out.println("2");
                // Columns are read by position: 0 is the meter name, 3 the tag id, 4 the reading
                // and 5 the log date.
                Cursor cursor = synch.offlineDatabase.rawQuery("SELECT  * FROM MeterLog", null);
                synch.pendingCount = 0;
                if (!cursor.moveToFirst()) {
                    synch.outboundJson = "NoRecords";
                }
                // On an empty table moveToFirst fails, outboundJson becomes "NoRecords" and isNull
                // throws, landing in the catch below.
                if (cursor.isNull(0)) {
                    // Toasts must be shown on the UI thread, so the message is posted there from
                    // this background thread.
                    synch.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(synch, "NO Logs FOUND", Toast.LENGTH_LONG).show();
                        }
                    });
                    System.out.println("No Records for outbound synch");
                }
                //go through cursors
                System.out.println("3");
                List<TagReading> tags = new ArrayList<>();
                System.out.println("4");
                while (!cursor.isAfterLast()) {
                    // Each reading is built against the shared samplingPayload, and the full list
                    // is attached to it after the loop.
                    TagReading tagReading = new TagReading(samplingPayload);


                    // These synch fields are overwritten on every row, so after the loop they hold
                    // the last row read.
                    synch.meterName = cursor.getString(0);
                    synch.tagId = cursor.getString(3);
                    synch.reading = cursor.getString(4);
                    synch.logDate = cursor.getString(5);
                    tagReading.setTagId(synch.tagId);
                    tagReading.setValue(synch.reading);
                    tagReading.setDtLogDate(synch.logDate);

                    tags.add(tagReading);


                    System.out.println("Metername:" + synch.meterName);
                    System.out.println("TagNAme:" + synch.tagId);
                    System.out.println("Reading:" + synch.reading);


                    cursor.moveToNext();
                }
                cursor.close();

                // All readings go into a single payload, so one post carries the whole table.
                samplingPayload.setTags(tags);
                //convert to json
                synch.outboundJson = SamplingPayload.buildSamplingJson(samplingPayload, synch.userName);
                System.out.println("JSON RESULT TO POST: " + synch.outboundJson);

            } catch (Exception e) {
                System.out.println("No Records for outbound synch");
                System.out.println("Error!!" + e);
                synch.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(synch, "NO LOGS FOUND!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Reached after the inner catch as well, so the database is closed whether or not the
            // payload was built.
            synch.offlineDatabase.close();
        } catch (Exception e) {
            System.out.println("No Records for outbound synch");
            // Opening the database failed. The "NoRecords" marker is still handed to postJson
            // below.
            synch.outboundJson = "NoRecords";
        }
        // Posts even when building the JSON failed; with rows in MeterLog outboundJson is then
        // null, so postJson fails, sets postFailed and MeterLog is kept.
        return Synch.postJson(params[0], synch.outboundJson);

    }

    /**
     * Runs on the UI thread with postJson's reply. If the post did not fail, a reply of "Failed"
     * while real records were built turns the status red and keeps MeterLog. Any other reply
     * empties MeterLog, and the status turns green when no table import has failed.
     */
    protected void onOutboundSent(String response) {
        try {
            if (Synch.postFailed == false) {
                if (response.equals("Failed") && !synch.outboundJson.equalsIgnoreCase("NoRecords")) {
                    Toast.makeText(synch.getBaseContext(), "Data Sent!", Toast.LENGTH_LONG).show();
                    Toast.makeText(synch.getBaseContext(), "Sync Failed!", Toast.LENGTH_LONG).show();
                    System.out.println("Outbound Synchronization due to :" + response);
                    synch.statusView.setBackgroundColor(0xFFCC0000);
                    synch.statusView.setText("Sync Failure!");
                    System.out.println("Here!");

                } else {
                    Toast.makeText(synch.getBaseContext(), "Data Sent!", Toast.LENGTH_LONG).show();
                    System.out.println("Outbound Synchronization Success!");
                    try {
                        synch.tempDatabase = synch.openOrCreateDatabase("iRevRMSDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
                        // Empties MeterLog so the next run does not post these readings again.
                        // Errors here are ignored and the success display still follows.
                        synch.tempDatabase.execSQL("delete from MeterLog");
                        synch.tempDatabase.close();
                    } catch (Exception e) {


                    }
                    // failureCount is set to 1 by a failed table import, which keeps the red
                    // status it already showed.
                    if (synch.failureCount == 0) {
                        synch.statusView.setBackgroundColor(0xFF00CC00);
                        synch.statusView.setText("Synced Successfully");
                    }
                }
            } else {
                // postFailed was set during the post, so the local log is kept for another
                // attempt.
                Toast.makeText(synch.getBaseContext(), "Sync Failed Server offline!", Toast.LENGTH_LONG).show();
                System.out.println("Sync Failed Server offline!");
                synch.statusView.setBackgroundColor(0xFFCC0000);
                synch.statusView.setText("Sync Failure!");
            }
        } catch (Exception e) {
            // A null response, for example, throws at equals and ends here with no status change.
            System.out.println("SSSSSSSSSS+" + e);
        }

    }

    @Override
    protected String doInBackground(String... params) {
        return sendOutboundLogs(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onOutboundSent(result);
    }

}
