package com.dallaro.irevems;

/**
 * Redraws the trend chart with the current settings on each callback.
 */
class TagTrendRefreshListener implements c.a.d.d {

    final TagTrend trend;


    TagTrendRefreshListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void a() {

        trend.refreshAttributeData(true);
    }
}
