/*
 * OK button handler for the no-response dialog of the tag data load; it closes the trend screen.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class TagDataOkListener implements DialogInterface.OnClickListener {

    final TagDataLoadTask task;

    TagDataOkListener(TagDataLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.trend.finish();
    }
}
