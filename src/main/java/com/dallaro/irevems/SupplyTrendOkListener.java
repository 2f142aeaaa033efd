/*
 * Pressing the positive button of the dialog it is attached to finishes the SupplyTrend activity.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SupplyTrendOkListener implements DialogInterface.OnClickListener {
    final SupplyTrend trend;

    SupplyTrendOkListener(SupplyTrend supplyTrend) {
        trend = supplyTrend;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        trend.finish();

    }
}
