/*
 * Robolectric tests of the RealTime monitor screen, opened either by tapping a row of the Monitor
 * tile's section list or straight from an intent. sectionList and openRow bring a screen up to
 * resumed. row and dot then read its tag rows by name and by dot colour, and newestReading gets
 * the expected Temp value from the stub server's own report through stubGet. stopServer stops the
 * shared server field and sets it to null, so the rest of that test runs with no server.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTest extends AppTestBase {

	@Test
	public void sectionShowsLiveValuesAndRuleColours() throws Exception {
		ListView list = sectionList();
		((EditText) list.getRootView().findViewById(R.id.r_inputSearch)).setText("A1");
		// The search filter may apply after setText returns, so the test waits until exactly one
		// row is left before it taps position 0.
		waitFor("filtered list", () -> list.getAdapter().getCount() == 1);
		ActivityController<RealTime> screen = openRow(list, 0);
		RealTime realTime = screen.get();
		assertEquals("SECTION : Line A1", text(realTime, R.id.rt_sectionname));
		// The section line is checked at once, but the meter line is waited for because the screen
		// fills it in later.
		waitFor("meter", () -> text(realTime, R.id.rt_metername).equals("METER : Line A1 Panel"));
		// 5 s after the rows are built monitor-start goes out; readings follow every second
		waitFor("readings", () -> !text(row(realTime, "Temp"), R.id.rt_tagval).isEmpty());

		View current = row(realTime, "Amp");
		assertEquals("55.00", text(current, R.id.rt_tagval));
		assertEquals("A", text(current, R.id.rt_tag_unit));
		assertEquals(Color.parseColor("#FF0000"), dot(current));
		// Temperature's rule "value > 60" does not hold for its reading, so its dot stays grey
		View temperature = row(realTime, "Temp");
		// The expected text is the last point of the stub's report 4/11/0, formatted with two
		// decimals the same way, so a last point of 58.3 would be expected as 58.30.
		assertEquals(String.format("%.2f", newestReading(4, 11)), text(temperature, R.id.rt_tagval));
		assertEquals(Color.parseColor("#949596"), dot(temperature));
		assertEquals(Color.parseColor("#949596"), dot(row(realTime, "kWh")));
		// leaving the screen ends it and its socket
		screen.pause().stop().destroy();
	}

	@Test
	public void serverGoingAwayGivesNoReadingsThenNoResponse() {
		ListView list = sectionList();
		ActivityController<RealTime> screen = openRow(list, 0);
		RealTime realTime = screen.get();
		// Both the monitoring flag and all three rows must be in place, so the server stops only
		// after the socket is running and the loss shows up as missing readings.
		waitFor("rows and socket", () -> realTime.monitoring
				&& ((LinearLayout) realTime.findViewById(R.id.realtimelistview)).getChildCount() == 3);
		stopServer();
		waitForToast("No readings returned");
		screen.pause().stop().destroy();

		// The server is still stopped, so a second section cannot connect and ends in the
		// no-response dialog rather than a toast.
		RealTime other = openRow(list, 1).get();
		AlertDialog dialog = (AlertDialog) dialogTitled("No response from Server");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("screen closes", other::isFinishing);
	}

	@Test
	public void serverNameEmptyOrWithoutAPort() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTime.class).putExtra("sectionId", "1").putExtra("sectionname", "Plant");
		// no server set: no socket address, so the screen says so and still closes cleanly
		ActivityController<RealTime> screen = Robolectric.buildActivity(RealTime.class, intent).setup();
		// With no server name saved the screen has no socket address, and it reports the exception
		// in a toast that begins with "exception : ".
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("exception : "));
		screen.pause().stop().destroy();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefServername", "http://127.0.0.1").commit();
		screen = Robolectric.buildActivity(RealTime.class, intent).setup();
		assertEquals("http://127.0.0.1", screen.get().serverHost);
		screen.pause().stop().destroy();
	}

	/** The Monitor tile's section list once loaded. */
	private static ListView sectionList() {
		Activity sections = openTile("Monitor");
		ListView list = (ListView) sections.findViewById(R.id.sectionlistview);
		waitFor("sections", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Taps a section row and starts the RealTime screen it asks for, keeping its lifecycle at hand. */
	private static ActivityController<RealTime> openRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Robolectric records the intent the click starts instead of launching it, so the intent
		// is taken here and built with setup, which brings the screen to resumed.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RealTime.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RealTime.class, intent).setup();
	}

	/**
	 * Returns the first row whose name text equals shortName exactly; if no row matches, the test
	 * fails and names the missing row.
	 */
	private static View row(RealTime realTime, String shortName) {
		LinearLayout rows = (LinearLayout) realTime.findViewById(R.id.realtimelistview);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i), R.id.rt_tag_name).equals(shortName)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + shortName);
	}
	/**
	 * The dot colour is the default colour of the GradientDrawable behind btn_tagcolor; any other
	 * kind of background throws ClassCastException here.
	 */
	private static int dot(View row) {
		return ((GradientDrawable) row.findViewById(R.id.btn_tagcolor).getBackground()).getColor().getDefaultColor();
	}

	/** The stub's newest reading of a tag, read from its 24-hour report. */
	private static double newestReading(int section, int tag) throws Exception {
		JSONArray points = new JSONObject(stubGet("gettagreport/" + section + "/" + tag + "/0")).getJSONArray("usagesummary");
		// The newest reading is the last element of usagesummary; an empty array makes
		// getJSONObject(-1) throw JSONException.
		return points.getJSONObject(points.length() - 1).getDouble("Alert_Cnt");
	}

	private static void stopServer() {
		server.stop();
		server = null;
	}
}
