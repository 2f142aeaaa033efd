/*
 * Finishes the task's RealtimeSections activity when the alert for an unparseable sections reply
 * is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsCancelListener implements DialogInterface.OnCancelListener {
    final SectionsFetchTask task;

    SectionsCancelListener(SectionsFetchTask sectionsFetchTask) {
        task = sectionsFetchTask;
    }

    public void onCancel(DialogInterface dialog) {
        task.sections.finish();
    }
}
