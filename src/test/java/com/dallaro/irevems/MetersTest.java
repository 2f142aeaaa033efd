/*
 * Tests meter reading entry: the Meters list, the EnterTagData screen, the offline queue in
 * iRevrms_offline and the Synch screen's imports. openMeters taps the tile and returns the refresh
 * screen's result so the list holds the server's meters; openMeter then opens a meter by its shown
 * name. Readings the app posts are checked in the server's tag report, a JSON text searched for a
 * point that point() builds. Some tests drop the queue table or point the app at a server that
 * refuses readings, to see how failures are reported.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MetersTest extends AppTestBase {

	@Test
	public void meterListIsRefreshedFromServerAndSearchFiltersIt() {
		MainActivity main = login("admin", "admin123");
		// Opened offline, the list is not refreshed from the server, so it is empty and shows the
		// no-meters message.
		setOnline(false);
		tile(main, "Meter Log").performClick();
		Meters offline = (Meters) nextScreen();
		assertEquals("No meters found", ((TextView) offline.findViewById(R.id.txtNoMeters)).getText().toString());
		assertEquals(0, offline.meterAdapter.getCount());

		setOnline(true);
		Meters meters = openMeters(main);
		assertEquals("", ((TextView) meters.findViewById(R.id.txtNoMeters)).getText().toString());
		// The six meters are listed in this exact order.
		assertEquals(List.of("Block A Feeder", "Block B Feeder", "Chiller Plant", "Line A1 Panel", "Line A2 Panel", "Main Incomer"),
				shownMeters(meters));
		((EditText) meters.findViewById(R.id.m_inputSearch)).setText("line");
		waitFor("filtered list", () -> meters.meterAdapter.getCount() == 2);
		assertEquals(List.of("Line A1 Panel", "Line A2 Panel"), shownMeters(meters));
		((EditText) meters.findViewById(R.id.m_inputSearch)).setText("boiler");
		waitFor("empty list", () -> meters.meterAdapter.getCount() == 0);
	}

	@Test
	public void enteredReadingsArePostedAndShowInTheTagReport() throws IOException {
		EnterTagData entry = openMeter(openMeters(login("admin", "admin123")), "Main Incomer");
		LinearLayout rows = entry.findViewById(R.id.taglistview);
		assertEquals(3, rows.getChildCount());
		assertEquals("kWh Sup", text(rows.getChildAt(0), R.id.tag_name));
		assertEquals("kVA", text(rows.getChildAt(1), R.id.tag_name));
		assertEquals("Volt", text(rows.getChildAt(2), R.id.tag_name));
		assertEquals("V", text(rows.getChildAt(2), R.id.tag_unit));

		LocalDate day = LocalDate.now().minusDays(2);
		entry.findViewById(R.id.btnCalendar_m).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, hence the -1: March is passed as 2.
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		entry.findViewById(R.id.btnTimePicker_m).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The time button shows HH:mm:ss, and the date button, checked next, shows dd-MM-yyyy.
		waitFor("picked date and time", () -> "09:05:00".equals(text(entry, R.id.btnTimePicker_m)));
		assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(entry, R.id.btnCalendar_m));

		// Only rows 0 and 2 get values; the kVA row is left blank, and tagReport(2) must not
		// contain this time.
		value(rows, 0).setText("123.5");
		value(rows, 2).setText("398");
		shadowOf(entry).clickMenuItem(R.id.action_save);
		waitForToast("Readings saved successfully!");
		assertTrue(entry.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
		// LocalDate prints as yyyy-MM-dd, which with the hour and minute gives the time format the
		// report uses.
		String when = day + " 09:05";
		assertTrue(tagReport(1).contains(point(when, "123.5")));
		// The report prints the entered 398 as 398.0, so the point text must use that form.
		assertTrue(tagReport(3).contains(point(when, "398.0")));
		assertFalse(tagReport(2).contains(when));
	}

	@Test
	public void refusedReadingShowsFailedToSaveAndStays() {
		EnterTagData entry = openMeter(openMeters(login("admin", "admin123")), "Line A2 Panel");
		LinearLayout rows = entry.findViewById(R.id.taglistview);
		// "-" is not a number, so the save fails and the screen stays open with its entry kept.
		value(rows, 1).setText("-");
		shadowOf(entry).clickMenuItem(R.id.action_save);
		waitForToast("Failed to save");
		assertFalse(entry.isFinishing());
	}

	@Test
	public void offlineReadingIsQueuedAndUploadedWhenMetersOpensOnline() throws IOException {
		MainActivity main = login("admin", "admin123");
		Meters meters = openMeters(main);
		setOnline(false);
		EnterTagData entry = openMeter(meters, "Chiller Plant");
		value(entry.findViewById(R.id.taglistview), 0).setText("64.25");
		// Rebuilds the reading's time from the screen: the dd-MM-yyyy date goes back to ISO form,
		// and the first five characters of HH:mm:ss keep hours and minutes.
		String when = LocalDate.parse(text(entry, R.id.btnCalendar_m), DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " "
				+ text(entry, R.id.btnTimePicker_m).substring(0, 5);
		shadowOf(entry).clickMenuItem(R.id.action_save);
		assertTrue(ShadowToast.showedToast("Readings saved successfully!"));
		assertTrue(entry.isFinishing());
		assertEquals(1, localRows("iRevrms_offline"));
		// While queued, the reading is not in the server's report.
		assertFalse(tagReport(14).contains(point(when, "64.25")));

		setOnline(true);
		// Opening Meters again while online uploads the queued reading and empties the table.
		openMeters(main);
		assertEquals(0, localRows("iRevrms_offline"));
		assertTrue(tagReport(14).contains(point(when, "64.25")));
	}

	@Test
	public void offlineReadingThatCannotBeQueuedShowsFailedToSave() {
		Meters meters = openMeters(login("admin", "admin123"));
		setOnline(false);
		EnterTagData entry = openMeter(meters, "Chiller Plant");
		SQLiteDatabase db = entry.openOrCreateDatabase("iRevRMSDB.db", 0, null);
		// Without the queue table the offline insert fails, and the screen must report failure
		// instead of success.
		db.execSQL("drop table iRevrms_offline");
		db.close();
		value(entry.findViewById(R.id.taglistview), 0).setText("64.25");
		shadowOf(entry).clickMenuItem(R.id.action_save);
		assertTrue(ShadowToast.showedToast("Failed to save"));
		assertFalse(ShadowToast.showedToast("Readings saved successfully!"));
	}

	/** A reply that says "not successful" is a refusal: the queued reading stays for the next sync. */
	@Test
	public void queuedReadingTheServerRefusesStaysQueued() throws IOException {
		MainActivity main = login("admin", "admin123");
		Meters meters = openMeters(main);
		setOnline(false);
		EnterTagData entry = openMeter(meters, "Chiller Plant");
		value(entry.findViewById(R.id.taglistview), 0).setText("64.25");
		shadowOf(entry).clickMenuItem(R.id.action_save);
		setOnline(true);
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", x -> {
			// Replies 200 but with a refusal text, so only the body tells the app the reading was
			// not accepted.
			byte[] reply = "Sampling not successful".getBytes();
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		refusing.start();
		try {
			// commit writes at once, so the next openMeters already talks to the refusing server.
			PreferenceManager.getDefaultSharedPreferences(main).edit()
					.putString("prefServername", "http://127.0.0.1:" + refusing.getAddress().getPort()).commit();
			openMeters(main);
			assertEquals(1, localRows("iRevrms_offline"));
		} finally {
			// Stops in finally, with no delay, so the port is freed even when an assertion fails.
			refusing.stop(0);
		}
	}

	/** The Sync screen imports all four master tables; the meter log screen's lists then come from them. */
	@Test
	public void syncImportsTheTablesTheMeterLogScreenLists() {
		login("admin", "admin123");
		Synch synch = Robolectric.buildActivity(Synch.class).setup().get();
		// Waits until all four imports have been attempted before reading the result text.
		waitFor("the four imports", () -> synch.attemptCount == 4);
		assertEquals("Synced Successfully", text(synch, R.id.tvInoutboundSuccess));
		Addmeterlog log = Robolectric.buildActivity(Addmeterlog.class).setup().get();
		waitFor("attribute list", () -> log.attributeSpinner.getCount() > 0);
		assertEquals("Main Incomer", log.meterSpinner.getSelectedItem());
		// The meter spinner holds all 16 imported meters, with Main Incomer selected first.
		assertEquals(16, log.meterSpinner.getCount());
		List<Object> attributes = new ArrayList<>();
		for (int i = 0; i < log.attributeSpinner.getCount(); i++) {
			attributes.add(log.attributeSpinner.getItemAtPosition(i));
		}
		// The attribute spinner lists these three attributes, in this order.
		assertEquals(List.of("Apparent Demand", "Energy Supplied", "Voltage"), attributes);
	}

	/** Taps the Meters tile; the screen refreshes its meters through SyncActivity first. */
	private static Meters openMeters(MainActivity main) {
		tile(main, "Meter Log").performClick();
		Meters meters = (Meters) nextScreen();
		returnResult(meters, nextScreen());
		return meters;
	}

	private static EnterTagData openMeter(Meters meters, String name) {
		ListView list = meters.findViewById(R.id.meterlistview);
		// The position is found by shown name, so it matches the order the adapter displays.
		int position = shownMeters(meters).indexOf(name);
		// The position is also passed as the item id.
		list.performItemClick(meters.meterAdapter.getView(position, null, list), position, position);
		return (EnterTagData) nextScreen();
	}

	private static List<String> shownMeters(Meters meters) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < meters.meterAdapter.getCount(); i++) {
			names.add(text(meters.meterAdapter.getView(i, null, null), R.id.meter_name));
		}
		return names;
	}
	private static EditText value(View rows, int row) {
		return ((LinearLayout) rows).getChildAt(row).findViewById(R.id.et_tagval);
	}
	/**
	 * Builds a point exactly as the report prints it, with no spaces and the value unquoted, so
	 * the value text must match the server's form, such as 398.0.
	 */
	private static String point(String when, String value) {
		return "{\"Alert_Prd\":\"" + when + "\",\"Alert_Cnt\":" + value + "}";
	}

	/** The stub's 7-day report of a tag, as the app's tag screens fetch it. */
	private static String tagReport(int tagId) throws IOException {
		return stubGet("gettagreport/1/" + tagId + "/1");
	}
}
