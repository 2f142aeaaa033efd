package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Closes the SupplyTrend activity when the offline alert is cancelled.
 */
class TrendOfflineCancelListener implements DialogInterface.OnCancelListener {
    final TrendSelectListener task;

    TrendOfflineCancelListener(TrendSelectListener trendSelectListener) {
        task = trendSelectListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        task.trend.finish();

    }
}
