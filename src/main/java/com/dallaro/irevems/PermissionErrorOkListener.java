/*
 * Closes the login screen when OK is pressed on the permission-denied dialog shown after the menu
 * response fails to parse.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class PermissionErrorOkListener implements DialogInterface.OnClickListener {

    final LoginTask task;

    PermissionErrorOkListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
