/*
 * Finishes the SupplyTrend activity it was given when the dialog it is attached to is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SupplyTrendCancelListener implements DialogInterface.OnCancelListener {
    final SupplyTrend trend;

    SupplyTrendCancelListener(SupplyTrend supplyTrend) {
        trend = supplyTrend;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        trend.finish();

    }
}
