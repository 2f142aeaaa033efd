/*
 * Checks MainActivity after an admin login: its grid of menu tiles and its settings, logout, about
 * and offline-sync menu items. Tiles and rows are looked up by resource name (btn_N, layout_N)
 * through getIdentifier, so the test follows the layout's naming scheme. The sync test passes a
 * reading through three screens: Meters lists meters, EnterTagData saves a reading while offline
 * so it lands in iRevrms_offline, and MainActivity then shows the sync item. Confirming
 * Synchronize uploads the queued reading and empties that table. resume replays pause and resume
 * so MainActivity refreshes its menu state between steps.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	@Test
	public void oneTilePerMenuThreeToARowEachOpeningItsScreen() {
		MainActivity main = login("admin", "admin123");
		// Each row holds the tile label, the drawable shown above the text, and the activity its
		// click must start; position i in this array is button btn_{i+1}.
		Object[][] tiles = {
				{ "Usage Trend", R.drawable.ic_bar, ViewDistribution.class },
				{ "Usage Breakdown", R.drawable.ic_usagebd, UsageBreakdown.class },
				{ "Max Demand", R.drawable.ic_maxdemand, MaxDemandTrend.class },
				{ "Tag Trend", R.drawable.ic_tagtrend, TagTrendSections.class },
				{ "Meter Log", R.drawable.ic_meter, Meters.class },
				{ "Cost Trend", R.drawable.ic_costtrend, CostTrend.class },
				{ "Supply Trend", R.drawable.ic_supply, SupplyTrend.class },
				{ "Monitor", R.drawable.ic_monitor, RealtimeSections.class },
				{ "Events", R.drawable.ic_alert, Events.class },
				{ "Production Log", R.drawable.ic_report, EnterProductData.class },
				{ "Maintenance Log", R.drawable.ic_btn_eventlow, Maintenance.class } };
		for (int i = 0; i < tiles.length; i++) {
			Button tile = main.findViewById(id(main, "btn_" + (i + 1)));
			View row = (View) tile.getParent();
			assertEquals(tiles[i][0], tile.getText().toString());
			assertEquals(View.VISIBLE, tile.getVisibility());
			// Index 1 of getCompoundDrawables is the top drawable.
			assertEquals(tiles[i][1], shadowOf(tile.getCompoundDrawables()[1]).getCreatedFromResId());
			// Tiles sit three to a row, and each row is named after its first tile: i=4 gives
			// 4/3*3+1 = 4, so btn_5 sits in layout_4, and i=10 gives layout_10.
			assertEquals(id(main, "layout_" + (i / 3 * 3 + 1)), row.getId());
			assertEquals(View.VISIBLE, row.getVisibility());
			tile.performClick();
			// getNextStartedActivity removes the intent it returns, so each tile is matched
			// against its own click and not an earlier one.
			assertEquals(((Class<?>) tiles[i][2]).getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
		// Eleven tiles fill three rows and two slots of a fourth; the spare btn_12 is INVISIBLE,
		// which keeps its space in the row, rather than GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_12).getVisibility());
	}

	@Test
	public void settingsShowUserAndServer() {
		MainActivity main = login("admin", "admin123");
		shadowOf(main).clickMenuItem(R.id.action_settings);
		PreferenceActivity settings = (PreferenceActivity) nextScreen();
		assertEquals("admin", settings.findPreference("prefUsername").getSummary());
		assertEquals(serverUrl(), settings.findPreference("prefServername").getSummary());
	}

	@Test
	public void logOutClearsSettingsAndLocalDataAndOpensLoginWithServer() {
		MainActivity main = login("admin", "admin123");
		// Meters starts another screen to refresh its meters, and returnResult hands that screen's
		// result back, so MeterTagMaster has rows before logout.
		tile(main, "Meter Log").performClick();
		Meters meters = (Meters) nextScreen();
		returnResult(meters, nextScreen());
		assertTrue(localRows("MeterTagMaster") > 0);
		shadowOf(main).clickMenuItem(R.id.action_logout);
		((AlertDialog) dialogTitled("Logout")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Login login = (Login) nextScreen();
		assertTrue(main.isFinishing());
		// Logout empties every default preference and MeterTagMaster, yet the next Login screen
		// still shows the server URL with the username field blank.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getAll().isEmpty());
		assertEquals(0, localRows("MeterTagMaster"));
		assertEquals(serverUrl(), ((EditText) login.findViewById(R.id.et_Url)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.usernameET)).getText().toString());
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		MainActivity main = login("admin", "admin123");
		shadowOf(main).clickMenuItem(R.id.action_help);
		Activity about = nextScreen();
		assertEquals("iRev EMS", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void syncItemShowsForQueuedReadingsAndUploadsThem() {
		MainActivity main = login("admin", "admin123");
		// Nothing is queued right after login, so the sync item starts hidden.
		assertFalse(main.offlineMenuItem.isVisible());
		tile(main, "Meter Log").performClick();
		Meters meters = (Meters) nextScreen();
		returnResult(meters, nextScreen());
		ListView list = meters.findViewById(R.id.meterlistview);
		list.performItemClick(meters.meterAdapter.getView(0, null, list), 0, 0);
		EnterTagData entry = (EnterTagData) nextScreen();
		// Going offline before the save makes the reading go into the local queue instead of being
		// posted.
		setOnline(false);
		((EditText) entry.findViewById(R.id.taglistview).findViewById(R.id.et_tagval)).setText("31.5");
		shadowOf(entry).clickMenuItem(R.id.action_save);
		assertTrue(ShadowToast.showedToast("Readings saved successfully!"));
		assertTrue(entry.isFinishing());
		// The item becomes visible only after MainActivity runs its resume step again.
		resume(main);
		assertTrue(main.offlineMenuItem.isVisible());

		setOnline(true);
		shadowOf(main).clickMenuItem(R.id.action_offline);
		((AlertDialog) dialogTitled("Synchronize")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming starts an upload screen; returning its result to main completes the sync
		// before the queue is checked.
		returnResult(main, nextScreen());
		resume(main);
		assertEquals(0, localRows("iRevrms_offline"));
		assertFalse(main.offlineMenuItem.isVisible());
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and the caller's findViewById then gives null.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
	/**
	 * Pauses and then resumes through Instrumentation, which runs the activity's onPause and
	 * onResume the way the framework would.
	 */
	private static void resume(Activity activity) {
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}
}
