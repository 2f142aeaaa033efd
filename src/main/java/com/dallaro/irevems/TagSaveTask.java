/*
 * Uploads tag readings for EnterTagData. onPreExecute shows this task's own progress dialog, and
 * doInBackground passes params[0] to postReading. postReading POSTs it as JSON to
 * activity.sampleUrl and reduces the reply to "Success" or "Failure", and onReadingSaved closes
 * the dialog and reports the outcome. Success sets RESULT_OK and finishes the activity. Failure
 * only shows a toast and leaves the screen open, so the entry can be sent again.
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class TagSaveTask extends AsyncTask<String, Integer, String> {
    final EnterTagData activity;
    private ProgressDialog progressDialog;

    TagSaveTask(EnterTagData activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    protected String postReading(String... params) {
        String response = "Failure";
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Limits connecting to 10 seconds; no limit is set here on reading the reply.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        try {
            HttpPost httpPost = new HttpPost(activity.sampleUrl);
            System.out.println("json being sent : " + params[0]);
            httpPost.setEntity(new StringEntity(params[0]));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse != null) {
                String responseString = EntityUtils.toString(httpResponse
                        .getEntity());
                System.out.println("response from server :" + responseString);
                // Any body that contains "Success" as a substring counts as saved.
                if (responseString.contains("Success")) {
                    response = "Success";

                } else {
                    response = "Failure";

                }
            } else {
                response = "Failure";

            }
        } catch (Exception ex) {
            // Any exception, including a timeout, becomes "Failure".
            ex.printStackTrace();
            response = "Failure";
        } finally {
            // Runs on every path and releases the client's connections after its single request.
            httpClient.getConnectionManager().shutdown();
        }

        return response;
    }

    @SuppressLint("DefaultLocale")
    protected void onReadingSaved(String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // response is one of postReading's two literals, so it is never null.
        if (response.equals("Success")) {
            Toast.makeText(activity, "Readings saved successfully!",
                    Toast.LENGTH_SHORT).show();
            // RESULT_OK is what the screen that started EnterTagData for a result receives.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, "Failed to save", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return postReading(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onReadingSaved(result);
    }

    @Override
    protected void onPreExecute() {
        System.out.println("preexecute");
        progressDialog.setMessage("Saving ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
