/*
 * Cancel handler for the no-response dialog of the tag data load; it closes the trend screen.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagDataCancelListener implements DialogInterface.OnCancelListener {

    final TagDataLoadTask task;

    TagDataCancelListener(TagDataLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.trend.finish();
    }
}
