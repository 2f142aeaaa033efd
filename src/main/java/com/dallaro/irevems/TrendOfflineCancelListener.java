/*
 * Cancelling the offline alert built by TrendSelectListener finishes the SupplyTrend activity
 * reached through that listener's trend field.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TrendOfflineCancelListener implements DialogInterface.OnCancelListener {
    final TrendSelectListener selectListener;

    TrendOfflineCancelListener(TrendSelectListener trendSelectListener) {
        selectListener = trendSelectListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        selectListener.trend.finish();

    }
}
