/*
 * Cancel handler attached to a trend screen dialog; it takes no action when that dialog is
 * cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagTrendNoOpCancelListener implements DialogInterface.OnCancelListener {

    final TagTrend trend;


    TagTrendNoOpCancelListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
