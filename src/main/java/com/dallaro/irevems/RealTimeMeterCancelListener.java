/*
 * When the dialog it is attached to is cancelled, finishes the task's RealTime activity and closes
 * the meter screen.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class RealTimeMeterCancelListener implements DialogInterface.OnCancelListener {
    final RealTimeMeterTask task;

    RealTimeMeterCancelListener(RealTimeMeterTask realTimeMeterTask) {
        task = realTimeMeterTask;
    }

    public void onCancel(DialogInterface dialog) {
        task.realTime.finish();
    }
}
