/*
 * Loads the maintenance log and the section list from two fixed URLs in the background, then
 * rebuilds the Maintenance screen's stored assets and log entries from the JSON. onPreExecute
 * shows the progress dialog, and doInBackground returns both replies as a two-element array.
 * onPostExecute parses the sections before the log, and refreshList is called whether the log
 * parses, is empty, fails to parse or is absent.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MaintenanceLoadTask extends AsyncTask<String, Long, String[]> {

	final Maintenance maintenance;
	MaintenanceLoadTask(Maintenance maintenance) {
		this.maintenance = maintenance;
	}
	
	/**
	 * The args are ignored; index 0 holds the maintenance log reply and index 1 the sections
	 * reply, which is the order parseEvents expects.
	 */
	protected String[] fetchEvents(String... args) {
		return new String[] { 
				ApiHelper.fetchUrl(Maintenance.maintenanceUrl),
				ApiHelper.fetchUrl(Maintenance.assetsUrl)
		};
	}

	@SuppressLint("DefaultLocale")
	protected void parseEvents(String[] res) {
		// Sections are handled first and independently, so a failed sections reply does not stop
		// the log from being parsed.
		if (res != null && res[1] != null
				&& !res[1].equals("Exception")) {
			// server returned JSON
			try {
				// Existing assets are cleared once the array is read, so a malformed response keeps
				// them, but a JSON error partway through leaves only the entries inserted so far.
				JSONObject json = new JSONObject(res[1]);
				JSONArray sections = json.getJSONArray("MobSectionData");
				maintenance.clearAssets();				

				if (sections.length() > 0) {					
					for (int i = 0; i < sections.length(); i++) {
						String name = sections.getJSONObject(i).getString("Section");
						// Section_Id is read as an int and turned back into a string, so a
						// non-numeric id raises JSONException and stops the loop.
						String id = Integer.toString(sections
								.getJSONObject(i).getInt("Section_Id"));						
						maintenance.insertAsset(id, name);
					}
				}

			} catch (JSONException e) {
				System.out.println("error parsing json :"+e);
				e.printStackTrace();
			}
		}
		if (res != null
			&& res[0] != null
			&& !res[0].equals("Exception")) {
				// server returned JSON
				try {
					// Cleared once the array is read, so a malformed response keeps the stored
					// list, but a record missing a field leaves it partly filled.
					JSONObject json = new JSONObject(res[0]);
					JSONArray logs = json
							.getJSONArray("maintenancelog");
					maintenance.clearMaintenance();
					if (logs.length() != 0) {
						for (int i = 0; i < logs.length(); i++) {
							String strlogdate = logs.getJSONObject(i)
									.getString("strlogdate");
							String assetname = logs.getJSONObject(i)
									.getString("assetname");
							String maintenancetype = logs
									.getJSONObject(i).getString("maintenancetype");
							int logid = logs.getJSONObject(i).getInt(
									"logid");
							int userid = logs.getJSONObject(i).getInt(
									"userid");
							int assetid = logs.getJSONObject(i).getInt(
									"assetid");
							String mainstatus = logs.getJSONObject(i)
									.getString("mainstatus");
							// username and description are optional: a missing field falls back to
							// an empty string instead of aborting the record.
							String username;
							try {
								username = logs.getJSONObject(i)
										.getString("username");
							} catch (Exception e) {
								username = "";
							}
							String description;
							try {
								description = logs.getJSONObject(i)
										.getString("description");
							} catch (Exception e) {
								description = "";
							}

                            // Numeric ids are stored as strings; for example, logid 42 becomes
                            // "42".
                            maintenance.insertMaintenance(""+logid, strlogdate,
									maintenancetype, assetname, ""+assetid, mainstatus, ""+userid, username, description);
						}
						maintenance.refreshList();						
					} else {
						// An empty log array shows a placeholder text and dismisses the progress
						// dialog here before the list is refreshed.
						maintenance.emptyView
								.setText("No unresolved events");
						if (maintenance.progressDialog.isShowing()) {
							maintenance.progressDialog.dismiss();
						}
						maintenance.refreshList();
					}

				} catch (JSONException e) {
					System.out.println("error parsing json :"+e);
					e.printStackTrace();
					maintenance.refreshList();
				}
		}
		else {
			// A null, missing or "Exception" log reply still refreshes the list with whatever is
			// already stored.
			maintenance.refreshList();
		}
	}
	
	@Override
	protected String[] doInBackground(String... args) {
		return fetchEvents(args);
	}
	
	@Override
	protected void onPostExecute(String res[]) {
		parseEvents(res);
	}
	
	@Override
	protected void onPreExecute() {
		maintenance.progressDialog.setMessage("Please wait");
		maintenance.progressDialog.setCanceledOnTouchOutside(false);
		maintenance.progressDialog.show();		
	}
}
