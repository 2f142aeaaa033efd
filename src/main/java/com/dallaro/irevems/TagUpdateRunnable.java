/*
 * Applies one batch of live tag readings on the UI thread: it dismisses the real-time progress
 * dialog, parses the first event argument as JSON holding a Tags array, and updates each tag's
 * value and colour by Tag_Id.
 */
package com.dallaro.irevems;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TagUpdateRunnable implements Runnable {

	final RealTimeTagCallback callback;
	private final Object[] values;
	
	TagUpdateRunnable(RealTimeTagCallback callback, 
					  final Object[] values) {
		this.callback = callback;
		this.values = values;
	}
	
	@Override
	public void run() {
		if (callback.realTime.progressDialog.isShowing()) {
			callback.realTime.progressDialog.dismiss();
		}			
		try {				
			// Only values[0] is used; its toString must yield a JSON object, or the catch below
			// shows a toast.
			JSONObject json = new JSONObject(values[0].toString());
			JSONArray tags = json.getJSONArray("Tags");
			for (int i = 0; i < tags.length(); i++) {
				int id = tags.getJSONObject(i).getInt(
					"Tag_Id");						
				double value = tags.getJSONObject(i).getDouble("Value");

				// Each tag gets its value and colour shown; a parse error stops processing of the remaining
				// tags and shows a toast.
				callback.realTime.updateTagValue(id,value);
				callback.realTime.updateTagColour(id, value);					
			}								
		} catch (JSONException e) {
			Toast.makeText(callback.realTime, "Exception!", Toast.LENGTH_SHORT).show();	    		
		}				
	}
	
}
