/*
 * Button handler for a trend screen dialog; it takes no action when that dialog's button is
 * clicked.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagTrendNoOpClickListener implements DialogInterface.OnClickListener {

    final TagTrend trend;


    TagTrendNoOpClickListener(TagTrend trend) {
        this.trend = trend;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
