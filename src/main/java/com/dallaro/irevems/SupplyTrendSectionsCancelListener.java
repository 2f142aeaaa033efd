/*
 * Finishes the task's SupplyTrend activity when the no-response alert shown after a failed section
 * download is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SupplyTrendSectionsCancelListener implements DialogInterface.OnCancelListener {
    final SupplyTrendSectionsTask task;

    SupplyTrendSectionsCancelListener(SupplyTrendSectionsTask supplyTrendSectionsTask) {
        task = supplyTrendSectionsTask;
    }

    public void onCancel(DialogInterface dialog) {
        task.trend.finish();
    }
}
