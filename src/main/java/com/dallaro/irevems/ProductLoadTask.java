/*
 * Loads the product list for EnterProductData into its spinner. onPreExecute shows the activity's
 * shared progress dialog, and doInBackground fetches the URL in params[0] through fetchProducts.
 * onProductsLoaded closes the dialog and either reports an unreachable server or parses the
 * "MobProductData" array. Each entry adds its name, id and unit to three activity lists, and the
 * spinner is bound to the name list.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductLoadTask extends AsyncTask<String, Integer, String> {
    final EnterProductData activity;

    ProductLoadTask(EnterProductData activity) {
        this.activity = activity;
    }

    protected String fetchProducts(String... params) {
        // Stays "Exception" if the fetch throws, for example when execute was given no URL and
        // params[0] is out of range. onProductsLoaded tests for this marker.
        String response = "Exception";
        try {
            System.out.println(params);
            response = ApiHelper.fetchUrl(params[0]);

        } catch (Exception ex) {
        }
        return response;
    }

    @SuppressLint("DefaultLocale")
    protected void onProductsLoaded(String response) {

        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        if (response == null || response.equals("Exception")) {
            System.out.println("this is me");
            AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
            // OK and cancelling the dialog both finish the activity, so the screen is left
            // whichever way the dialog is dismissed.
            errdialog.setMessage("Check that your host-address:port is reachable")
                    .setTitle("No response from Server")
                    .setPositiveButton("OK", new ProductErrorOkListener(this))
                    .setCancelable(true)
                    .setOnCancelListener(new ProductErrorCancelListener(this))
                    .create()
                    .show();


        } else {
            try {
                JSONObject rootObject = new JSONObject(response);
                JSONArray linesArray = rootObject
                        .getJSONArray("MobProductData");

                // Entries are appended to the existing lists rather than replacing them, and a
                // missing key throws out of the loop and skips the spinner binding.
                for (int i = 0; i < linesArray.length(); ++i) {

                    activity.productLabels.add(linesArray.getJSONObject(i)
                            .getString("Product"));
                    activity.productIds.add(linesArray.getJSONObject(i)
                            .getString("Product_Id"));
                    activity.unitList.add(linesArray.getJSONObject(i)
                            .getString("Unit"));


                }

                try {
                    // The adapter wraps productLabels itself, so spinner position i matches
                    // productIds and unitList at i.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            activity.getBaseContext(),
                            android.R.layout.simple_spinner_item,
                            activity.productLabels);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    activity.productSpinner.setAdapter(adapter);
                    System.out.println("product adapter set");

                } catch (Exception e) {
                    System.out.println("Error!!" + e);
                }
            } catch (JSONException e) {
                // A parse error is only logged; no dialog appears and the spinner stays unbound.
                System.out.println("error parsing json :" + e);

            }
        }
    }


    @Override
    protected String doInBackground(String... params) {
        return fetchProducts(params);
    }


    @Override
    protected void onPostExecute(String result) {
        onProductsLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.setMessage("Please wait");
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
    }
}
