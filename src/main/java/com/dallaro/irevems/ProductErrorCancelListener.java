/*
 * Closes the EnterProductData screen when the server-error dialog is cancelled, so Back leaves the
 * screen just as OK does.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class ProductErrorCancelListener implements DialogInterface.OnCancelListener {
    final ProductLoadTask task;

    ProductErrorCancelListener(ProductLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.activity.finish();
    }
}
