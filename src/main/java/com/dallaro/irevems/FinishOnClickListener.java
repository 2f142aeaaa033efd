/*
 * Dialog button listener that closes the cost trend screen held by the request task, whatever
 * button was pressed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ServerRequestTask task;

    FinishOnClickListener(ServerRequestTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        task.trend.finish();
    }
}
