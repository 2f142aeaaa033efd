/*
 * Posts a new event as JSON to the URL held by AddNewEvent and reports the outcome on that screen.
 * onPreExecute shows a modal "Saving ..." dialog, and doInBackground posts the first argument as
 * the body. onPostExecute dismisses the dialog. A "Success" result sets RESULT_OK and finishes the
 * screen, while any other result shows a failure toast and keeps the screen open.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class SaveNewEventTask extends AsyncTask<String, Void, String> {
	final AddNewEvent addEvent;
	private ProgressDialog progressDialog;
	SaveNewEventTask(AddNewEvent event)
	{
		addEvent = event;
		progressDialog = new ProgressDialog(addEvent);
	}

	protected String postEvent(String... args)
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); 
		// The result stays "Failure" unless the server's answer contains "Success", so an
		// exception, a null response and any other body all count as failure.
		String result = "Failure" ; 
		try {
			HttpPost request = new HttpPost(addEvent.url);
 			System.out.println("json being sent : " + args[0]);
			request.setEntity(new StringEntity(args[0]));
 			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			HttpResponse response = httpClient.execute(request);
			if (response != null) {
				String responseString = EntityUtils.toString(response.getEntity());
				System.out.println("response from server :" + responseString);
				// This is a substring match, so a body such as {"status":"Success"} passes.
				if(responseString.contains("Success"))
					result = "Success";
			} 
		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
			// Shutting down the connection manager releases the client's connections whether the
			// post worked or threw.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	@SuppressLint("DefaultLocale")
	protected void showSaveResult(String result) {
		if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
		if(result.equals("Success"))
		{
			Toast.makeText(addEvent, "Event saved successfully!", Toast.LENGTH_SHORT).show();
			addEvent.setResult(Activity.RESULT_OK);
			addEvent.finish();
		}
		else
			Toast.makeText(addEvent, "Failed to save", Toast.LENGTH_SHORT).show();
	}
	@Override
	protected String doInBackground(String... params) {
		return postEvent(params);
	}
	@Override
	protected void onPostExecute(String result) {
		showSaveResult(result);
	}
	@Override
	protected void onPreExecute() {
		System.out.println("preexecute");
		progressDialog.setMessage("Saving ...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
