/*
 * Closes the login screen when OK is pressed on the permission-denied dialog shown after the menu
 * fetch fails.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class LoginNoPermissionOkListener implements DialogInterface.OnClickListener {
    final LoginTask task;

    LoginNoPermissionOkListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
