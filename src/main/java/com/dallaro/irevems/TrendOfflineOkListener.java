/*
 * Pressing OK on the offline alert built by TrendSelectListener finishes the SupplyTrend activity
 * reached through that listener's trend field.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TrendOfflineOkListener implements DialogInterface.OnClickListener {
    final TrendSelectListener selectListener;

    TrendOfflineOkListener(TrendSelectListener trendSelectListener) {
        selectListener = trendSelectListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectListener.trend.finish();

    }
}
