/*
 * Loads the section list for the TagTrend sections screen. The URL given to execute is fetched on
 * a worker thread. On the UI thread the progress dialog closes first. The MobSectionData array
 * then fills sectionNames and sectionIds and populateList shows them, or "No sections found"
 * appears when the array is empty. A missing response or unparseable JSON each shows an alert
 * whose OK and cancel both finish the activity.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TagTrendSectionsLoadTask extends AsyncTask<String, Void, String>{

	final TagTrendSections sections;
	
	TagTrendSectionsLoadTask(TagTrendSections sections) {
		super();
		this.sections = sections;
	}
	
	protected String fetchSections(String... source) {

		// The "Exception" sentinel is kept when fetchUrl throws, so a thrown error follows the
		// same no-response path as a failed call.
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

		// The dialog is closed before any branch, so neither success nor failure leaves it
		// showing.
		if(sections.progressDialog.isShowing()){
        	sections.progressDialog.dismiss();
        }
		if (response == null || response.equals("Exception")) {

                    AlertDialog alert = new AlertDialog.Builder(sections)
                            .setMessage("Check that your host-address:port is reachable")
                            .setTitle("No response from Server")
                            .setPositiveButton("OK",
                                    new SectionsNullErrorOkListener(TagTrendSectionsLoadTask.this))
                            .setCancelable(true)
                            .setOnCancelListener(
                                    new SectionsNullErrorCancelListener(
                                    		TagTrendSectionsLoadTask.this)).create();
                    alert.show();

                   

		} else {

			try {
				final JSONArray sectionsArr = new JSONObject(response)
						.getJSONArray("MobSectionData");
			
				// The text is cleared first so that a message from an earlier load does not linger
				// after sections arrive.
				sections.noSectionsText.setText("");
				if(sectionsArr.length()==0){
					sections.noSectionsText.setText("No sections found");
				}
				else{
					// The lists are filled in parallel, index for index. A JSONException partway
					// through leaves the entries already read in both lists, skips populateList
					// and goes to the alert below.
					for (int i = 0; i < sectionsArr.length(); i++) {
						sections.sectionNames.add(sectionsArr.getJSONObject(i).getString("Section"));
						sections.sectionIds.add(sectionsArr.getJSONObject(i).getString("Section_Id"));
					}
					sections.populateList();
				}

			} catch (JSONException e) {

                    AlertDialog alert = new AlertDialog.Builder(sections)
                            .setMessage("Check that your host-address:port is reachable")
                            .setTitle("No response from Server")
                            .setPositiveButton("OK",
                                    new SectionsJsonErrorOkListener(TagTrendSectionsLoadTask.this))
                            .setCancelable(true)
                            .setOnCancelListener(
                                    new SectionsJsonErrorCancelListener(TagTrendSectionsLoadTask.this))
                            .create();
                    alert.show();

                    

			}

		}

	}// end parse sections

	@Override
	protected String doInBackground(String... source) {
		return fetchSections(source);
	}

	@Override
	protected void onPostExecute(String result) {
		parseSections(result);
	}

	@Override
	protected void onPreExecute() {
		sections.progressDialog.setMessage("Please wait");
        sections.progressDialog.setCanceledOnTouchOutside(false);
        sections.progressDialog.show();
	}

}
