/*
 * Fetches the section list for the max demand trend screen in the background and feeds it into the
 * screen's section spinner. onPreExecute shows the progress dialog, doInBackground fetches
 * args[0], and onPostExecute parses the reply. Each name and id is appended to the screen's paired
 * lists before the spinner is bound and the favourite section is selected. On a failed fetch, the
 * task shows an error dialog, and pressing OK or cancelling it finishes the screen.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SectionsLoadTask extends AsyncTask<String, Long, String> {

	final MaxDemandTrend trend;
	SectionsLoadTask(MaxDemandTrend trend) {
		this.trend = trend;
	}
	
	protected String fetchSections(String... args) {
		// The string "Exception" marks a failed fetch, and applySections treats it the same as
		// null.
		String response = "Exception";
		try {
			System.out.println(args);
			response = ApiHelper.fetchUrl(args[0]);
		} catch (Exception e) {
		}
		return response;
	}

	@SuppressLint("DefaultLocale")
	protected void applySections(String response) {
		if (response != null && !response.equals("Exception")) {
			// Server returned JSON
			try {
				JSONObject json = new JSONObject(response);
				JSONArray sections = json.getJSONArray("MobSectionData");
				// Entries are appended to any already in the lists, and each name is added before
				// its id is read, so a record lacking Section_Id leaves sectionNames one entry
				// longer than sectionIds.
				for (int i = 0; i < sections.length(); i++) {
					String section = sections.getJSONObject(i)
							.getString("Section");
					trend.sectionNames.add(section);
					String sectionId = sections.getJSONObject(i).getString(
							"Section_Id");
					trend.sectionIds.add(sectionId);
				}
				try {

					// The flag is set before binding and reset to false if binding or favourite
					// selection throws.
					trend.sectionsLoaded = true;

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							trend.getBaseContext(),
							android.R.layout.simple_spinner_item,
							trend.sectionNames);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					trend.sectionSpinner.setAdapter(dataAdapter);
					trend.selectFavouriteSection();
				} catch (Exception e) {
					trend.sectionsLoaded = false;
					if (trend.progressDialog.isShowing()) {
						trend.progressDialog.dismiss();
					}
		    		System.out.println("Error!!" + e);
				}

			} catch (JSONException e) {
				trend.sectionsLoaded = false;
				if (trend.progressDialog.isShowing()) {
					trend.progressDialog.dismiss();
				}
	    		e.printStackTrace();
			}
		} else {
			if (trend.progressDialog.isShowing()) {
				trend.progressDialog.dismiss();
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					trend);
			alertDialog
			.setMessage(
					"Check that your host-address:port is reachable")
			.setTitle("No response from Server")
			.setPositiveButton("OK", new SectionsErrorClickListener(this))
			.setCancelable(true)
			.setOnCancelListener(new SectionsErrorCancelListener(this)).create().show();
		}
	}
	
	@Override
	protected String doInBackground(String... args) {
		return fetchSections(args);
	}
	
	@Override
	protected void onPostExecute(String result) {
		applySections(result);
	}
	
	@Override
	protected void onPreExecute() {
		trend.progressDialog.setMessage("Please wait");
		trend.progressDialog.setCanceledOnTouchOutside(false);
		trend.progressDialog.show();		
	}
}
