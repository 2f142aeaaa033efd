/*
 * Keeps the trend screen's zoomLevel as the running product of all applied zoom rates and calls
 * buildTicks(true) after each zoom; a zoom reset changes nothing.
 */
package com.dallaro.irevems;

import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

class TagTrendZoomListener implements ZoomListener {

    final TagTrend trend;


    TagTrendZoomListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void zoomApplied(ZoomEvent event) {

        System.out.println("entered zoom");
        // The rates compound: two zooms at rate 2 multiply zoomLevel by 4.
        trend.zoomLevel *= event.getZoomRate();
        trend.buildTicks(true);
    }

    @Override
    public void zoomReset() {

    }
}
