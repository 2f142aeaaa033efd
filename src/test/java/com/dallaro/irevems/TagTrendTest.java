/*
 * Robolectric tests of the TagTrend screen. openSection filters the Tag Trend tile's section list
 * and taps the one match, and pickAttribute chooses an attribute through the picker dialog.
 * waitForChart then waits until the Min, Avg and Max lines and every x-axis label agree with the
 * figures expectedStats computes from the stub server's report. The tests cover day and week
 * reports, a decimal-comma locale, and a server that goes away.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TagTrendTest extends AppTestBase {

	@Test
	public void tagTrendOverDayAndWeek() throws Exception {
		TagTrend trend = openSection("A1");
		// nothing to reset before the first report
		shadowOf(trend).clickMenuItem(R.id.action_zoomreset);
		pickAttribute(trend, "Temperature");
		// hours of day on the x axis for the last 24 hours, day/month for the last 7 days
		waitForChart(trend, expectedStats(4, 11, 0), "\\d\\d:\\d\\d");

		// Spinner position 1 asks for the report with duration 1, and its labels read day/month.
		trend.durationSpinner.setSelection(1);
		waitForChart(trend, expectedStats(4, 11, 1), "\\d\\d/\\d\\d");

		shadowOf(trend).clickMenuItem(R.id.action_zoomreset);
		assertTrue(labelsMatch(trend, "\\d\\d/\\d\\d"));
	}

	@Test
	public void tagTrendUnderADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, and String.format in expectedStats then
		// does too, so 23.5 is expected as "Min : 23,50". The old locale is put back in finally so
		// that later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			TagTrend trend = openSection("A1");
			pickAttribute(trend, "Temperature");
			waitForChart(trend, expectedStats(4, 11, 0), "\\d\\d:\\d\\d");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void noResponseClosesTheScreen() {
		TagTrend trend = openSection("A2");
		waitFor("first chart", () -> text(trend, R.id.md_min).startsWith("Min : "));
		server.stop();
		server = null;
		// With the server gone, changing the duration makes the screen fetch again and fail, which
		// brings up the dialog.
		trend.durationSpinner.setSelection(1);
		AlertDialog dialog = (AlertDialog) dialogTitled("No response from Server");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("screen closes", trend::isFinishing);
	}

	/** Opens the Tag Trend tile, searches the section list and taps the one section found. */
	private static TagTrend openSection(String search) {
		Activity sections = openTile("Tag Trend");
		ListView list = (ListView) sections.findViewById(R.id.sectionlistview);
		// More than one row shows that the full list has loaded, so the later count of one can
		// only come from the filter.
		waitFor("sections", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		((EditText) sections.findViewById(R.id.r_inputSearch)).setText(search);
		waitFor("filtered list", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TagTrend trend = (TagTrend) nextScreen();
		waitFor("attributes", () -> trend.attributeSpinner.getAdapter() != null);
		return trend;
	}

	/** Taps the attribute spinner and the attribute's row in the picker dialog it opens. */
	private static void pickAttribute(TagTrend trend, String attribute) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (0, 0) is the touch that opens the spinner's picker dialog.
		trend.attributeSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor("picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.picker_list) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView items = (ListView) picker.findViewById(R.id.picker_list);
		int position = 0;
		// The attribute must be among the items, because the loop has no other way out.
		while (!attribute.equals(items.getAdapter().getItem(position))) {
			position++;
		}
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		assertEquals(attribute, trend.attributeSpinner.getSelectedItem());
	}

	private static void waitForChart(TagTrend trend, String[] stats, String label) {
		waitFor("Min/Avg/Max " + String.join(", ", stats), () -> stats[0].equals(text(trend, R.id.md_min))
				&& stats[1].equals(text(trend, R.id.md_avg)) && stats[2].equals(text(trend, R.id.md_max)) && labelsMatch(trend, label));
	}

	private static boolean labelsMatch(TagTrend trend, String label) {
		// String.matches needs the whole label to fit, so 14:00 passes \d\d:\d\d but 14:00h fails;
		// at least two labels are also required.
		return trend.plot != null && trend.plot.getXTextLabels().size() > 1
				&& trend.plot.getXTextLabels().values().stream().allMatch(l -> l.matches(label));
	}
	/** Min, average of the non-zero points and max of the stub's report, each point at the admin's precision 2. */
	private static String[] expectedStats(int section, int tag, int duration) throws Exception {
		JSONArray points = new JSONObject(stubGet("gettagreport/" + section + "/" + tag + "/" + duration)).getJSONArray("usagesummary");
		List<Double> values = new ArrayList<>();
		for (int i = 0; i < points.length(); i++) {
			// Parsing the text as a BigDecimal rounds half up on its decimal digits, so "12.345"
			// becomes 12.35.
			values.add(new BigDecimal(points.getJSONObject(i).getString("Alert_Cnt")).setScale(2, RoundingMode.HALF_UP).doubleValue());
		}
		// Min and average skip points at or below zero, while max counts them all. For 0, 10 and
		// 20 this gives Min 10.00, Avg 15.00 and Max 20.00, and an empty report gives 0.00 for all
		// three.
		double min = values.stream().filter(v -> v > 0).mapToDouble(v -> v).min().orElse(0);
		double max = values.stream().mapToDouble(v -> v).max().orElse(0);
		double avg = values.stream().filter(v -> v > 0).mapToDouble(v -> v).average().orElse(0);
		return new String[] { String.format("Min : %.2f", min), String.format("Avg : %.2f", avg), String.format("Max : %.2f", max) };
	}
}
