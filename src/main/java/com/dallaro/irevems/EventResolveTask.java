/*
 * Sends an event-resolve request and then reloads the event list. onPreExecute shows this task's
 * own progress dialog, and doInBackground hands params[0] to postResolve. postResolve POSTs it as
 * a JSON body to Events.updateAlertLogUrl and reduces the reply to the literal "Success" or
 * "Failure". onPostExecute passes that word to onResolved, which closes the dialog and shows a
 * toast. On success it starts a fresh EventsLoadTask when the network is available, or otherwise
 * only calls refresh on the activity.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

class EventResolveTask extends AsyncTask<String, Integer, String> {
    final Events activity;
    private ProgressDialog progressDialog;

    EventResolveTask(Events activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    protected String postResolve(String... params) {
        // Starts as "Failure", so every path that does not end in a matching reply reports
        // failure.
        String response = "Failure";
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // 10000 ms bounds only how long connecting may take, not how long reading the reply may
        // take.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        try {
            HttpPost httpPost = new HttpPost(Events.updateAlertLogUrl);
            System.out.println("json being sent : " + params[0]);
            httpPost.setEntity(new StringEntity(params[0]));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse != null) {
                String responseString = EntityUtils.toString(httpResponse
                        .getEntity());
                System.out.println("response from server :" + responseString);
                // This is a substring test: any body that contains "Success" anywhere, such as
                // {"MsgType":"Success"}, counts as resolved.
                if (responseString.contains("Success")) {
                    response = "Success";

                } else {
                    response = "Failure";

                }
            } else {
                response = "Failure";

            }
        } catch (Exception ex) {
            // Timeouts, I/O errors and encoding errors all land here and become "Failure".
            ex.printStackTrace();
            response = "Failure";
        }

        return response;
    }


    @SuppressLint("DefaultLocale")
    protected void onResolved(String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // response is one of the two literals set by postResolve, so it is not null here.
        if (response.equals("Success")) {
            Toast.makeText(activity, "Event resolved successfully!",
                    Toast.LENGTH_SHORT).show();
            if (activity.isNetworkAvailable()) {
                try {
                    // An AsyncTask instance runs only once, so each reload needs a new
                    // EventsLoadTask, which is kept on the activity.
                    activity.fetchTask = new EventsLoadTask(activity);
                    // EventsLoadTask does not read this argument; it takes its URLs from Events
                    // directly.
                    activity.fetchTask.execute(Events.alertLogUrl);
                } catch (Exception e) {
                    System.out.println("URL:" + e);
                    AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
                    errdialog.setMessage("Check that your host-address:port is reachable")
                            .setTitle("No response from Server")
                            .setPositiveButton("OK", null)
                            .setCancelable(true)
                            .create()
                            .show();

                }

            } else {
                // Without a network no reload is attempted, so the list is not refetched from the
                // server.
                activity.refresh();
            }
        } else {
            Toast.makeText(activity, "Failed to resolve", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return postResolve(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResolved(result);
    }

    @Override
    protected void onPreExecute() {
        System.out.println("preexecute");
        progressDialog.setMessage("Resolving ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
