/*
 * Pressing OK on the no-response alert after a failed sections download finishes the task's
 * RealtimeSections activity.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsFailOkListener implements DialogInterface.OnClickListener {
    final SectionsFetchTask task;

    SectionsFailOkListener(SectionsFetchTask sectionsFetchTask) {
        task = sectionsFetchTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.sections.finish();
    }
}
