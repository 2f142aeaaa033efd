/*
 * Pressing OK on the no-response alert shown after a failed section download finishes the task's
 * SupplyTrend activity.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SupplyTrendSectionsOkListener implements DialogInterface.OnClickListener {
    final SupplyTrendSectionsTask task;

    SupplyTrendSectionsOkListener(SupplyTrendSectionsTask supplyTrendSectionsTask) {
        task = supplyTrendSectionsTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.trend.finish();
    }

}
