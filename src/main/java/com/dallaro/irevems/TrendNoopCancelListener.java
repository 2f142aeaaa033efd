/*
 * Cancel listener with an empty body: cancelling its dialog only closes it and leaves SupplyTrend
 * running.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TrendNoopCancelListener implements DialogInterface.OnCancelListener {
    final SupplyTrend trend;

    TrendNoopCancelListener(SupplyTrend supplyTrend) {
        trend = supplyTrend;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
