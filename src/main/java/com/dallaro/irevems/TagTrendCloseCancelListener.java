/*
 * Cancel handler that closes the trend screen when the dialog it is attached to is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagTrendCloseCancelListener implements DialogInterface.OnCancelListener {

    final TagTrend trend;


    TagTrendCloseCancelListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        trend.finish();
    }
}
