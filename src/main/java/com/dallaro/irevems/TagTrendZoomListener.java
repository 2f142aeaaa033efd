package com.dallaro.irevems;

/**
 * Scales the stored zoom level by the event's factor, then redraws the chart.
 */
class TagTrendZoomListener implements c.a.d.g {

    final TagTrend trend;


    TagTrendZoomListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void a(c.a.d.f event) {

        System.out.println("entered zoom");
        trend.zoomLevel *= event.a();
        trend.refreshAttributeData(true);
    }

    @Override
    public void a() {

    }
}
