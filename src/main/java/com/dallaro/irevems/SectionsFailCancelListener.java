/*
 * Finishes the task's RealtimeSections activity when the no-response alert shown after a failed
 * download is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsFailCancelListener implements DialogInterface.OnCancelListener {
    final SectionsFetchTask task;

    SectionsFailCancelListener(SectionsFetchTask sectionsFetchTask) {
        task = sectionsFetchTask;
    }

    public void onCancel(DialogInterface dialog) {
        task.sections.finish();
    }

}
