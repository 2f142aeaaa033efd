/*
 * Finishes the TagTrend sections activity when OK is pressed on the alert raised for unparseable
 * section JSON.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;

class SectionsJsonErrorOkListener implements DialogInterface.OnClickListener{
	
	final TagTrendSectionsLoadTask task;

	SectionsJsonErrorOkListener(TagTrendSectionsLoadTask task) {
		super();
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		task.sections.finish();
		  
	}

}
