/*
 * Pressing OK on the alert for an unparseable sections reply finishes the task's RealtimeSections
 * activity.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsOkListener implements DialogInterface.OnClickListener {
    final SectionsFetchTask task;

    SectionsOkListener(SectionsFetchTask sectionsFetchTask) {
        task = sectionsFetchTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.sections.finish();
    }

}
