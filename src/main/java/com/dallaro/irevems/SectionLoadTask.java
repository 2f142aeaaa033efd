/*
 * Loads the list of sections for CostTrend and fills its section spinner. It uses CostTrend's own
 * progress dialog, shown in onPreExecute and dismissed on each failure path, where trendRequested
 * is also set to false. A parsed answer adds each item's "Section" and "Section_Id" to the paired
 * lists sectionNames and sectionIds. It then sets trendRequested, binds the names to
 * sectionSpinner and calls selectFavSection.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SectionLoadTask extends AsyncTask<String, Void, String> {
	final CostTrend costTrend;

	SectionLoadTask(CostTrend trend) {
		costTrend = trend;
	}

	protected String fetchSections(String... args) {
		String result = "Exception";
		try {
			System.out.println(args);
			// fetchUrl catches its own errors and returns "Exception", which parseSections handles
			// the same as null.
			result = ApiHelper.fetchUrl(args[0]);
		} catch (Exception e) {

		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	protected void parseSections(String result) {
		if (result == null || result.equals("Exception")) {
			System.out.println("this is me");
			// On failure the user gets an alert whose OK button and cancel action both close
			// CostTrend through the two error listeners.
			new AlertDialog.Builder(costTrend)
					.setMessage("Check that your host-address:port is reachable")
					.setTitle("No response from Server")
					.setPositiveButton("OK",
							new SectionErrorOkListener(this))
					.setCancelable(true)
					.setOnCancelListener(
							new SectionErrorCancelListener(this))
					.create().show();
			costTrend.trendRequested = false;
			if (costTrend.progressDialog.isShowing()) {
				costTrend.progressDialog.dismiss();
			}
		} else {
			try {
				JSONArray sections = new JSONObject(result)
						.getJSONArray("MobSectionData");
				// Names and ids are appended at the same index, so spinner position i maps to
				// entry i of sectionIds; the lists are added to here, not cleared.
				for (int i = 0; i < sections.length(); i++) {
					costTrend.sectionNames.add(sections.getJSONObject(i)
							.getString("Section"));
					costTrend.sectionIds.add(sections.getJSONObject(i)
							.getString("Section_Id"));
				}
				try {
					// trendRequested is set before the adapter is attached, and it is reset to
					// false if binding or selectFavSection throws.
					costTrend.trendRequested = true;
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							costTrend.getBaseContext(),
							android.R.layout.simple_spinner_item,
							costTrend.sectionNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					costTrend.sectionSpinner.setAdapter(adapter);
					System.out.println("inside section adapter : no error here");
					costTrend.selectFavSection();
					System.out.println("favourites set : no error here");
				} catch (Exception e) {
					System.out.println("Error!!" + e);
					costTrend.trendRequested = false;
					if (costTrend.progressDialog.isShowing()) {
						costTrend.progressDialog.dismiss();
					}
					return;
				}
			} catch (JSONException e) {
				costTrend.trendRequested = false;
				e.printStackTrace();
				if (costTrend.progressDialog.isShowing()) {
					costTrend.progressDialog.dismiss();
				}
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchSections(params);
	}

	@Override
	protected void onPostExecute(String result) {
		parseSections(result);
	}

	@Override
	protected void onPreExecute() {
		costTrend.progressDialog.setMessage("Please wait");
		costTrend.progressDialog.setCanceledOnTouchOutside(false);
		costTrend.progressDialog.show();
	}
}
