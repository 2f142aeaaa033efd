/*
 * Pressing the positive button of the task's no-response alert finishes the task's RealTime
 * activity.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class RealTimeMeterOkListener implements DialogInterface.OnClickListener {
    final RealTimeMeterTask task;

    RealTimeMeterOkListener(RealTimeMeterTask realTimeMeterTask) {
        task = realTimeMeterTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.realTime.finish();
    }
}
