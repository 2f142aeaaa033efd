package com.dallaro.irevems;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallaro.irevems.stub.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Starts the stub server once, logs in through the Login screen and opens screens as the app does. */
public abstract class AppTestBase {

	static StubServer server;

	/**
	 * Synchronized so two threads asking at once start only one stub.
	 */
	static synchronized StubServer server() {
		if (server == null) {
			try {
				// Start failures become unchecked, and server stays null, so a later call tries
				// again.
				server = StubServer.start(0, 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	static String serverUrl() {
		return "http://127.0.0.1:" + server().httpPort();
	}

	/** Idles the main looper until the condition holds, for at most 30 s. */
	static void waitFor(String what, BooleanSupplier condition) {
		// A wall-clock limit. Each round runs the queued main-thread work, then sleeps 20 ms so
		// work on other threads can progress.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// fail throws, so a timeout ends the test with the awaited thing named.
		fail("timed out waiting for " + what);
	}

	/** Types into the Login screen and taps its button. */
	static Login submitLogin(String server, String user, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.et_Url)).setText(server);
		((EditText) login.findViewById(R.id.usernameET)).setText(user);
		((EditText) login.findViewById(R.id.passwordET)).setText(password);
		// This only starts the login; callers wait for its outcome themselves.
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	static MainActivity login(String user, String password) {
		submitLogin(serverUrl(), user, password);
		// A failed login leads to a different screen or none, so this cast or the wait fails.
		return (MainActivity) nextScreen();
	}

	/** Waits for the activity the app started last and creates, starts and resumes it. */
	static Activity nextScreen() {
		Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started screen is handed
		// out once; the array carries it out of the lambda.
		waitFor("a started screen", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		try {
			// The class comes from the intent's component, so only explicit intents work here.
			Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in as admin (every menu) and taps the main screen's tile with this caption. */
	static Activity openTile(String caption) {
		// Each call logs in afresh and builds a new MainActivity.
		MainActivity main = login("admin", "admin123");
		tile(main, caption).performClick();
		return nextScreen();
	}

	static Button tile(MainActivity main, String caption) {
		Button found = (Button) findByText(main.getWindow().getDecorView(), caption);
		assertNotNull("tile " + caption, found);
		return found;
	}

	static View findByText(View view, String text) {
		// The whole text must match on a visible view; the first match in depth-first order wins.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a shown dialog (not a progress dialog) with this title. */
	static Dialog dialogTitled(String title) {
		Dialog[] found = new Dialog[1];
		waitFor("dialog " + title, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// ShadowDialog keeps dialogs after they close, so isShowing is checked as well.
				if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
					found[0] = dialog;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads as offline; online is a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The stub's answer to a GET of this MWAPI path, fetched directly to check what a screen shows. */
	static String stubGet(String path) throws IOException {
		// The path is appended as given, so callers encode it themselves, for example a space as
		// %20.
		try (InputStream in = new URL(serverUrl() + "/dallaro-base/MWAPI/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The text of the TextView with this id inside an activity or a view. */
	static String text(Object in, int id) {
		// The view must be a TextView, or the cast throws.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Waits for a screen started for a result to close and hands its result to the screen that started it. */
	static void returnResult(Activity caller, Activity screen) {
		waitFor("screen closing", screen::isFinishing);
		// receiveResult matches the screen's intent to the caller's earlier request to find the
		// request code.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// A condition that is already true just idles the main looper once, so work queued by the
		// result runs.
		waitFor("result handled", () -> true);
	}

	/** How many rows a table of the app's local database holds. */
	static int localRows(String table) {
		// Mode 0 is private. The handle is closed in finally even when the query throws.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("iRevRMSDB.db", 0, null);
		try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
			// count(*) always returns exactly one row.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
