package com.zenvotec.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared test helpers for reaching a job from the program's start: launch the manifest's launcher
 * activity, point the app at a server by its own setting, log in and follow the screens it opens.
 */
public final class AppStart {

	private AppStart() {
	}

	/** Launches the manifest's launcher activity and returns the screen its splash opens (the login screen). */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		Activity next = followNext(splash, 15000);
		if (next == null) {
			throw new AssertionError("the splash opened no screen");
		}
		return next;
	}

	/**
	 * The device is a phone with this IMEI, as CrmApplication's start decides from a device IMEI
	 * (the test device has none, which makes the app a simulator that skips the login check).
	 */
	public static void asPhone(String imei) {
		HardWare.setPhoneIMEI(imei);
		Config.mIsSimulator = false;
	}

	/** Points the app at a server by its own setting: the login URL in PrefsSys. */
	public static void useServer(String loginUrl) {
		PrefsSys.setLoginUrl(loginUrl);
	}

	/**
	 * Types the user and password into the login screen, taps login and returns the screen the app
	 * opens next, or null when it opens none within the time.
	 */
	public static Activity login(Activity loginScreen, String user, String password, long timeoutMs) throws Exception {
		((EditText) loginScreen.findViewById(R.id.edit_name)).setText(user);
		((EditText) loginScreen.findViewById(R.id.edit_password)).setText(password);
		loginScreen.findViewById(R.id.login_btn).performClick();
		return followNext(loginScreen, timeoutMs);
	}

	/** Creates, starts and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(clz, intent).setup().visible().get();
	}

	/** Waits for the next activity that this one starts, and starts it. */
	public static Activity followNext(final Activity from, long timeoutMs) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		}, timeoutMs);
		return next[0] == null ? null : start(next[0]);
	}

	/**
	 * Runs what is due on the main looper and waits in real time (background threads, HTTP) until
	 * the condition holds; false when the time runs out.
	 */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(50);
		}
	}
}
