/*
 * Restores the start and end dates captured at construction and lowers drillLevel by one, without
 * starting a new fetch.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TrendSelectionRevertListener implements DialogInterface.OnClickListener {
    final SupplyTrend trend;
    private final String previousStart;
    private final String previousEnd;

    TrendSelectionRevertListener(SupplyTrend supplyTrend, String start,
                                 String end) {
        trend = supplyTrend;
        previousStart = start;
        previousEnd = end;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        trend.startDate = previousStart;
        trend.endDate = previousEnd;
        trend.drillLevel--;

    }
}
