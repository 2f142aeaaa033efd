/*
 * Cancel handler for the no-response dialog of the trend data fetch; it closes the trend screen.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagTrendFetchCancelListener implements DialogInterface.OnCancelListener {

    final TagTrendFetchTask task;

    TagTrendFetchCancelListener(TagTrendFetchTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.trend.finish();
    }
}
