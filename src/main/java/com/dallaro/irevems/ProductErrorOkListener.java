/*
 * Closes the EnterProductData screen when OK is pressed on the dialog shown after a failed product
 * fetch.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class ProductErrorOkListener implements DialogInterface.OnClickListener {
    final ProductLoadTask task;

    ProductErrorOkListener(ProductLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
