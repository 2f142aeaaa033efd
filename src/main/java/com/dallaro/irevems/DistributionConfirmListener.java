/*
 * Runs when the user confirms going to a bar's period on the distribution chart. It stores the
 * period label and steps the duration spinner to a finer type. It then builds the usage and supply
 * API URLs from the screen's server, section, date range and user. If the network is up and
 * shouldFetch is true, it starts a DistributionDataTask. When offline it shows a dialog whose OK
 * and cancel both close the activity.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

class DistributionConfirmListener implements DialogInterface.OnClickListener{

	final ViewDistribution distribution;
	
	private final String label;
	
	DistributionConfirmListener(ViewDistribution distribution, String label) {
		super();
		this.distribution = distribution;
		this.label = label;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		distribution.periodLabel = this.label;
		// Maps the current duration type to a finer one: 0, 1 and 2 go to 0, 3 goes to 2, and 4
		// goes to 3. Any other value leaves the type and the spinner unchanged.
		// suppressNextSelection is raised just before each programmatic setSelection call.
		switch(distribution.durationType) 
		{
		
				case 0:
				case 1:
				case 2:
					distribution.durationType = 0;
					distribution.suppressNextSelection = true;
					distribution.durationSpinner.setSelection(0);
					
				break;
				case 3:
					distribution.durationType = 2;
					distribution.suppressNextSelection = true;
					distribution.durationSpinner.setSelection(2);
					
				break;
				case 4:
					distribution.durationType = 3;
					distribution.suppressNextSelection = true;
					distribution.durationSpinner.setSelection(3);
				break;
				
				default :
				break;
		}
		
		// Only spaces are encoded, each as %20, so the dates can sit inside a URL path segment.
		// Any other character is passed through as is.
		String startDateEncoded = distribution.startDate.replace(" ", "%20");
		String endDateEncoded = distribution.endDate.replace(" ", "%20");
		
		// The usage and supply URLs differ only in the UT or ST segment. Both end with the user id
		// followed by a literal 1.
		distribution.usageUrl = distribution.serverName + "/" + distribution.getString(R.string.irev_instance) + "/MWAPI/compareapi/UT/" + 
		                                      distribution.selectedSectionId + "/" + startDateEncoded + "/" + endDateEncoded + "/" + distribution.userId + "/1";
		
		distribution.supplyUrl = distribution.serverName + "/" + distribution.getString(R.string.irev_instance) + "/MWAPI/compareapi/ST/" + 
                                                      distribution.selectedSectionId + "/" + startDateEncoded + "/" + endDateEncoded + "/" + distribution.userId + "/1";
		
		System.out.println("URL : " + distribution.usageUrl);
		
		
		 if(distribution.isNetworkAvailable())
         {
                 try
                 {
                	 // shouldFetch becomes true only after DistributionSectionsLoadTask has set up
                	 // the section spinner. When it is false, no task starts and no message is
                	 // shown.
                	 if(distribution.shouldFetch)
                	 {
             			 distribution.dataTask = new DistributionDataTask(distribution, distribution);
		    			 distribution.dataTask.execute(new Void[0]);
                	 }
                 }
                 catch(Exception e)
                 {
                         // Only an exception thrown while creating or starting the task reaches
                         // this catch. A failed HTTP call is reported by the task itself through
                         // its "Exception" result.
                         System.out.println("URL:" + e);
                         Toast.makeText(distribution.getApplicationContext(),"oops! Server is Offline!",Toast.LENGTH_SHORT).show();
                 }
         }
         else{
                 
                 // Both OK and cancel finish the activity, through listeners that reach it via
                 // this confirm listener.
                 AlertDialog alert = new AlertDialog.Builder(distribution)
                         .setMessage("Check your internet connection in phone settings")
                         .setTitle("You are offline")
                         .setPositiveButton("OK",new DistributionOfflineOkListener(this))
                         .setCancelable(true).setOnCancelListener(new DistributionOfflineCancelListener(this)).create();
                 alert.show();

         }
	}

}
