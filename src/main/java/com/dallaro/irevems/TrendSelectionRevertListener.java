package com.dallaro.irevems;

import android.content.DialogInterface;

/**
 * Restores the saved date range and steps back one drill level.
 */
class TrendSelectionRevertListener implements DialogInterface.OnClickListener {
    final SupplyTrend trend;
    private final String firstValue;
    private final String secondValue;

    TrendSelectionRevertListener(SupplyTrend supplyTrend, String start,
                                 String end) {
        trend = supplyTrend;
        firstValue = start;
        secondValue = end;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        trend.startDate = firstValue;
        trend.endDate = secondValue;
        // Assumes a drill step was taken before; repeated use would drive the level below its
        // start.
        trend.drillLevel--;

    }
}
