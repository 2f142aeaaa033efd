/*
 * Calls buildTicks(true) on the trend screen after every pan the chart reports.
 */
package com.dallaro.irevems;

import org.achartengine.tools.PanListener;

class TagTrendRefreshListener implements PanListener {

    final TagTrend trend;


    TagTrendRefreshListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void panApplied() {

        trend.buildTicks(true);
    }
}
