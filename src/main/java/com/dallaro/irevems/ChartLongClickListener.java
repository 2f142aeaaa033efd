package com.dallaro.irevems;

import android.view.View;

/**
 * Long-press on a chart point opens the navigate dialog for that point's axis label.
 */
class ChartLongClickListener implements View.OnLongClickListener {
    final SupplyTrend trend;

    ChartLongClickListener(SupplyTrend supplyTrend) {
        trend = supplyTrend;
    }

    @Override
    public boolean onLongClick(View v) {
        c.a.b.c_2 currentSerieAndPoint = trend.chartView.getCurrentSeriesAndPoint();

        if (currentSerieAndPoint!=null) {
            // Spinner position 0 has no drill-down, so long-press does nothing there.
            if(trend.durationSpinner.getSelectedItemPosition() != 0){
                // The point index must lie within axisLabels.
                int pointIndex = (int) currentSerieAndPoint.b();
                trend.vibrator.vibrate(50L);
                trend.showNavigateDialog(trend.axisLabels[pointIndex]);
            }
        }
        // Always reports the long-press consumed, even when nothing happened.
        return true;
    }

}
