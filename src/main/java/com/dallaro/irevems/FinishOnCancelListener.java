/*
 * Closes the cost trend screen held by the request task when the dialog is cancelled, for example
 * by back press.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final ServerRequestTask task;

    FinishOnCancelListener(ServerRequestTask task) {
        this.task = task;
    }

    public void onCancel(DialogInterface dialog) {
        task.trend.finish();
    }
}
