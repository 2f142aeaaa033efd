/*
 * Drives the Login and MainActivity screens under Robolectric against the test server from
 * AppTestBase, and checks what a login leaves behind: the greeting toast, the tables in the local
 * iRevRMSDB.db database and the default SharedPreferences keys. One test sends each kind of bad
 * input and each kind of server failure through submitLogin, then checks that no screen was
 * started and no username was stored. Another builds Login again after a login and expects it to
 * hand over to MainActivity straight away. The prefs and localTables helpers read app state
 * directly instead of through the UI.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void logInMakesLocalTablesStoresSettingsAndOpensMainScreen() {
		MainActivity main = login("admin", "admin123");
		assertTrue(ShadowToast.showedToast("Hello admin!"));
		assertFalse(main.isFinishing());
		// containsAll rather than equality, so extra tables that SQLite or Android add to the file
		// do not fail the test.
		assertTrue(localTables().containsAll(Set.of("MobAlertMaster", "MeterTagMaster", "MeterLog", "iRevrms_offline",
				"Events", "Alerts", "Assets", "Maintenance")));
		SharedPreferences prefs = prefs();
		assertEquals("admin", prefs.getString("prefUsername", null));
		assertEquals(serverUrl(), prefs.getString("prefServername", null));
		assertEquals("1", prefs.getString("USERID", null));
		assertEquals("1", prefs.getString("UTILITYID", null));
		// Compared with the port the test server really listens on, so the value must come from
		// the server's reply and not from a constant.
		assertEquals(server().socketPort(), prefs.getInt("WCPORT", 0));
		assertEquals(1, prefs.getInt("FAVSECTIONID", 0));
		assertEquals(2, prefs.getInt("PRECISION", 0));
		assertEquals("INR", prefs.getString("CURRENCY", null));
		assertEquals("Usage Trend", prefs.getString("mnu_trend", null));
		assertEquals("Meter Log", prefs.getString("mnu_meterlog", null));
	}

	@Test
	public void loginMistakesAreReportedAndNothingIsStored() {
		// Each empty field is tried on its own, and the latest toast must name that field.
		submitLogin(serverUrl(), "", "admin123");
		assertEquals("Enter username", ShadowToast.getTextOfLatestToast());
		submitLogin(serverUrl(), "admin", "");
		assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
		submitLogin("", "admin", "admin123");
		assertEquals("Enter Host-address:Port", ShadowToast.getTextOfLatestToast());

		// A wrong password reaches the server and is reported in a dialog, not a toast.
		submitLogin(serverUrl(), "admin", "wrong");
		dialogTitled("Authentication failed!");
		// Nothing listens on loopback port 1, so the connection fails and the no-response dialog
		// shows.
		submitLogin("http://127.0.0.1:1", "admin", "admin123");
		dialogTitled("No response from Server");

		// The guest account is refused permission; confirming the dialog closes the Login screen
		// instead of leaving it open.
		Login guest = submitLogin(serverUrl(), "guest", "guest123");
		((AlertDialog) dialogTitled("Permission denied!")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("login closing", guest::isFinishing);

		// After every failed or refused attempt above, no activity was started and no username was
		// saved.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(prefs().getString("prefUsername", null));
	}

	@Test
	public void openingTheAppAgainWhenLoggedInGoesStraightToMainScreen() {
		login("admin", "admin123");
		// A new Login built after a successful login finishes at once because the stored settings
		// are found.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertTrue(again.isFinishing());
		assertTrue(nextScreen() instanceof MainActivity);
		assertEquals("Hello admin!", ShadowToast.getTextOfLatestToast());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static Set<String> localTables() {
		// Opens the same file the app writes, with mode 0 (private); if the file were absent, this
		// call would create it and the set would come back empty.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("iRevRMSDB.db", 0, null);
		Set<String> names = new HashSet<>();
		// sqlite_master lists every schema object, and the type filter keeps only tables.
		try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		}
		db.close();
		return names;
	}
}
