/*
 * Finishes the distribution activity, reached through the loading task, when OK is pressed on the
 * no-response alert from DistributionSectionsLoadTask.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class DistributionSectionsErrorOkListener implements DialogInterface.OnClickListener{
	
	final DistributionSectionsLoadTask task;

	DistributionSectionsErrorOkListener(DistributionSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		task.distribution.finish();
		  
	}

}
