/*
 * Loads the section list for the usage breakdown screen. The URL passed to execute is fetched on a
 * worker thread. On the UI thread, the MobSectionData entries fill sectionNames and sectionIds, a
 * spinner adapter is built over the names, and restoreSelection runs. fetchEnabled records the
 * outcome: it is set true only when setup succeeds and false on no response, bad JSON or a setup
 * error. On success the progress dialog shown in onPreExecute is not dismissed here, and
 * UsageApiTask reuses it if it is still showing.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UsageSectionsLoadTask extends AsyncTask<String, Void, String>{

	final UsageBreakdown breakdown;
	
	UsageSectionsLoadTask(UsageBreakdown breakdown) {
		super();
		this.breakdown = breakdown;
	}
	
	protected String fetchSections(String... source) {

		// The "Exception" sentinel is kept when fetchUrl throws, so parseSections handles a thrown
		// error like a call with no response.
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
		// listeners holding this task.
		if (response == null || response.equals("Exception")) {

			System.out.println("this is me");
                    
                    AlertDialog alert = new AlertDialog.Builder(breakdown)
                            .setMessage("Check that your host-address:port is reachable")
                            .setTitle("No response from Server")
                            .setPositiveButton("OK",
                                    new UsageSectionsErrorOkListener(UsageSectionsLoadTask.this))
                            .setCancelable(true)
                            .setOnCancelListener(
                                    new UsageSectionsErrorCancelListener(
                                    		UsageSectionsLoadTask.this)).create();
                    alert.show();

                    breakdown.fetchEnabled = false;
                    if(breakdown.progressDialog.isShowing()){
                    	breakdown.progressDialog.dismiss();
                    }

		} else {

			try {
				// The expected shape is an object with a MobSectionData array whose items have
				// Section and Section_Id strings. A missing key throws JSONException, which the
				// outer catch handles.
				final JSONArray sectionsArr = new JSONObject(response)
						.getJSONArray("MobSectionData");
				
				
				// Names and ids are appended in step, so one index links a spinner position to its
				// id. Entries are added to the existing lists, and an empty array gives an empty
				// adapter.
				for (int i = 0; i < sectionsArr.length(); i++) {
					breakdown.sectionNames.add(sectionsArr.getJSONObject(i).getString("Section"));
					breakdown.sectionIds.add(sectionsArr.getJSONObject(i).getString("Section_Id"));
				}
				 try {
					 // fetchEnabled turns true before the adapter is attached and restoreSelection
					 // runs, so code reached from them sees it. If either step throws, it is reset
					 // to false.
					 breakdown.fetchEnabled = true;
					 ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(
			                    breakdown.getBaseContext(), android.R.layout.simple_spinner_item, breakdown.sectionNames);
			                sectionAdapter
			                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			                breakdown.sectionSpinner.setAdapter(sectionAdapter);
			               

			                	breakdown.restoreSelection();

			                

	            } catch (Exception e) {
	                System.out.println("Error!!" + e);
	                breakdown.fetchEnabled = false;
	                if(breakdown.progressDialog.isShowing()){
		                	breakdown.progressDialog.dismiss();
		                }
	            }

			} catch (JSONException e) {

				// Bad JSON shows no alert, so the screen stays open with fetching off. Entries
				// read before the error remain in the lists.
				breakdown.fetchEnabled = false;
				
				e.printStackTrace();

                    if(breakdown.progressDialog.isShowing()){
                    	breakdown.progressDialog.dismiss();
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
		// The dialog is shown unconditionally; UsageApiTask later shows it only when it is not
		// already showing.
		breakdown.progressDialog.setMessage("Please wait");
		breakdown.progressDialog.setCanceledOnTouchOutside(false);
		breakdown.progressDialog.show();
	}

}
