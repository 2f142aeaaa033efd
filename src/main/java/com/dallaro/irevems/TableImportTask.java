/*
 * Downloads one JSON body in the background and, on the UI thread, rebuilds the local master table
 * that body describes: units, attributes, alerts or meter tags. importTables chooses the table by
 * searching the body for a key name, recreates that table and inserts one row per entry. It shares
 * counters with synch: attemptCount counts imports that have reached importTables, and
 * failureCount set to 1 marks an import error. Together with the getFailed flag these choose the
 * toast and the colour of the status view.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class TableImportTask extends AsyncTask<String, String, String> {


    final Synch synch;

    TableImportTask(Synch synch) {
        this.synch = synch;
    }

    protected String fetchJson(String... params) {
        // Runs on the background thread; its return value is passed to importTables through
        // onPostExecute.
        return Synch.httpGet(params[0]);
    }

    /**
     * Every step of this method touches the database and the status view, and it runs on the UI
     * thread.
     */
    @SuppressLint("DefaultLocale")
    protected void importTables(String body) {
        try {

            // Counted before any other work, so an import that later throws still counts toward
            // the check for the fourth import.
            synch.attemptCount++;
            // Shown only when attemptCount is 1, so a failed fetch produces one toast rather than
            // one per table.
            if (synch.getFailed == true && synch.attemptCount == 1) {
                Toast.makeText(synch.getBaseContext(), "Server Not Connected!", Toast.LENGTH_LONG).show();
            }
            // Green is set once attemptCount reaches 4, before this import's own table is built.
            // If the fourth import then throws, its catch turns the status red again.
            if (synch.attemptCount == 4 && synch.getFailed == false && synch.failureCount == 0) {
                synch.statusView.setBackgroundColor(0xFF00CC00);
                synch.statusView.setText("Synced Successfully");
            }

            // Stored in synch.masterDatabase, so the outer catch can close it if a later step
            // throws.
            synch.masterDatabase = synch.openOrCreateDatabase("iRevRMSDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);

            boolean unitTableExists = synch.tableExists(synch.masterDatabase, "MobUnitMaster");
            boolean attributeTableExists = synch.tableExists(synch.masterDatabase, "MobAttributeMaster");
            boolean alertTableExists = synch.tableExists(synch.masterDatabase, "MobAlertMaster");
            boolean meterTagTableExists = synch.tableExists(synch.masterDatabase, "MeterTagMaster");

            System.out.println("BOOOOOOOOOOL:" + unitTableExists + attributeTableExists + alertTableExists + meterTagTableExists);
            // The first import of a sync drops all four tables when all exist and no fetch failed,
            // so later imports keep the tables this sync made; each import then drops its own
            // table if it is still there and recreates it, so a table left missing by an earlier
            // sync does not make every later create fail.
            if (synch.attemptCount == 1 && unitTableExists == true && attributeTableExists == true && alertTableExists == true && meterTagTableExists == true && synch.getFailed == false) {
                synch.masterDatabase.execSQL("drop table MobUnitMaster");
                synch.masterDatabase.execSQL("drop table MobAttributeMaster");
                synch.masterDatabase.execSQL("drop table MobAlertMaster");
                synch.masterDatabase.execSQL("drop table MeterTagMaster");
                System.out.println("All tables deleted:");

            }

            // Key names are matched anywhere in the body, ignoring case, and tried in this order;
            // only the first match is imported. A body matching none of them changes no table.
            if (body.toUpperCase().indexOf("MobUnitData".toUpperCase()) != -1) {

                synch.masterDatabase.execSQL("drop table if exists MobUnitMaster");
                synch.masterDatabase.execSQL("create table MobUnitMaster(Unit_Id VARCHAR ,Unit_Short VARCHAR);");
                // One ContentValues is reused for all rows. Each row overwrites both keys before
                // it is inserted, so no value carries over from the previous row.
                ContentValues data = new ContentValues();
                JSONObject jsonResult = new JSONObject(body);

                JSONArray units = jsonResult.getJSONArray("MobUnitData");

                // The loop bound comes from the same MobUnitData array as units, so every index is
                // valid.
                for (int i = 0; i < jsonResult.getJSONArray("MobUnitData").length(); i++) {
                    data.put("Unit_Id", units.getJSONObject(i).getString("Unit_Id"));
                    data.put("Unit_Short", units.getJSONObject(i).getString("UnitShort"));

                    synch.masterDatabase.insert("MobUnitMaster", null, data);
                }

                System.out.println("Unit DB created");
                // The count is only logged; it does not affect the result.
                String countQuery = "SELECT COUNT(*) FROM MobUnitMaster";
                Cursor cu = synch.masterDatabase.rawQuery(countQuery, null);
                cu.moveToFirst();
                int count = cu.getInt(0);
                cu.close();
                System.out.println("Unit Count:" + count);

            } else if (body.toUpperCase().indexOf("MobAttributeData".toUpperCase()) != -1) {

                synch.masterDatabase.execSQL("drop table if exists MobAttributeMaster");
                synch.masterDatabase.execSQL("create table MobAttributeMaster(Attribute_Id VARCHAR ,Attribute VARCHAR);");
                ContentValues data = new ContentValues();
                JSONObject jsonResult = new JSONObject(body);

                JSONArray attributes = jsonResult.getJSONArray("MobAttributeData");

                for (int i = 0; i < jsonResult.getJSONArray("MobAttributeData").length(); i++) {
                    data.put("Attribute_Id", attributes.getJSONObject(i).getString("Attribute_Id"));
                    data.put("Attribute", attributes.getJSONObject(i).getString("Attribute"));

                    synch.masterDatabase.insert("MobAttributeMaster", null, data);
                }

                System.out.println("Attribute DB created");
                String countQuery = "SELECT COUNT(*) FROM MobAttributeMaster";
                Cursor cur = synch.masterDatabase.rawQuery(countQuery, null);
                cur.moveToFirst();
                int count = cur.getInt(0);
                cur.close();
                System.out.println("Attribute Count:" + count);

            } else if (body.toUpperCase().indexOf("Alert".toUpperCase()) != -1 && body.toUpperCase().indexOf("MobMeterData".toUpperCase()) == -1) {
                // Reached only when the body mentions Alert and not MobMeterData, so a meter body
                // containing the word alert goes to the meter branch instead.
                synch.masterDatabase.execSQL("drop table if exists MobAlertMaster");
                synch.masterDatabase.execSQL("create table MobAlertMaster(Alert_Id VARCHAR ,Alert_Name VARCHAR);");
                ContentValues data = new ContentValues();
                JSONObject jsonResult = new JSONObject(body);

                JSONArray alerts = jsonResult.getJSONArray("Alert");

                for (int i = 0; i < jsonResult.getJSONArray("Alert").length(); i++) {
                    data.put("Alert_Id", alerts.getJSONObject(i).getString("Alert_Id"));
                    data.put("Alert_Name", alerts.getJSONObject(i).getString("Alertname"));

                    synch.masterDatabase.insert("MobAlertMaster", null, data);
                }

                System.out.println("Alert DB created");
                String countQuery = "SELECT COUNT(*) FROM MobAlertMaster";
                Cursor cur = synch.masterDatabase.rawQuery(countQuery, null);
                cur.moveToFirst();
                int count = cur.getInt(0);
                cur.close();
                System.out.println("Alert Count:" + count);

            } else if (body.toUpperCase().indexOf("MobMeterData".toUpperCase()) != -1) {
                // The meter branch has its own catch, so its errors set the failure status here
                // rather than in the outer catch.
                try {
                    synch.masterDatabase.execSQL("drop table if exists MeterTagMaster");
                    // One row per meter and tag pair, with the tag's attribute id stored
                    // alongside.
                    synch.masterDatabase.execSQL("create table MeterTagMaster(Meter_Id VARCHAR ,Metername VARCHAR,Tag_Id VARCHAR,Attribute_Id VARCHAR);");
                    ContentValues data = new ContentValues();
                    JSONObject jsonResult = new JSONObject(body);

                    JSONArray meters = jsonResult.getJSONArray("MobMeterData");
                    JSONArray tag = new JSONArray();

                    for (int i = 0; i < jsonResult.getJSONArray("MobMeterData").length(); i++) {
                        System.out.println("Lengh" + jsonResult.getJSONArray("MobMeterData").length());

                        // Meter_Id and Metername are set once per meter and stay in data for each
                        // of its tags. A meter with 3 tags gives 3 rows with the same id and name,
                        // and a meter with no tags gives none.
                        data.put("Meter_Id", meters.getJSONObject(i).getString("Meter_Id"));
                        data.put("Metername", meters.getJSONObject(i).getString("Metername"));
                        tag = meters.getJSONObject(i).getJSONArray("MobTag");
                        // one row per tag of this meter
                        for (int j = 0; j < tag.length(); j++) {
                            data.put("Tag_Id", tag.getJSONObject(j).getString("Tag_Id"));
                            data.put("Attribute_Id", tag.getJSONObject(j).getString("Attribute_Id"));
                            synch.masterDatabase.insert("MeterTagMaster", null, data);
                        }

                        // Counted after each meter, so the logged figure is a running total of all
                        // rows so far.
                        String countQuery = "SELECT COUNT(*) FROM MeterTagMaster";
                        Cursor cu = synch.masterDatabase.rawQuery(countQuery, null);
                        cu.moveToFirst();
                        int count = cu.getInt(0);
                        cu.close();
                        System.out.println("MeterTagMaster Count:" + count);

                    }
                } catch (Exception e) {
                    // failureCount set to 1 blocks the later green status from both this task and
                    // the outbound task.
                    synch.failureCount = 1;
                    // Rows inserted before the error stay in the newly created MeterTagMaster.
                    synch.statusView.setBackgroundColor(0xFFCC0000);
                    synch.statusView.setText("Sync Failure Manual Meter not found!");
                }
            }
            // Closed after each import; the next import opens the database again.
            synch.masterDatabase.close();

        } catch (Exception e) {
            // Reached by any failure outside the meter branch's own catch. A null body is one
            // case: it throws at the first toUpperCase.
            System.out.println("dddddEXCEPTION: " + e);
            // The field may still hold a database opened earlier, so it is closed only when set.
            if (synch.masterDatabase != null) {
                synch.masterDatabase.close();
            }
            synch.failureCount = 1;
            synch.statusView.setBackgroundColor(0xFFCC0000);
            synch.statusView.setText("Sync Failure Manual Meter not found!");
        }
    }


    @Override
    protected String doInBackground(String... params) {
        return fetchJson(params);
    }

    @Override
    protected void onPostExecute(String result) {

        importTables(result);

    }
}
