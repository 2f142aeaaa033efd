/*
 * OK button handler for the no-response dialog of the trend data fetch; it closes the trend
 * screen.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagTrendFetchOkListener implements DialogInterface.OnClickListener {

    final TagTrendFetchTask task;

    TagTrendFetchOkListener(TagTrendFetchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.trend.finish();
    }
}
