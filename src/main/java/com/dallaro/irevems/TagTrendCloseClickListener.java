/*
 * Button handler that closes the trend screen when a button of its attached dialog is clicked.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagTrendCloseClickListener implements DialogInterface.OnClickListener {

    final TagTrend trend;


    TagTrendCloseClickListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        trend.finish();
    }
}
