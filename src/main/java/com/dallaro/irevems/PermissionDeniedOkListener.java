/*
 * Closes the login screen when OK is pressed on the permission-denied dialog shown when no
 * recognised menu id arrives.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class PermissionDeniedOkListener implements DialogInterface.OnClickListener {
    final LoginTask task;

    PermissionDeniedOkListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
