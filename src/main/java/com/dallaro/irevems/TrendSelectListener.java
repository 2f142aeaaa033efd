/*
 * Handles a choice in a SupplyTrend dialog by stepping the duration back, rebuilding the compare
 * URL and starting a SupplyTrendFetchTask. The clicked index is ignored, and the stored
 * periodTitle becomes the unit label. When offline, an alert is shown whose OK and cancel both
 * finish the activity.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

class TrendSelectListener implements DialogInterface.OnClickListener {
    final SupplyTrend trend;
    private final String periodTitle;

    TrendSelectListener(SupplyTrend supplyTrend, String title) {
        trend = supplyTrend;
        periodTitle = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        trend.unitLabel = periodTitle;
        // Maps durationIndex to a lower value: 0, 1 and 2 become 0, 3 becomes 2, and 4 becomes 3.
        // Any other value is kept, and skipSelection is left alone.
        switch (trend.durationIndex) {
            case 0:
            case 1:
            case 2:
                trend.durationIndex = 0;
                trend.skipSelection = true;
                trend.durationSpinner.setSelection(0);
                break;
            case 3:
                trend.durationIndex = 2;
                trend.skipSelection = true;
                trend.durationSpinner.setSelection(2);
                break;
            case 4:
                trend.durationIndex = 3;
                trend.skipSelection = true;
                trend.durationSpinner.setSelection(3);
                break;

            default:
                break;
        }
        // The dates become URL path segments, so spaces are encoded; for example "x y" becomes
        // "x%20y".
        String startDt = trend.startDate.replace(" ", "%20") ;
        String endDt = trend.endDate.replace(" ", "%20");
        trend.compareUrl = trend.serverName + "/" + trend.getString(R.string.irev_instance) + "/MWAPI/compareapi/"
        		+ "ST/" + trend.selectedSectionId + "/" + startDt + "/" + endDt + "/" + trend.userId + "/1";
        System.out.println("URL : "+trend.compareUrl);
        if (trend.isOnline()) {
            try {
                // The fetch starts only when summaryReady is true; otherwise nothing happens and
                // no message is shown.
                if (trend.summaryReady == true) {
                    trend.summaryTask = new SupplyTrendFetchTask(trend,trend);
                    trend.summaryTask.execute(new String[]{trend.compareUrl});
                }
            } catch (Exception e) {
                System.out.println("URL:" + e);
                Toast.makeText(trend.getApplicationContext(),
                        "oops! Server is Offline!", Toast.LENGTH_SHORT).show();
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(trend)
                    .setMessage("Check your internet connection in phone settings")
                    .setTitle("You are offline").setPositiveButton("OK", new TrendOfflineOkListener(this)).setCancelable(true).setOnCancelListener(new TrendOfflineCancelListener(this)).create();

            alertDialog.show();
        }

    }
}
