package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one master-table payload and rebuilds the matching SQLite table from it.
 */
class TableImportTask extends AsyncTask<String, String, String> {


    final Synch synch;

    TableImportTask(Synch synch) {
        this.synch = synch;
    }

    protected String fetchJson(String... params) {
        return Synch.httpGet(params[0]);
    }

    /**
     * Runs on the UI thread after the fetch. The table is chosen by which key appears in the body,
     * matched case-insensitively.
     */
    @SuppressLint("DefaultLocale")
    protected void importTables(String post) {
        try {

            // attemptCount counts completed imports; the fourth with no failure recorded shows the
            // success status.
            synch.attemptCount++;
            if (synch.getFailed == true && synch.attemptCount == 1) {
                Toast.makeText(synch.getBaseContext(), "Server Not Connected!", Toast.LENGTH_LONG).show();
            }
            if (synch.attemptCount == 4 && synch.getFailed == false && synch.successCount == 0) {
                synch.statusView.setBackgroundColor(0xFF00CC00);
                synch.statusView.setText("Synced Successfully");
            }

            synch.masterDatabase = synch.openOrCreateDatabase("iRevRMSDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);

            boolean tableData1 = synch.tableExists(synch.masterDatabase, "MobUnitMaster");
            boolean tableData2 = synch.tableExists(synch.masterDatabase, "MobAttributeMaster");
            boolean tableData3 = synch.tableExists(synch.masterDatabase, "MobAlertMaster");
            boolean tableData4 = synch.tableExists(synch.masterDatabase, "MeterTagMaster");

            System.out.println("BOOOOOOOOOOL:" + tableData1 + tableData2 + tableData3 + tableData4);
            // All four tables are dropped only when all exist and no fetch failed; each import
            // then drops its own table if it is still there and recreates it, so a table left
            // missing by an earlier sync does not make every later create fail.
            if (tableData1 == true && tableData2 == true && tableData3 == true && tableData4 == true && synch.getFailed == false) {
                synch.masterDatabase.execSQL("drop table MobUnitMaster");
                synch.masterDatabase.execSQL("drop table MobAttributeMaster");
                synch.masterDatabase.execSQL("drop table MobAlertMaster");
                synch.masterDatabase.execSQL("drop table MeterTagMaster");
                System.out.println("All tables deleted:");

            }

            if (post.toUpperCase().indexOf("MobUnitData".toUpperCase()) != -1) {

                synch.masterDatabase.execSQL("drop table if exists MobUnitMaster");
                synch.masterDatabase.execSQL("create table MobUnitMaster(Unit_Id VARCHAR ,Unit_Short VARCHAR);");
                ContentValues data = new ContentValues();
                JSONObject jsonResult = new JSONObject(post);

                JSONArray jsonArray1 = jsonResult.getJSONArray("MobUnitData");

                for (int i = 0; i < jsonResult.getJSONArray("MobUnitData").length(); i++) {
                    // The same ContentValues is reused; every key is overwritten each row, so no
                    // stale value carries over.
                    data.put("Unit_Id", jsonArray1.getJSONObject(i).getString("Unit_Id"));
                    data.put("Unit_Short", jsonArray1.getJSONObject(i).getString("UnitShort"));

                    synch.masterDatabase.insert("MobUnitMaster", null, data);
                }

                System.out.println("Unit DB created");
                String countQuery = "SELECT COUNT(*) FROM MobUnitMaster";
                Cursor cu = synch.masterDatabase.rawQuery(countQuery, null);
                cu.moveToFirst();
                int c = cu.getInt(0);
                cu.close();
                System.out.println("Unit Count:" + c);

            } else if (post.toUpperCase().indexOf("MobAttributeData".toUpperCase()) != -1) {

                synch.masterDatabase.execSQL("drop table if exists MobAttributeMaster");
                synch.masterDatabase.execSQL("create table MobAttributeMaster(Attribute_Id VARCHAR ,Attribute VARCHAR);");
                ContentValues data = new ContentValues();
                JSONObject jsonResult = new JSONObject(post);

                JSONArray jsonArray1 = jsonResult.getJSONArray("MobAttributeData");

                for (int i = 0; i < jsonResult.getJSONArray("MobAttributeData").length(); i++) {
                    data.put("Attribute_Id", jsonArray1.getJSONObject(i).getString("Attribute_Id"));
                    data.put("Attribute", jsonArray1.getJSONObject(i).getString("Attribute"));

                    synch.masterDatabase.insert("MobAttributeMaster", null, data);
                }

                System.out.println("Attribute DB created");
                String countQuery = "SELECT COUNT(*) FROM MobAttributeMaster";
                Cursor cur = synch.masterDatabase.rawQuery(countQuery, null);
                cur.moveToFirst();
                int c = cur.getInt(0);
                cur.close();
                System.out.println("Attribute Count:" + c);

            } else if (post.toUpperCase().indexOf("Alert".toUpperCase()) != -1 && post.toUpperCase().indexOf("MobMeterData".toUpperCase()) == -1) {
                synch.masterDatabase.execSQL("drop table if exists MobAlertMaster");
                synch.masterDatabase.execSQL("create table MobAlertMaster(Alert_Id VARCHAR ,Alert_Name VARCHAR);");
                ContentValues data = new ContentValues();
                JSONObject jsonResult = new JSONObject(post);

                JSONArray jsonArray1 = jsonResult.getJSONArray("Alert");

                for (int i = 0; i < jsonResult.getJSONArray("Alert").length(); i++) {
                    data.put("Alert_Id", jsonArray1.getJSONObject(i).getString("Alert_Id"));
                    data.put("Alert_Name", jsonArray1.getJSONObject(i).getString("Alertname"));

                    synch.masterDatabase.insert("MobAlertMaster", null, data);
                }

                System.out.println("Alert DB created");
                String countQuery = "SELECT COUNT(*) FROM MobAlertMaster";
                Cursor cur = synch.masterDatabase.rawQuery(countQuery, null);
                cur.moveToFirst();
                int c = cur.getInt(0);
                cur.close();
                System.out.println("Alert Count:" + c);

            } else if (post.toUpperCase().indexOf("MobMeterData".toUpperCase()) != -1) {
                try {
                    synch.masterDatabase.execSQL("drop table if exists MeterTagMaster");
                    synch.masterDatabase.execSQL("create table MeterTagMaster(Meter_Id VARCHAR ,Metername VARCHAR,Tag_Id VARCHAR,Attribute_Id VARCHAR);");
                    ContentValues data = new ContentValues();
                    JSONObject jsonResult = new JSONObject(post);

                    JSONArray jsonArray1 = jsonResult.getJSONArray("MobMeterData");
                    JSONArray tag = new JSONArray();

                    // Each meter yields one row per tag, e.g. 2 meters with 3 tags each give 6
                    // rows.
                    for (int i = 0; i < jsonResult.getJSONArray("MobMeterData").length(); i++) {
                        System.out.println("Lengh" + jsonResult.getJSONArray("MobMeterData").length());

                        data.put("Meter_Id", jsonArray1.getJSONObject(i).getString("Meter_Id"));
                        data.put("Metername", jsonArray1.getJSONObject(i).getString("Metername"));
                        tag = jsonArray1.getJSONObject(i).getJSONArray("MobTag");
                        // one row per tag of this meter
                        for (int j = 0; j < tag.length(); j++) {
                            data.put("Tag_Id", tag.getJSONObject(j).getString("Tag_Id"));
                            data.put("Attribute_Id", tag.getJSONObject(j).getString("Attribute_Id"));
                            synch.masterDatabase.insert("MeterTagMaster", null, data);
                        }

                        String countQuery = "SELECT COUNT(*) FROM MeterTagMaster";
                        Cursor cu = synch.masterDatabase.rawQuery(countQuery, null);
                        cu.moveToFirst();
                        int c = cu.getInt(0);
                        cu.close();
                        System.out.println("MeterTagMaster Count:" + c);

                    }
                } catch (Exception e) {
                    // successCount set to 1 blocks the later green status from both this task and
                    // the outbound task.
                    synch.successCount = 1;
                    synch.statusView.setBackgroundColor(0xFFCC0000);
                    synch.statusView.setText("Sync Failure Manual Meter not found!");
                }
            }
            synch.masterDatabase.close();

        } catch (Exception e) {
            System.out.println("dddddEXCEPTION: " + e);
            if (synch.masterDatabase != null) {
                synch.masterDatabase.close();
            }
            synch.successCount = 1;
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
