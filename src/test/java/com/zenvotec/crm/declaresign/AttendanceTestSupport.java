package com.zenvotec.crm.declaresign;

import static com.zenvotec.testsupport.AppStart.tapShown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenvotec.crm.R;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.testsupport.AppStart;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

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

	/** Picks the date in the row's date dialog. */
	public static void pickDate(Activity screen, int rowId, Calendar date) throws Exception {
		tapShown(screen.findViewById(rowId));
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.view_wheelview_year)).setCurrentItem(date.get(Calendar.YEAR) - 1900);
		((WheelView) picker.findViewById(R.id.view_wheelview_month)).setCurrentItem(date.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.view_wheelview_day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		tapShown(picker.findViewById(R.id.button_datetime_sure));
	}

	/** Picks the time in the row's time dialog. */
	public static void pickTime(Activity screen, int rowId, int hour, int minute) throws Exception {
		tapShown(screen.findViewById(rowId));
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.view_wheelview_hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.view_wheelview_minute)).setCurrentItem(minute);
		tapShown(picker.findViewById(R.id.button_datetime_sure));
	}
}
