/*
 * Handles a long press on the trend chart. When a point lies under the touch and the duration
 * spinner is off position 0, it vibrates for 50 ms and opens the navigate dialog for that point's
 * axis label.
 */
package com.dallaro.irevems;

import android.view.View;

import org.achartengine.model.SeriesSelection;

class ChartLongClickListener implements View.OnLongClickListener {
    final SupplyTrend trend;

    ChartLongClickListener(SupplyTrend supplyTrend) {
        trend = supplyTrend;
    }

    @Override
    public boolean onLongClick(View v) {
        SeriesSelection currentSerieAndPoint = trend.chartView.getCurrentSeriesAndPoint();

        if (currentSerieAndPoint!=null) {
            if(trend.durationSpinner.getSelectedItemPosition() != 0){
                // The point's x value must lie within axisLabels.
                int pointIndex = (int) currentSerieAndPoint.getXValue();
                trend.vibrator.vibrate(50L);
                trend.showNavigateDialog(trend.axisLabels[pointIndex]);
            }
        }
        // Returning true consumes the long press even when nothing was selected.
        return true;
    }

}
