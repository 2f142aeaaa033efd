/*
 * Drives the Events screen and its details, edit and add screens, checking what the list shows
 * against the unresolved events the server returns from mobalertlog/1. names rebuilds the expected
 * row texts from that JSON, and rows reads the texts the adapter renders. loaded or search waits
 * for the list before any test acts on it. Tests that change data save or resolve an event, then
 * hand each child screen's result back to its parent by hand with receiveResult. They then wait
 * for the list to reload and confirm the server no longer lists the event.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends AppTestBase {

	@Test
	public void listsUnresolvedEventsWithPriorityAndManualMark() throws Exception {
		Events events = (Events) openTile("Events");
		ListView list = loaded(events);
		JSONArray expected = unresolved();
		// The digits "123" select all three priorities, so every unresolved event is expected in
		// server order.
		assertEquals(names(expected, "123"), rows(list));
		for (int i = 0; i < expected.length(); i++) {
			JSONObject e = expected.getJSONObject(i);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(e.getString("Starttime"), ((TextView) row.findViewById(R.id.event_time)).getText().toString());
			// alertpri 1 to 3 picks the icon at index alertpri - 1, so priority 3 expects
			// ic_eventhigh.
			int[] icons = { R.drawable.ic_eventlow, R.drawable.ic_eventmed, R.drawable.ic_eventhigh };
			Drawable icon = ((ImageView) row.findViewById(R.id.eventimage)).getDrawable();
			assertEquals(icons[e.getInt("alertpri") - 1], shadowOf(icon).getCreatedFromResId());
			Drawable mark = ((ImageView) row.findViewById(R.id.manualevent)).getDrawable();
			// Only events whose msgtype is "Manual" carry the manual mark; the others have no
			// drawable at all.
			if (e.getString("msgtype").equals("Manual")) {
				assertEquals(R.drawable.manual_2, shadowOf(mark).getCreatedFromResId());
			} else {
				assertNull(mark);
			}
		}
	}

	@Test
	public void offlineListsTheLocalTable() throws Exception {
		MainActivity main = login("admin", "admin123");
		// Offline before any online visit, the list is empty and the no-events message shows.
		setOnline(false);
		tile(main, "Events").performClick();
		Events events = (Events) nextScreen();
		assertEquals("No unresolved events", ((TextView) events.findViewById(R.id.txtNoEvents)).getText().toString());
		assertEquals(0, loaded(events).getCount());
		events.onBackPressed();

		// After one online visit, the offline list is expected to match it and the server's
		// unresolved events.
		setOnline(true);
		tile(main, "Events").performClick();
		List<String> online = rows(loaded((Events) nextScreen()));
		setOnline(false);
		tile(main, "Events").performClick();
		assertEquals(online, rows(loaded((Events) nextScreen())));
		assertEquals(names(unresolved(), "123"), online);
	}

	@Test
	public void priorityButtonsToggleWhatShows() throws Exception {
		Events events = (Events) openTile("Events");
		ListView list = loaded(events);
		Button high = events.findViewById(R.id.btnHigh);
		// Turning High off hides priority 3 rows. The button's top compound drawable switches to
		// the off icon.
		high.performClick();
		assertEquals(names(unresolved(), "12"), rows(list));
		assertEquals(R.drawable.ic_btn_eventhighoff, shadowOf(high.getCompoundDrawables()[1]).getCreatedFromResId());
		// High back on and Low off leaves priorities 2 and 3; then Med off and High off again
		// hides everything.
		high.performClick();
		events.findViewById(R.id.btnLow).performClick();
		assertEquals(names(unresolved(), "23"), rows(list));
		events.findViewById(R.id.btnMed).performClick();
		high.performClick();
		assertEquals("No unresolved events", text(events, R.id.txtNoEvents));
	}

	@Test
	public void searchThenTapOpensTheSearchedEvent() {
		Events events = (Events) openTile("Events");
		ListView list = search(events, "Chiller", "Maintenance : Chiller 1");
		// Row 0 is the only row left after the search, so the tap opens that event's details.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EventDetails details = (EventDetails) nextScreen();
		assertEquals("Maintenance", text(details, R.id.alertname));
		assertEquals("Chiller 1", text(details, R.id.assetname));
		assertEquals("Maintenance", text(details, R.id.type));
		assertEquals("2018-05-08 16:10:00", text(details, R.id.startedat));
		assertEquals("Condenser cleaning due", text(details, R.id.description));
		assertEquals(details.getColor(R.color.yellow),
				((ColorDrawable) details.findViewById(R.id.eventdetailscrollview).getBackground()).getColor());
	}

	@Test
	public void editResolvesAManualEvent() throws Exception {
		Events events = (Events) openTile("Events");
		ListView list = loaded(events);
		// The row is found by its shown name and tapped to open its details.
		int row = rows(list).indexOf("Temperature Warning");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		EventDetails details = (EventDetails) nextScreen();
		shadowOf(details).clickMenuItem(R.id.action_editevent);
		EditEvent edit = (EditEvent) nextScreen();
		// Tapping the description row opens a text dialog; its OK copies the text to the screen,
		// which is awaited.
		edit.findViewById(R.id.eveditdescLL).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Fan replaced");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("description", () -> text(edit, R.id.description).equals("Fan replaced"));
		((CheckBox) edit.findViewById(R.id.checkbox_resolve)).setChecked(true);
		shadowOf(edit).clickMenuItem(R.id.action_save);
		waitForToast("Event saved successfully!");
		assertTrue(edit.isFinishing());
		// Results are handed back by hand along the chain edit to details to events. Each parent
		// receives the child's result code, which finishes the details screen and makes the list
		// reload.
		shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		assertTrue(details.isFinishing());
		shadowOf(events).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		// Requiring a non-empty list skips the moment between clearing the list and refilling it.
		waitFor("reload", () -> !rows(list).contains("Temperature Warning") && !rows(list).isEmpty());
		assertFalse(names(unresolved(), "123").contains("Temperature Warning"));
	}

	@Test
	public void longPressResolvesTheSearchedManualEvent() throws Exception {
		Events events = (Events) openTile("Events");
		ListView list = search(events, "Compressor", "Downtime : Compressor A");
		// Long-pressing the only visible row opens a menu dialog whose first item must be Resolve.
		list.showContextMenuForChild(list.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Resolve", shadowOf(menu).getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		waitForToast("Event resolved successfully!");
		waitFor("reload", () -> !rows(list).contains("Downtime : Compressor A") && !rows(list).isEmpty());
		assertFalse(names(unresolved(), "123").contains("Downtime : Compressor A"));
		// The other events must still be listed after the reload.
		assertTrue(rows(list).contains("High Voltage"));
	}

	@Test
	public void addedDowntimeEventShowsAfterTheReload() throws Exception {
		Events events = (Events) openTile("Events");
		ListView list = loaded(events);
		shadowOf(events).clickMenuItem(R.id.action_add);
		AddNewEvent add = (AddNewEvent) nextScreen();
		chooseDowntimeOnBoiler(add);
		add.findViewById(R.id.eventPrioLL).performClick();
		pick("Priority", "High");
		add.findViewById(R.id.descriptionLL).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Burner trip");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(add).clickMenuItem(R.id.action_save);
		waitForToast("Event saved successfully!");
		assertTrue(add.isFinishing());
		// Unlike the edit chain, the add screen's result intent is passed on too.
		shadowOf(events).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor("reload", () -> rows(list).contains("Downtime : Boiler"));
		int row = rows(list).indexOf("Downtime : Boiler");
		ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.eventimage);
		// The new event was saved with High priority, so its row must show the high icon.
		assertEquals(R.drawable.ic_eventhigh, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addSaveNeedsTypeSubjectAndNetwork() {
		Events events = (Events) openTile("Events");
		loaded(events);
		shadowOf(events).clickMenuItem(R.id.action_add);
		AddNewEvent add = (AddNewEvent) nextScreen();
		// Saving before a type and subject are chosen only shows a toast.
		shadowOf(add).clickMenuItem(R.id.action_save);
		waitForToast("Please select a type and a subject");
		chooseDowntimeOnBoiler(add);
		// With type and subject set but the device offline, saving shows the offline dialog and
		// keeps the screen open.
		setOnline(false);
		shadowOf(add).clickMenuItem(R.id.action_save);
		dialogTitled("You are offline");
		assertFalse(add.isFinishing());
	}

	private static void chooseDowntimeOnBoiler(AddNewEvent add) {
		add.findViewById(R.id.event_typeLL).performClick();
		pick("Event Type", "Downtime");
		add.findViewById(R.id.subjectLL).performClick();
		pick("Asset", "Boiler");
		assertEquals("Boiler", text(add, R.id.subject_name));
	}

	/** Taps the item with this text in the list dialog with this title. */
	private static void pick(String title, String item) {
		AlertDialog dialog = (AlertDialog) dialogTitled(title);
		List<String> items = new ArrayList<>();
		// The dialog's items are collected as strings so the item can be found by text; a missing
		// text gives index -1.
		for (CharSequence c : shadowOf(dialog).getItems()) {
			items.add(c.toString());
		}
		shadowOf(dialog).clickOnItem(items.indexOf(item));
	}

	/** Waits for the fetch to end and the list to be shown. */
	private static ListView loaded(Events events) {
		ListView list = events.findViewById(R.id.eventlistview);
		// Waits until the adapter exists and the progress dialog is gone, which marks the end of
		// the fetch.
		waitFor("events", () -> list.getAdapter() != null && !events.progressDialog.isShowing());
		return list;
	}

	/** Types into the search box and waits until the list shows only this row. */
	private static ListView search(Events events, String text, String row) {
		ListView list = loaded(events);
		((EditText) events.findViewById(R.id.e_inputSearch)).setText(text);
		// The ListView must also have laid out exactly one child, because the long-press test
		// reads getChildAt(0).
		waitFor("search " + text, () -> rows(list).equals(Arrays.asList(row)) && list.getChildCount() == 1);
		return list;
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with a null convertView so every row, visible or not, is read.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.event_name)).getText().toString());
		}
		return names;
	}
	/** The stub's unresolved events, as mobalertlog answers them. */
	private static JSONArray unresolved() throws Exception {
		return new JSONObject(stubGet("mobalertlog/1")).getJSONArray("Alertlist");
	}

	/** The names the list shows for the events whose priority is among these digits. */
	private static List<String> names(JSONArray events, String priorities) throws Exception {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			// The alertpri text is matched against the digit string, so "12" keeps priorities 1
			// and 2.
			if (priorities.contains(e.getString("alertpri"))) {
				// An "Alert" type shows the alert name alone; any other type appends " : " and the
				// asset name, for example "Downtime : Compressor A".
				names.add(e.getString("alertname") + (e.getString("alerttype").equals("Alert") ? "" : " : " + e.getString("assetname")));
			}
		}
		return names;
	}
}
