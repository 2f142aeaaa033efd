/*
 * Loads the section list for the distribution screen. The URL passed to execute is fetched on a
 * worker thread. On the UI thread, the MobSectionData entries fill sectionNames and sectionIds, a
 * spinner adapter is built over the names, and the earlier selection is restored. shouldFetch
 * records the outcome: it is set true only when setup succeeds and false on no response, bad JSON
 * or a setup error. DistributionConfirmListener checks it before fetching chart data. On success
 * the progress dialog shown in onPreExecute is not dismissed here.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DistributionSectionsLoadTask extends AsyncTask<String, Void, String>{
	
	final ViewDistribution distribution;
	
	DistributionSectionsLoadTask(ViewDistribution distribution) {
		super();
		this.distribution = distribution;
	}
	
	protected String fetchSections(String... source) {

		// The "Exception" sentinel is kept when fetchUrl throws, so parseSections treats a thrown
		// error the same as a failed call.
		String response = "Exception";

		try {
			System.out.println(source);
			response = ApiHelper.fetchUrl(source[0]);
		} catch (Exception e) {
			// keep "Exception" as the response
		}

		return response;

	}// end fetch Sections

	@SuppressLint("DefaultLocale")
	protected void parseSections(String response) {

		// No response at all. The alert's OK and cancel both finish the activity through the two
		// listeners that hold this task.
		if (response == null || response.equals("Exception")) {

			System.out.println("this is me");
                    
                    AlertDialog alert = new AlertDialog.Builder(distribution)
                            .setMessage("Check that your host-address:port is reachable")
                            .setTitle("No response from Server")
                            .setPositiveButton("OK",
                                    new DistributionSectionsErrorOkListener(DistributionSectionsLoadTask.this))
                            .setCancelable(true)
                            .setOnCancelListener(
                                    new DistributionSectionsErrorCancelListener(
                                    		DistributionSectionsLoadTask.this)).create();
                    alert.show();

                    distribution.shouldFetch = false;
                    if(distribution.progressDialog.isShowing()){
                    	distribution.progressDialog.dismiss();
                    }

		} else {

			try {
				// The expected shape is an object with a MobSectionData array whose items carry
				// Section and Section_Id strings. A missing key throws JSONException, which lands
				// in the outer catch.
				final JSONArray sectionsArr = new JSONObject(response)
						.getJSONArray("MobSectionData");
				
				
				// Names and ids are appended in step, so one index links a spinner position to its
				// id. Entries are added to whatever the lists already hold. An empty array still
				// produces an empty adapter.
				for (int i = 0; i < sectionsArr.length(); i++) {
					distribution.sectionNames.add(sectionsArr.getJSONObject(i).getString("Section"));
					distribution.sectionIds.add(sectionsArr.getJSONObject(i).getString("Section_Id"));
				}
				 try {
					 // shouldFetch is set true before the adapter is attached and the selection is
					 // restored, so code reached from those steps already sees it. If either step
					 // throws, it is set back to false.
					 distribution.shouldFetch = true;
					 ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(
							 distribution.getBaseContext(), android.R.layout.simple_spinner_item, distribution.sectionNames);
			                sectionAdapter
			                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			                distribution.sectionSpinner.setAdapter(sectionAdapter);
			                System.out.println("inside section adapter : no error here");
			                	distribution.restoreSectionSelection();
			                System.out.println("favourites set : no error here");

			                

	            } catch (Exception e) {
	                System.out.println("Error!!" + e);
	                distribution.shouldFetch = false;
	                if(distribution.progressDialog.isShowing()){
		                	distribution.progressDialog.dismiss();
		                }
	            }

			} catch (JSONException e) {

				// Bad JSON shows no alert, unlike the no-response case, so the screen stays open
				// with fetching off. Entries read before the error stay in the lists.
				distribution.shouldFetch = false;
				
				e.printStackTrace();

                    if(distribution.progressDialog.isShowing()){
                    	distribution.progressDialog.dismiss();
                    }

			}

		}

	}// end parse sections

	@Override
	protected String doInBackground(String... source) {
		return fetchSections(source);
	}

	@Override
	protected void onPostExecute(String source) {
		parseSections(source);
	}

	@Override
	protected void onPreExecute() {
		distribution.progressDialog.setMessage("Please wait");
		distribution.progressDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown unconditionally here; the later data task shows it only if it is not
		// already showing.
		distribution.progressDialog.show();
	}

}
