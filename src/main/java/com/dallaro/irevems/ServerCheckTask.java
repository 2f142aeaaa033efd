/*
 * Checks in the background whether the server's unit endpoint answers. If it does, it starts the
 * unit, attribute, alert and meter imports followed by the outbound sync, using URLs held by
 * synch; if not, it shows the offline status.
 */
package com.dallaro.irevems;

import android.os.AsyncTask;
import android.widget.Toast;

class ServerCheckTask extends AsyncTask<Object, Object, Object>  {


    final Synch synch;

    ServerCheckTask(Synch synch) {
        this.synch = synch;
    }

    @Override
    protected Object doInBackground(Object... objects) {

        // Runs on a background thread, so the offline branch and the catch hand their Toast and
        // status view updates to the UI thread.
        try {
            // The answer is kept in synch.isSyncing, and the imports and sync start only when it
            // is true.
            synch.isSyncing = synch.checkServerReachable(synch.serverName + "/dallaro-base/MWAPI/mobunit");
            if (synch.isSyncing) {
                synch.launchUnitImport(synch.unitUrl);
                synch.launchAttributeImport(synch.attributeUrl);
                synch.launchAlertImport(synch.alertUrl);
                synch.launchMeterImport(synch.meterUrl);
                synch.startSyncTask(synch.sampleUrl);
            } else {
                // This runs on a background thread, so the toast and the status view change are
                // posted to the UI thread.
                synch.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(synch.getApplicationContext(),
                                "oops! Server is Offline!", Toast.LENGTH_SHORT)
                                .show();
                        synch.statusView.setBackgroundColor(0xFFCC0000);
                        synch.statusView.setText("Sync Failure Server Offline!");
                    }
                });
            }
        } catch (Exception e) {
            // Any exception only turns the status view red; its text is left as it was.
            System.out.println("Caught" + e);
            synch.runOnUiThread(new Runnable() {
                public void run() {
                    synch.statusView.setBackgroundColor(0xFFCC0000);
                }
            });
        }
        return null;
    }
}
