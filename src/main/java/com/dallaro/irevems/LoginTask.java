/*
 * Verifies a login and stores the session settings. doInBackground calls fetchCredentials, which
 * fetches the activity's authUrl and then its menuUrl. onPostExecute hands both responses to
 * handleLoginResponse on the UI thread. A "Success" MsgType leads to creating the local tables,
 * reading the server settings and scanning the menu array. If at least one recognised menu id is
 * present, the settings, captions, username and server are committed to the default
 * SharedPreferences, MainActivity is started and the login screen is closed. Every other outcome
 * shows an unreachable-server, authentication-failed or permission-denied dialog, and OK on a
 * permission-denied dialog closes the login screen.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<Void, Void, String[]> {
    final Login activity;
    private ProgressDialog progressDialog;

    LoginTask(Login activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    protected void handleLoginResponse(String[] result) {
        // The progress dialog opened in onPreExecute is closed first, on every path.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Index 0 holds the auth response; null or the "Exception" marker means the server could
        // not be reached.
        if (result == null || result[0] == null || result[0].equals("Exception")) {
            AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
            errdialog.setMessage("Check that your host-address:port is correct and reachable")
                    .setTitle("No response from Server")
                    .setPositiveButton("OK", null)
                    .setCancelable(true)
                    .create()
                    .show();
        } else {
            try {
                JSONObject rootObject = new JSONObject(result[0]);
                String msgType = rootObject.getString("MsgType");
                // The comparison ignores case, so "success" or "SUCCESS" also pass.
                if (msgType.equalsIgnoreCase("Success")) {
                    // Runs before the settings and menu are checked, so the tables are created
                    // even when the login then ends in a permission-denied dialog.
                    activity.createLocalTables();
                    // Each of these reads throws JSONException if its key is missing. That lands
                    // in the outer handler and shows the authentication-failed dialog even though
                    // MsgType was a success.
                    int wcPort = rootObject.getInt("WCPORT");
                    int wcPortSecure = rootObject.getInt("WCPORTSECURE");
                    int favSectionId = rootObject.getInt("FAVSECTIONID");
                    int duration = rootObject.getInt("DURATION");
                    int precision = rootObject.getInt("precision");
                    String currency = rootObject.getString("currency");
                    String userId = rootObject.getString("USERID");
                    String utilityId = rootObject.getString("attributeid");
                    // A failed menu fetch after a valid login is treated as missing permission,
                    // and OK closes the login screen.
                    if (result[1] == null || result[1].equals("Exception")) {
                        AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
                        errdialog.setMessage("Contact system administrator")
                                .setTitle("Permission denied!")
                                .setPositiveButton("OK", new LoginNoPermissionOkListener(this))
                                .setCancelable(true)
                                .create()
                                .show();
                    } else {

                        try {
                            // The menu response must be a JSON array of objects with "menuid" and
                            // "menucaption".
                            JSONArray rootMenu = new JSONArray(result[1]);
                            boolean menuFound = false;
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Edits stay buffered in the editor and reach storage only at commit,
                            // so a denied login leaves the stored preferences unchanged.
                            SharedPreferences.Editor editor = prefs.edit();
                            for (int i = 0; i < rootMenu.length(); i++) {
                                JSONObject subObject = rootMenu.getJSONObject(i);
                                int menuId = subObject.getInt("menuid");
                                String mnuCaption = subObject.getString("menucaption");
                                // Twelve menu ids map to preference keys that hold their captions,
                                // and any other id is ignored apart from the log line. For
                                // example,
                                // [{"menuid":86,"menucaption":"Events"},{"menuid":5,"menucaption":"X"}]
                                // stores mnu_events = "Events" and sets menuFound.
                                switch (menuId) {
                                case 19:
                                    menuFound = true;
                                    editor.putString("mnu_trend",
                                            mnuCaption);
                                    break;
                                case 20:
                                    menuFound = true;
                                    editor.putString("mnu_breakdown",
                                            mnuCaption);
                                    break;
                                case 23:
                                    menuFound = true;
                                    editor.putString("mnu_maxdemand",
                                            mnuCaption);
                                    break;
                                case 26:
                                    menuFound = true;
                                    editor.putString("mnu_tag",
                                            mnuCaption);
                                    break;
                                case 46:
                                    menuFound = true;
                                    editor.putString("mnu_meterlog",
                                            mnuCaption);
                                    break;
                                case 47:
                                    menuFound = true;
                                    editor.putString("mnu_evententry",
                                            mnuCaption);
                                    break;
                                case 79:
                                    menuFound = true;
                                    editor.putString("mnu_supply",
                                            mnuCaption);
                                    break;
                                case 85:
                                    menuFound = true;
                                    editor.putString("mnu_monitor",
                                            mnuCaption);
                                    break;
                                case 86:
                                    menuFound = true;
                                    editor.putString("mnu_events",
                                            mnuCaption);
                                    break;
                                case 98:
                                    menuFound = true;
                                    editor.putString("mnu_productlog",
                                            mnuCaption);
                                    break;
                                case 107:
                                    menuFound = true;
                                    editor.putString("mnu_maintlogentry",
                                            mnuCaption);
                                    break;
                                case 108:
                                    menuFound = true;
                                    editor.putString("mnu_maintloglist",
                                            mnuCaption);
                                    break;
                                default:
                                    break;
                                }

                                System.out.println("MENU :  " + menuId + ":" + mnuCaption);
                            }
                            // One recognised id is enough; the whole array, unknown ids included,
                            // is saved as mnu_json.
                            if (menuFound) {
                                editor.putString("mnu_json", rootMenu.toString());
                                // The username and server address come from the form fields,
                                // trimmed, not from the server reply.
                                editor.putString("prefUsername", activity.usernameField.getText().toString().trim());
                                editor.putString("prefServername", activity.urlField.getText().toString().trim());
                                editor.putInt("WCPORT", wcPort);
                                editor.putInt("WCPORTSECURE", wcPortSecure);
                                editor.putInt("FAVSECTIONID", favSectionId);
                                editor.putInt("DURATION", duration);
                                // The server's lowercase "precision" is stored under an uppercase
                                // key, like the other settings.
                                editor.putInt("PRECISION", precision);
                                editor.putString("CURRENCY", currency);
                                editor.putString("USERID", userId);
                                editor.putString("UTILITYID", utilityId);
                                // commit writes synchronously, so the values are stored before
                                // MainActivity starts and may read them.
                                editor.commit();
                                Toast.makeText(activity.getApplicationContext(),
                                        "Hello " + activity.usernameField.getText().toString() + "!", Toast.LENGTH_SHORT)
                                        .show();
                                Intent intent = new Intent(activity, MainActivity.class);
                                activity.startActivity(intent);
                                // Finishing removes the login screen, so Back from MainActivity
                                // does not return to it.
                                activity.finish();
                            } else {
                                // A menu with no recognised id is treated as missing permission,
                                // and OK closes the login screen.
                                AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
                                errdialog.setMessage("Contact system administrator")
                                        .setTitle("Permission denied!")
                                        .setPositiveButton("OK", new PermissionDeniedOkListener(this))
                                        .setCancelable(true)
                                        .create()
                                        .show();
                            }

                        } catch (Exception e) {
                            // Any error while parsing the menu or writing preferences also ends in
                            // the permission-denied dialog.
                            AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
                            errdialog.setMessage("Contact system administrator")
                                    .setTitle("Permission denied!")
                                    .setPositiveButton("OK", new PermissionErrorOkListener(this))
                                    .setCancelable(true)
                                    .create()
                                    .show();
                        }
                    }
                } else {
                    // A MsgType other than success means the credentials were rejected; this
                    // dialog only dismisses, so the form stays open for another try.
                    AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
                    errdialog.setMessage("The username/password you have entered is incorrect")
                            .setTitle("Authentication failed!")
                            .setPositiveButton("OK", null)
                            .setCancelable(true)
                            .create()
                            .show();
                }
            } catch (JSONException e) {
                // An auth reply that is not JSON, or that lacks MsgType or a settings key, is
                // reported as a credential error.
                System.out.println("ERROR PARSING JSON :" + e);
                AlertDialog.Builder errdialog = new AlertDialog.Builder(activity);
                errdialog.setMessage("The username/password you have entered is incorrect")
                        .setTitle("Authentication failed!")
                        .setPositiveButton("OK", null)
                        .setCancelable(true)
                        .create()
                        .show();
            }
        }
    }


    protected String[] fetchCredentials(Void... params) {
        // The two requests run one after the other, and the menu is fetched even when the auth
        // request fails.
        String authResponse = ApiHelper.fetchUrl(activity.authUrl);
        String menuResponse = ApiHelper.fetchUrl(activity.menuUrl);

        // Index 0 is the auth response and index 1 the menu, the order handleLoginResponse
        // expects.
        String[] responses = {authResponse, menuResponse};
        return responses;
    }


    @Override
    protected String[] doInBackground(Void... params) {
        return fetchCredentials(params);
    }


    @Override
    protected void onPostExecute(String[] result) {
        handleLoginResponse(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Verifying credentials ...");
        // Touching outside does not dismiss the dialog while the requests run.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
