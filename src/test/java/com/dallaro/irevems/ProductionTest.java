/*
 * Tests the Production Log screen (EnterProductData): choosing a product in a SearchableSpinner
 * through its searchable picker dialog, setting a time window with the date and time pickers, and
 * saving a quantity. Saved logs are read straight from a StubServer's productLogs field through
 * reflection. checkedMistakes starts a server of its own, so that it can stop it to get a refused
 * connection and check that nothing reached it while offline, without touching the shared server.
 * The pick helpers idle the main looper after each choice so the screen has updated before the
 * next step.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaro.irevems.stub.StubServer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductionTest extends AppTestBase {

	@Test
	public void picksAProductThroughTheSearchAndSavesALog() throws Exception {
		EnterProductData screen = (EnterProductData) openTile("Production Log");
		SearchableSpinner spinner = loaded(screen);
		TextView unit = (TextView) screen.findViewById(R.id.pdt_unit);
		// The unit field shows the first product's unit once the products have loaded.
		waitFor("the first product's unit", () -> "tonnes".contentEquals(unit.getText()));

		// The spinner is opened with a raw touch pair rather than performClick.
		tap(spinner);
		AlertDialog picker = (AlertDialog) dialogTitled("Select Product");
		ListView rows = (ListView) picker.findViewById(R.id.picker_list);
		assertEquals(3, rows.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.picker_search)).setText("wire");
		waitFor("the filtered picker", () -> rows.getAdapter().getCount() == 1);
		// After filtering, row 0 is Copper Wire, whose unit is km.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		waitFor("the picked product's unit", () -> "km".contentEquals(unit.getText()));
		assertFalse(picker.isShowing());
		assertEquals("Copper Wire", spinner.getSelectedItem());

		// Only the From date is changed; the To date stays today, which the saved enddate
		// confirms.
		LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
		pickDate(screen, R.id.btnFromDate, yesterday);
		pickTime(screen, R.id.btnFromTime, 8, 0);
		pickTime(screen, R.id.btnToTime, 16, 30);
		EditText quantity = (EditText) screen.findViewById(R.id.et_pdtval);
		quantity.setText("12.5");
		// Counting the logs first means the new log is found at index before.
		int before = productLogs(server()).size();
		shadowOf(screen).clickMenuItem(R.id.action_save);
		waitForToast("Log saved successfully!");
		// A successful save clears the quantity field.
		assertEquals("", quantity.getText().toString());

		List<JSONObject> logs = productLogs(server());
		assertEquals(before + 1, logs.size());
		JSONObject log = logs.get(before);
		// Copper Wire is sent as product id 2.
		assertEquals("2", log.getString("productid"));
		assertEquals("12.5", log.getString("nprodqty"));
		assertEquals(yesterday + " 08:00:00", log.getString("startdate"));
		assertEquals(today + " 16:30:00", log.getString("enddate"));
	}

	@Test
	public void checkedMistakes() throws Exception {
		StubServer own = StubServer.start(0, 0);
		submitLogin("http://127.0.0.1:" + own.httpPort(), "admin", "admin123");
		tile((MainActivity) nextScreen(), "Production Log").performClick();
		EnterProductData screen = (EnterProductData) nextScreen();
		loaded(screen);
		EditText quantity = (EditText) screen.findViewById(R.id.et_pdtval);

		// a blank quantity: nothing is sent, nothing said
		int toasts = ShadowToast.shownToastCount();
		shadowOf(screen).clickMenuItem(R.id.action_save);
		shadowOf(screen.getMainLooper()).idle();
		assertFalse(screen.progressDialog.isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// an end before the start
		quantity.setText("5");
		// The From date is still today, so a To date of yesterday ends before the start.
		pickDate(screen, R.id.btnToDate, LocalDate.now().minusDays(1));
		shadowOf(screen).clickMenuItem(R.id.action_save);
		((AlertDialog) dialogTitled("Invalid dates")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Resets the To date so the next checks fail only for their own reason.
		pickDate(screen, R.id.btnToDate, LocalDate.now());

		// offline
		setOnline(false);
		shadowOf(screen).clickMenuItem(R.id.action_save);
		waitForToast("You are offline");
		setOnline(true);
		// While offline, nothing reached this test's own server.
		assertTrue(productLogs(own).isEmpty());

		// the server refuses the connection
		own.stop();
		shadowOf(screen).clickMenuItem(R.id.action_save);
		waitForToast("Failed to save");
		assertEquals("5", quantity.getText().toString());
	}

	private static SearchableSpinner loaded(EnterProductData screen) {
		SearchableSpinner spinner = (SearchableSpinner) screen.findViewById(R.id.sp_product);
		waitFor("the products", () -> spinner.getAdapter() != null && !screen.progressDialog.isShowing());
		return spinner;
	}

	private static void tap(View view) {
		// Both events share one timestamp, and the point (1, 1) lies inside the view.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void pickDate(EnterProductData screen, int button, LocalDate date) {
		screen.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the button shows the picked value before the next
		// step.
		shadowOf(screen.getMainLooper()).idle();
	}

	private static void pickTime(EnterProductData screen, int button, int hour, int minute) {
		screen.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(screen.getMainLooper()).idle();
	}

	/** The product logs a stub holds (its productLogs field). */
	private static List<JSONObject> productLogs(StubServer stub) throws Exception {
		Field field = StubServer.class.getDeclaredField("productLogs");
		field.setAccessible(true);
		List<JSONObject> logs = new ArrayList<>();
		// Copies the list while holding the stub's monitor, and reparses each entry from its text
		// so the returned objects are separate from the server's.
		synchronized (stub) {
			for (Object log : (List<?>) field.get(stub)) {
				logs.add(new JSONObject(log.toString()));
			}
		}
		return logs;
	}
}
