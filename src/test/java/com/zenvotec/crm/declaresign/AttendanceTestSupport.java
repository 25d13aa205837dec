package com.zenvotec.crm.declaresign;

import android.app.Activity;
import android.content.Intent;

import com.zenvotec.testsupport.AppStart;

import java.util.function.BooleanSupplier;

/** Attendance tests: the shared start helpers (testsupport.AppStart) in the form these tests use. */
public final class AttendanceTestSupport {
	private AttendanceTestSupport() {
	}

	/** Starts the server stand-in; returns its login URL. */
	public static String startServer() throws Exception {
		return AppStart.startServer();
	}

	/** Runs the main looper until the condition holds (requests run on AsyncTask threads). */
	public static void waitFor(BooleanSupplier condition, long millis) {
		try {
			if (!AppStart.waitFor(() -> condition.getAsBoolean(), millis)) {
				throw new AssertionError("timed out waiting");
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** On a phone with an IMEI (so the login check runs): from the launcher, log in; the main screen after its base-info sync. */
	public static Activity login(String url, String user, String password) {
		try {
			AppStart.asPhone("860000000000005");
			return AppStart.loginToMain(url, user, password);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the main menu tile and returns the intent it starts. */
	public static Intent clickTile(Activity main, String name) {
		Intent next = AppStart.clickTile(main, name);
		if (next == null) {
			throw new AssertionError("tile " + name + " started nothing");
		}
		return next;
	}

	/** Creates and shows the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			return (T) AppStart.start(intent);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
