/*
 * Tests the maintenance log screens (the Maintenance list, MaintenanceDetail and EditMaintenance)
 * against the server's maintenance data. That data is also fetched directly with stubGet, both to
 * build the expected rows and to confirm what an edit saved. WINDOW is the request path for logs
 * from 2017-01-01 to today; its suffix picks the unresolved or the all filter. Opening the list
 * also fills the local Assets and Maintenance tables, and the offline case shows the same rows
 * from them. Edits are read back from the server through stored(logId), and the list is checked
 * again once it reloads.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest extends AppTestBase {

	/** The app asks up to today, so logs after 2018 (the stub has one of 2019) are listed too. */
	static final String WINDOW = "maintenanceloglist/-1/2017-01-01/" + LocalDate.now() + "/";

	@Test
	public void listsTheStubsLogsAndOfflineTheLocalTable() throws Exception {
		MainActivity main = login("admin", "admin123");
		tile(main, "Maintenance Log").performClick();
		Maintenance maintenance = (Maintenance) nextScreen();
		// The unresolved filter matches what the list screen shows, so this array gives the
		// expected rows and their order.
		JSONArray logs = new JSONObject(stubGet(WINDOW + "unresolved/3")).getJSONArray("maintenancelog");
		assertTrue(logs.length() > 0);
		assertRows(loaded(maintenance), logs);

		// Assets are stored in the order the server sends them, one row per Section value.
		JSONArray assets = new JSONObject(stubGet("mobassets/1")).getJSONArray("MobSectionData");
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < assets.length(); i++) {
			expected.add(assets.getJSONObject(i).getString("Section"));
		}
		List<String> stored = new ArrayList<>();
		// Reads the app's own database file directly rather than through any screen.
		SQLiteDatabase db = maintenance.openOrCreateDatabase("iRevRMSDB.db", 0, null);
		Cursor cursor = db.rawQuery("SELECT assetname FROM Assets", null);
		while (cursor.moveToNext()) {
			stored.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		assertEquals(expected, stored);

		// Offline, a second open must give the same rows, so they come from the local tables
		// filled on the first open.
		setOnline(false);
		tile(main, "Maintenance Log").performClick();
		assertRows(loaded((Maintenance) nextScreen()), logs);
	}

	@Test
	public void searchThenTapOpensThatLogsDetails() {
		Maintenance maintenance = (Maintenance) openTile("Maintenance Log");
		ListView list = loaded(maintenance);
		((EditText) maintenance.findViewById(R.id.e_inputSearch)).setText("Conveyor");
		waitFor("the filtered list", () -> list.getAdapter().getCount() == 1);
		click(list, 0);
		MaintenanceDetail detail = (MaintenanceDetail) nextScreen();
		assertEquals("Conveyor A1", text(detail, R.id.assetname));
		assertEquals("2018-06-11 13:15:00", text(detail, R.id.schdate));
		assertEquals("Lubrication", text(detail, R.id.maintenancetype));
		assertEquals("Grease conveyor bearings", text(detail, R.id.description));
	}

	@Test
	public void editSavesStatusAndDescriptionAndTheListReloads() throws Exception {
		Maintenance maintenance = (Maintenance) openTile("Maintenance Log");
		ListView list = loaded(maintenance);
		int row = rowOf(list, "assetname", "Chiller 1");
		// List rows are Maps, and their logid is held as a String.
		String logId = (String) ((Map) list.getItemAtPosition(row)).get("logid");
		click(list, row);
		MaintenanceDetail detail = (MaintenanceDetail) nextScreen();
		shadowOf(detail).clickMenuItem(R.id.action_editevent);
		EditMaintenance edit = (EditMaintenance) nextScreen();

		edit.findViewById(R.id.eveditstatLL).performClick();
		// Picks the third entry of the Status dialog, which the status field then shows as
		// Completed.
		shadowOf((AlertDialog) dialogTitled("Status")).clickOnItem(2);
		describe(edit, "Refrigerant topped up");
		assertEquals("Completed", text(edit, R.id.status));
		shadowOf(edit).clickMenuItem(R.id.action_save);
		// The save goes over the network, and its toast marks the point where the server holds the
		// change.
		waitForToast("Saved successfully!");

		assertEquals("Completed", stored(logId).getString("mainstatus"));
		assertEquals("Refrigerant topped up", stored(logId).getString("description"));
		// Returning the edit result finishes the detail screen, and returning the detail result
		// makes the list reload.
		returnResult(detail, edit);
		assertTrue(detail.isFinishing());
		returnResult(maintenance, detail);
		// The wait also requires the progress dialog to be hidden, so the check runs on the
		// reloaded list, not the old one; the completed log drops out of the unresolved list, so
		// rowOf gives -1.
		waitFor("the reloaded list without the completed log", () -> !maintenance.progressDialog.isShowing() && rowOf(list, "logid", logId) < 0);
	}

	@Test
	public void editOpensALogWithNullColumnsAndSavesQuotesAndBackslashes() throws Exception {
		Maintenance maintenance = (Maintenance) openTile("Maintenance Log");
		ListView list = loaded(maintenance);
		int row = rowOf(list, "type", "Breakdown");
		String logId = (String) ((Map) list.getItemAtPosition(row)).get("logid");
		SQLiteDatabase db = maintenance.openOrCreateDatabase("iRevRMSDB.db", 0, null);
		// Nulls two columns in the local copy, so the detail and edit screens must cope with NULL
		// values; the edit screen shows an empty description for NULL.
		db.execSQL("update Maintenance set username = NULL, description = NULL where logid = ?", new Object[] { logId });
		db.close();
		click(list, row);
		MaintenanceDetail detail = (MaintenanceDetail) nextScreen();
		shadowOf(detail).clickMenuItem(R.id.action_editevent);
		EditMaintenance edit = (EditMaintenance) nextScreen();
		assertEquals("Breakdown", text(edit, R.id.maintenancetype));
		assertEquals("", text(edit, R.id.description));

		// Double quotes, a backslash and a newline must reach the server unchanged, so the stored
		// description is compared character for character.
		String typed = "Valve \"B\" at C:\\plant\nchecked";
		describe(edit, typed);
		shadowOf(edit).clickMenuItem(R.id.action_save);
		waitForToast("Saved successfully!");
		assertEquals(typed, stored(logId).getString("description"));
		// The status was not edited, so the log keeps its In-Progress status.
		assertEquals("In-Progress", stored(logId).getString("mainstatus"));
	}

	/**
	 * Opens the description dialog, types into its EditText, confirms, then waits until the
	 * screen's description field shows the same text.
	 */
	private static void describe(EditMaintenance edit, String description) {
		edit.findViewById(R.id.eveditdescLL).performClick();
		AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText(description);
		describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the new description", () -> description.equals(text(edit, R.id.description)));
	}

	/** The stub's stored log with this id. */
	private static JSONObject stored(String logId) throws Exception {
		// Uses the all filter so that logs already marked Completed are found too.
		JSONArray all = new JSONObject(stubGet(WINDOW + "all/3")).getJSONArray("maintenancelog");
		for (int i = 0; i < all.length(); i++) {
			// logid is an integer in the JSON but a String in the list rows, so it is turned into
			// text before the comparison.
			if (String.valueOf(all.getJSONObject(i).getInt("logid")).equals(logId)) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no stored log " + logId);
	}

	private static ListView loaded(Maintenance maintenance) {
		ListView list = (ListView) maintenance.findViewById(R.id.eventlistview);
		// The adapter is null until the logs arrive, and the progress dialog closes when loading
		// ends; both must hold before rows are read.
		waitFor("the maintenance list", () -> list.getAdapter() != null && !maintenance.progressDialog.isShowing());
		return list;
	}

	private static void assertRows(ListView list, JSONArray logs) throws Exception {
		assertEquals(logs.length(), list.getAdapter().getCount());
		for (int i = 0; i < logs.length(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			JSONObject log = logs.getJSONObject(i);
			assertEquals(log.getString("assetname"), text(row, R.id.assetname));
			// The list shows the log's strlogdate in its scheduleddate field.
			assertEquals(log.getString("strlogdate"), text(row, R.id.scheduleddate));
			assertEquals(log.getString("maintenancetype"), text(row, R.id.type));
			assertEquals(log.getString("username"), text(row, R.id.assigneduser));
		}
	}

	/**
	 * Returns the first row whose value for the key matches, or -1 when there is none, which
	 * callers use to mean the row is gone.
	 */
	private static int rowOf(ListView list, String key, String value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (value.equals(((Map) list.getItemAtPosition(i)).get(key))) {
				return i;
			}
		}
		return -1;
	}

	private static void click(ListView list, int position) {
		// Passes the adapter's own item id so the click listener gets the same arguments a real
		// tap would give it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
