/*
 * Finishes the distribution activity, reached through the loading task, when the no-response alert
 * from DistributionSectionsLoadTask is cancelled.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class DistributionSectionsErrorCancelListener implements DialogInterface.OnCancelListener{

	final DistributionSectionsLoadTask task;
	
	DistributionSectionsErrorCancelListener(DistributionSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.distribution.finish();

	}

}
