/*
 * Drives each chart screen after logging in. Each test waits for a freshly built chart, then
 * checks its slices, series, axis labels and total/average/min/max texts against values recomputed
 * here from the same server rows fetched directly. The helpers work together as follows. open
 * launches a screen while holding the server's lock. awaitChart polls until a new laid-out
 * GraphicalView replaces the old one. longPress probes touch positions until the wanted point is
 * selected. answer and pickSection work the dialogs. field reads the chart's private dataset and
 * renderer by reflection. figures and round2 rebuild the figures the screens print.
 */
package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallaro.irevems.stub.StubServer;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chart screens against the stub: figures from the same stub calls, drill-downs by long-press. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest extends AppTestBase {

	/**
	 * Formats the date parts of the compareapi range paths built in the drill-down tests.
	 */
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	@Test
	public void usageBreakdownDrillsIntoChildSectionsAndSwitchesToBars() throws Exception {
		UsageBreakdown breakdown = (UsageBreakdown) open(login("admin", "admin123"), "Usage Breakdown");
		// Passing null as the old chart means any chart in the layout counts; later calls pass the
		// previous chart so only a replacement ends the wait.
		GraphicalView pie = awaitChart(breakdown, R.id.Chart_layout_usage, null);
		assertSlices(pie, rows("usagesummary/0/1/1/1/1"), breakdown);
		// The first slice's colour is captured so that declining the drill-down can be checked to
		// leave the pie untouched.
		int colour = ((DefaultRenderer) field(pie, "renderer")).getSeriesRendererAt(0).getColor();
		longPress(pie, 0);
		answer("View Block A ?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(colour, ((DefaultRenderer) field(pie, "renderer")).getSeriesRendererAt(0).getColor());
		longPress(pie, 0);
		answer("View Block A ?", AlertDialog.BUTTON_POSITIVE);
		// The drill-down moves the section spinner to the pressed slice, which is checked next.
		GraphicalView blockA = awaitChart(breakdown, R.id.Chart_layout_usage, pie);
		assertEquals("Block A", breakdown.sectionSpinner.getSelectedItem());
		assertSlices(blockA, rows("usagesummary/0/1/2/1/1"), breakdown);
		longPress(blockA, 0);
		answer("View Line A1 ?", AlertDialog.BUTTON_POSITIVE);
		// Line A1 has no children, so the test expects a toast instead of a new chart.
		waitForToast("No further breakdown");

		// Switching to bars carries the drilled section and duration position 1 over to the bar
		// screen.
		ViewDistribution bars = (ViewDistribution) open(server(), () -> shadowOf(breakdown).clickMenuItem(R.id.action_bar));
		awaitChart(bars, R.id.Chart_layout_usage, null);
		assertEquals("Block A", bars.sectionSpinner.getSelectedItem());
		assertEquals(1, bars.durationSpinner.getSelectedItemPosition());
	}

	@Test
	public void usageTrendShowsUsageAndSupplyAndDrillsIntoADay() throws Exception {
		ViewDistribution trend = (ViewDistribution) open(login("admin", "admin123"), "Usage Trend");
		GraphicalView chart = awaitChart(trend, R.id.Chart_layout_usage, null);
		pickSection(trend, R.id.sp_section, "Block B");
		chart = awaitChart(trend, R.id.Chart_layout_usage, chart);
		assertFigures(trend, rows("usagesummary/1/1/3/1/1"), rows("supplysummary/1/1/3/1"));

		// Point 4 of the trend chart is expected to be the day two days back. The title is built
		// with Locale.US so the month abbreviation matches the dialog text.
		LocalDate day = LocalDate.now().minusDays(2);
		String title = "Go to " + day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)) + " ?";
		longPress(chart, 4);
		answer(title, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", trend.startDate);
		longPress(chart, 4);
		// Cancelling the dialog, rather than pressing a button, must also leave startDate empty
		// and drillDepth at 0. Idling the main looper runs the cancel callbacks before those
		// checks.
		dialogTitled(title).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", trend.startDate);
		assertEquals(0, trend.drillDepth);
		longPress(chart, 4);
		answer(title, AlertDialog.BUTTON_POSITIVE);
		awaitChart(trend, R.id.Chart_layout_usage, chart);
		// %20 is a URL-encoded space, so the two bounds read "date 00:00:00" and "date 23:59:59"
		// and cover the whole chosen day.
		String range = "/3/" + day.format(DAY) + "%2000:00:00/" + day.format(DAY) + "%2023:59:59/1/1";
		assertFigures(trend, rows("compareapi/UT" + range), rows("compareapi/ST" + range));
		// After drilling into a day, the duration spinner is expected back at position 0.
		assertEquals(0, trend.durationSpinner.getSelectedItemPosition());

		// The pie opened from the drilled trend must show that same day's breakdown, from
		// compareapi/UD over the same range.
		UsageBreakdown pie = (UsageBreakdown) open(server(), () -> shadowOf(trend).clickMenuItem(R.id.action_pie));
		assertSlices(awaitChart(pie, R.id.Chart_layout_usage, null), rows("compareapi/UD" + range), pie);
	}

	@Test
	public void supplyTrendDrillsIntoAMonthOfTheYearView() throws Exception {
		SupplyTrend trend = (SupplyTrend) open(login("admin", "admin123"), "Supply Trend");
		GraphicalView chart = awaitChart(trend, R.id.Chart_layout_usage, null);
		pickSection(trend, R.id.sp_section, "Utilities");
		chart = awaitChart(trend, R.id.Chart_layout_usage, chart);
		// Spinner position 3 is compared against the supplysummary/1/3/6/1 rows.
		trend.durationSpinner.setSelection(3);
		chart = awaitChart(trend, R.id.Chart_layout_usage, chart);
		double[] year = figures(rows("supplysummary/1/3/6/1"));
		assertEquals(String.format("SUPPLY - Total : %.2f", year[0]), text(trend, R.id.supply_tot));
		assertEquals(String.format("Avg : %.2f", year[1]), text(trend, R.id.supply_avg));
		// The supply screen shows only supply figures; the usage total view is hidden.
		assertFalse(trend.findViewById(R.id.usage_tot).isShown());

		// Chart point 3 of the year view is expected to be the month eight months back.
		YearMonth month = YearMonth.now().minusMonths(8);
		longPress(chart, 3);
		answer("Go to " + month.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)) + " ?", AlertDialog.BUTTON_POSITIVE);
		chart = awaitChart(trend, R.id.Chart_layout_usage, chart);
		JSONArray days = rows("compareapi/ST/6/" + month.atDay(1).format(DAY) + "%2000:00:00/" + month.atEndOfMonth().format(DAY) + "%2023:59:59/1/1");
		// One row per day of the month, so a 30-day month gives 30 rows.
		assertEquals(month.lengthOfMonth(), days.length());
		assertEquals(String.format("SUPPLY - Total : %.2f", figures(days)[0]), text(trend, R.id.supply_tot));
		// Drilling from the year view into a month leaves the duration spinner at position 2.
		assertEquals(2, trend.durationSpinner.getSelectedItemPosition());
	}

	@Test
	public void costTrendStacksTheTimezonesPerDate() throws Exception {
		CostTrend cost = (CostTrend) open(login("admin", "admin123"), "Cost Trend");
		GraphicalView chart = awaitChart(cost, R.id.Chart_layout_costrend, null);
		// The cost rows come in groups of three consecutive rows per date, one per zone.
		JSONArray rows = new JSONObject(stubGet("getcosttrend/1/1/2")).getJSONArray("costtrend");
		XYMultipleSeriesDataset data = field(chart, "dataset");
		assertEquals(3, data.getSeriesCount());
		assertEquals(rows.length() / 3, data.getSeriesAt(0).getItemCount());
		// The series are stacked from the top index down. Series 2 holds zone 0, series 1 holds
		// zones 0+1, and series 0 holds all three. For costs 1.234, 2.0 and 3.5 the expected
		// values are 1.23, 3.23 and 6.73.
		for (int i = 0; i < rows.length(); i += 3) {
			double stack = 0;
			for (int zone = 0; zone < 3; zone++) {
				stack += round2(rows.getJSONObject(i + zone).getDouble("cost"));
				assertEquals(stack, data.getSeriesAt(2 - zone).getY(i / 3), 0.005);
			}
		}
		Object renderer = field(chart, "renderer");
		assertEquals("INR", field(renderer, "yTitle"));
		// The first x label is the dtdate text from its ninth character on.
		assertEquals(rows.getJSONObject(0).getString("dtdate").substring(8), ((Map<?, ?>) field(renderer, "xTextLabels")).get(0.0));

		// Duration 1 switches the x labels to short month names. The first two characters of
		// dtdate are read as a month number, so "03…" maps to index 2, "Mar".
		cost.durationSpinner.setSelection(1);
		chart = awaitChart(cost, R.id.Chart_layout_costrend, chart);
		String first = new JSONObject(stubGet("getcosttrend/1/1/3")).getJSONArray("costtrend").getJSONObject(0).getString("dtdate");
		assertEquals(new DateFormatSymbols(Locale.US).getShortMonths()[Integer.parseInt(first.substring(0, 2)) - 1],
				((Map<?, ?>) field(field(chart, "renderer"), "xTextLabels")).get(0.0));

		// Warehouse yields no data. The dialog must be dismissable without closing the screen.
		pickSection(cost, R.id.sp_section_c, "Warehouse");
		answer("No data to display", AlertDialog.BUTTON_POSITIVE);
		assertFalse(cost.isFinishing());
	}

	@Test
	public void maxDemandShowsThePeriodMaximaForEachDuration() throws Exception {
		MaxDemandTrend demand = (MaxDemandTrend) open(login("admin", "admin123"), "Max Demand");
		GraphicalView chart = awaitChart(demand, R.id.Chart_layout_maxdemand, null);
		pickSection(demand, R.id.sp_section_m, "Block A");
		chart = awaitChart(demand, R.id.Chart_layout_maxdemand, chart);
		// For each of the four durations, the point count must equal the row count. Min, avg and
		// max come from figures indices 2, 1 and 3.
		for (int duration = 0; duration < 4; duration++) {
			demand.durationSpinner.setSelection(duration);
			chart = awaitChart(demand, R.id.Chart_layout_maxdemand, chart);
			JSONArray rows = rows("mdreport/2/" + duration);
			double[] f = figures(rows);
			assertEquals(rows.length(), ((XYMultipleSeriesDataset) field(chart, "dataset")).getSeriesAt(0).getItemCount());
			assertEquals(String.format("Min : %.2f", f[2]), text(demand, R.id.md_min));
			assertEquals(String.format("Avg : %.2f", f[1]), text(demand, R.id.md_avg));
			assertEquals(String.format("Max : %.2f", f[3]), text(demand, R.id.md_max));
		}
		// an entry without its label: only the entries read in full get labels
		demand.fillChart("{\"usagesummary\":[{\"Alert_Prd\":\"March\",\"Alert_Cnt\":4},{\"Alert_Cnt\":5}]}");
		// Read without awaitChart, since fillChart is expected to put the new chart in the layout
		// at once.
		chart = (GraphicalView) ((ViewGroup) demand.findViewById(R.id.Chart_layout_maxdemand)).getChildAt(0);
		// Only the complete first entry is labelled; "March" becomes "Mar" at x 0, and the entry
		// lacking Alert_Prd gets no label.
		assertEquals(Map.of(0.0, "Mar"), field(field(chart, "renderer"), "xTextLabels"));
	}

	@Test
	public void figuresUnderADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// GERMANY uses a decimal comma. The expected strings also go through String.format with
		// the default locale, so both sides use commas, while round2 formats with Locale.US so its
		// parse still works.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = login("admin", "admin123");
			ViewDistribution trend = (ViewDistribution) open(main, "Usage Trend");
			awaitChart(trend, R.id.Chart_layout_usage, null);
			assertFigures(trend, rows("usagesummary/1/1/1/1/1"), rows("supplysummary/1/1/1/1"));
			SupplyTrend supply = (SupplyTrend) open(main, "Supply Trend");
			awaitChart(supply, R.id.Chart_layout_usage, null);
			assertEquals(String.format("SUPPLY - Total : %.2f", figures(rows("supplysummary/1/1/1/1"))[0]), text(supply, R.id.supply_tot));
			CostTrend cost = (CostTrend) open(main, "Cost Trend");
			GraphicalView chart = awaitChart(cost, R.id.Chart_layout_costrend, null);
			double first = new JSONObject(stubGet("getcosttrend/1/1/2")).getJSONArray("costtrend").getJSONObject(0).getDouble("cost");
			// Series 2 holds zone 0 alone, so its first y is the first row's cost rounded to two
			// decimals.
			assertEquals(round2(first), ((XYMultipleSeriesDataset) field(chart, "dataset")).getSeriesAt(2).getY(0), 0.005);
		} finally {
			// Restored in finally so later tests run under the original default locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void menusBeforeAnyChartOrSectionOffline() throws Exception {
		MainActivity main = login("admin", "admin123");
		for (String caption : new String[] { "Usage Breakdown", "Usage Trend", "Supply Trend", "Max Demand" }) {
			// Online for the tap so the screen starts, then offline before it loads. The menus
			// below must therefore cope with no chart and no section.
			setOnline(true);
			tile(main, caption).performClick();
			setOnline(false);
			Activity screen = nextScreen();
			// Zoom reset with no chart drawn must not close the screen.
			shadowOf(screen).clickMenuItem(R.id.action_zoomreset);
			assertFalse(caption, screen.isFinishing());
			if (screen instanceof UsageBreakdown) {
				shadowOf(screen).clickMenuItem(R.id.action_bar);
				// With no section chosen, the switch passes -1 as the section, both to the bar
				// screen and, below, to the pie screen.
				assertEquals(-1, ((ViewDistribution) nextScreen()).breakdownSection);
			} else if (screen instanceof ViewDistribution) {
				shadowOf(screen).clickMenuItem(R.id.action_pie);
				assertEquals(-1, ((UsageBreakdown) nextScreen()).trendSectionId);
			}
		}
	}

	@Test
	public void noResponseFromServerShowsADialog() throws Exception {
		// A separate server instance, so stopping it leaves the shared one running for other
		// tests.
		StubServer own = StubServer.start(0, 0);
		submitLogin("http://127.0.0.1:" + own.httpPort(), "admin", "admin123");
		MainActivity main = (MainActivity) nextScreen();
		ViewDistribution trend = (ViewDistribution) open(own, () -> tile(main, "Usage Trend").performClick());
		awaitChart(trend, R.id.Chart_layout_usage, null);
		own.stop();
		// A new duration with the server stopped must raise the no-response dialog but keep the
		// screen open.
		trend.durationSpinner.setSelection(2);
		answer("No response from Server", AlertDialog.BUTTON_POSITIVE);
		assertFalse(trend.isFinishing());

		// Opening any chart screen while the server is down must show the dialog and finish the
		// screen once it is answered.
		for (String caption : new String[] { "Usage Breakdown", "Usage Trend", "Supply Trend", "Cost Trend", "Max Demand" }) {
			tile(main, caption).performClick();
			Activity screen = nextScreen();
			answer("No response from Server", AlertDialog.BUTTON_POSITIVE);
			assertTrue(caption, screen.isFinishing());
		}
	}

	private static Activity open(MainActivity main, String caption) {
		return open(server(), () -> tile(main, caption).performClick());
	}

	/**
	 * Opens a screen while the stub (which answers under its own lock) holds its answers, so the screen is laid out
	 * before its sections arrive, as on a device; otherwise the spinners' first callbacks come after the sections.
	 */
	private static Activity open(StubServer stub, Runnable action) {
		synchronized (stub) {
			action.run();
			// nextScreen runs before the lock is released, so the screen exists before any answer
			// can arrive.
			return nextScreen();
		}
	}

	/** Waits until the layout holds a chart other than `old` and no progress dialog shows. */
	private static GraphicalView awaitChart(Activity activity, int layoutId, GraphicalView old) {
		ViewGroup layout = activity.findViewById(layoutId);
		// The chart must be the only child and differ from old. A width above zero means it is
		// laid out, which longPress needs for its coordinates. No progress dialog may be showing,
		// so loading has ended.
		waitFor("a new chart", () -> layout.getChildCount() == 1 && layout.getChildAt(0) != old && layout.getChildAt(0).getWidth() > 0
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return (GraphicalView) layout.getChildAt(0);
	}

	private static void answer(String title, int button) {
		((AlertDialog) dialogTitled(title)).getButton(button).performClick();
		// Idling the main looper runs work posted by the click, so its effects are visible to the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the searchable spinner and picks the named section in its dialog. */
	@SuppressWarnings("unchecked")
	private static void pickSection(Activity activity, int spinnerId, String name) {
		// A single ACTION_UP inside the spinner opens its "Select Section" picker dialog.
		activity.findViewById(spinnerId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		ListView list = dialogTitled("Select Section").findViewById(R.id.picker_list);
		int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Touches the chart along a row (bars) or a ring (pie) until the point under the touch is `index`, then long-presses. */
	private static void longPress(GraphicalView chart, int index) throws Exception {
		// A pie chart has a non-null categories field; a bar chart does not.
		boolean pie = field(chart, "categories") != null;
		// The pie is probed on a ring whose radius is 17% of the shorter side, so each probe lands
		// inside a slice.
		float w = chart.getWidth(), h = chart.getHeight(), r = Math.min(w, h) * 0.17f;
		// There are 720 probes. On a pie, i/2 degrees sweeps a full circle in half-degree steps,
		// so i = 360 probes (w/2 - r, h/2). On bars, x runs from 0 to just under the width along
		// the middle row.
		for (int i = 0; i < 720; i++) {
			double a = Math.toRadians(i / 2.0);
			float x = pie ? (float) (w / 2 + r * Math.cos(a)) : w * i / 720;
			float y = pie ? (float) (h / 2 + r * Math.sin(a)) : h / 2;
			// The down sets the touch point that getCurrentSeriesAndPoint reads; the cancel ends
			// that gesture before the next probe.
			chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
			SeriesSelection selection = chart.getCurrentSeriesAndPoint();
			if (selection != null && selection.getPointIndex() == index) {
				chart.performLongClick();
				return;
			}
		}
		fail("no point " + index + " on the chart");
	}

	/** Each slice reads "name : value (pct%)" of the stub's rows, and the total sits under the pie. */
	private static void assertSlices(GraphicalView pie, JSONArray rows, UsageBreakdown breakdown) throws Exception {
		// The total sums the raw Alert_Cnt values, unrounded.
		double total = 0;
		for (int i = 0; i < rows.length(); i++) {
			total += rows.getJSONObject(i).getDouble("Alert_Cnt");
		}
		List<String> slices = field(field(pie, "categories"), "categories");
		assertEquals(rows.length(), slices.size());
		for (int i = 0; i < rows.length(); i++) {
			double value = rows.getJSONObject(i).getDouble("Alert_Cnt");
			// Percentages round to whole numbers: values 30 and 10 give "30.00 (75%)" and "10.00
			// (25%)" after each slice's name.
			assertEquals(String.format("%s : %.2f (%d%%)", rows.getJSONObject(i).getString("Alert_Prd"), value, Math.round(value / total * 100)), slices.get(i));
		}
		assertEquals(String.format("Total : %.2f kWH", total), text(breakdown, R.id.md_total));
	}

	private static void assertFigures(ViewDistribution trend, JSONArray usage, JSONArray supply) throws Exception {
		double[] u = figures(usage), s = figures(supply);
		assertEquals(String.format("USAGE - Total : %.2f", u[0]), text(trend, R.id.usage_tot));
		assertEquals(String.format("Avg : %.2f", u[1]), text(trend, R.id.usage_avg));
		assertEquals(String.format("SUPPLY - Total : %.2f", s[0]), text(trend, R.id.supply_tot));
		assertEquals(String.format("Avg : %.2f", s[1]), text(trend, R.id.supply_avg));
	}

	/** Total, average over the non-zero periods, smallest non-zero and largest value, each value at two decimals. */
	private static double[] figures(JSONArray rows) throws Exception {
		// min at 0 means none seen yet. Zero values add to sum and max but not to count or min.
		// For 0, 2.5 and 1.5 the result is total 4, avg 2, min 1.5, max 2.5. No rows gives all
		// zeros.
		double sum = 0, min = 0, max = 0;
		int count = 0;
		for (int i = 0; i < rows.length(); i++) {
			double value = round2(rows.getJSONObject(i).getDouble("Alert_Cnt"));
			sum += value;
			max = Math.max(max, value);
			if (value > 0) {
				count++;
				min = min == 0 ? value : Math.min(min, value);
			}
		}
		return new double[] { sum, count == 0 ? 0 : sum / count, min, max };
	}

	private static double round2(double value) {
		// Formats with Locale.US so parseDouble reads a dot under any default locale; 2.004
		// becomes "2.00" and then 2.0.
		return Double.parseDouble(String.format(Locale.US, "%.2f", value));
	}
	private static JSONArray rows(String path) throws Exception {
		// These summary paths are read under the "usagesummary" key.
		return new JSONObject(stubGet(path)).getJSONArray("usagesummary");
	}
	/** A private field of the chart stand-in: the chart's data and renderer, which it does not expose. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the owner's exact class, not its superclasses, and throws
		// NoSuchFieldException if the name is absent.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
