package com.zenvotec.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

	/**
	 * Host fix for Robolectric sdk 35: every LocalActivityManager.startActivity (group screens) fails
	 * unless the aconfig flag sandbox_activity_sdk_based_context is off. The helpers below apply it;
	 * call it yourself before building a group screen directly.
	 */
	public static void hostFlags() {
		try {
			Field field = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			Object flags = field.get(null);
			Class<?> fakeClass = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
			if (fakeClass.isInstance(flags)) {
				return;
			}
			// the other flags keep their values
			Object fake = fakeClass.getConstructor(Class.forName("com.android.sdksandbox.flags.FeatureFlags")).newInstance(flags);
			fakeClass.getMethod("setFlag", String.class, boolean.class)
					.invoke(fake, "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context", false);
			field.set(null, fake);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the server stand-in in this JVM on a free port with a fresh store; returns its login URL.
	 * Stop it with StubServer.stop().
	 */
	public static String startServer() throws Exception {
		File store = Files.createTempDirectory("server-store").toFile();
		Class<?> server = Class.forName("com.zenvotec.stub.server.StubServer");
		int port = (Integer) server.getMethod("start", int.class, String.class, String.class)
				.invoke(null, 0, "stubs/server/data", store.getPath());
		return "http://127.0.0.1:" + port;
	}

	/**
	 * From the program's start: launcher, login screen, login against the server at loginUrl; returns
	 * the main screen once its base-info sync has finished (the tiles that need base info then open).
	 */
	public static Activity loginToMain(String loginUrl, String user, String password) throws Exception {
		Activity login = launch();
		useServer(loginUrl);
		final Activity main = login(login, user, password, 30000);
		if (main == null) {
			throw new AssertionError("the login opened no screen");
		}
		boolean synced = waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (!PrefsSys.getIsBaseInfoParserFinish()) {
					return false;
				}
				return !(main instanceof MainTabActivity) || MainTabActivity.getMainViewManage().getAckType() == 1;
			}
		}, 60000);
		if (!synced) {
			throw new AssertionError("base info did not sync");
		}
		return main;
	}

	/** Taps the main-menu tile with this name (any tab or page) and returns the intent it starts, or null. */
	public static Intent clickTile(Activity main, String name) {
		List<ViewPager> pagers = new ArrayList<ViewPager>();
		collect(main.getWindow().getDecorView(), ViewPager.class, pagers);
		int pages = pagers.isEmpty() ? 1 : pagers.get(0).getAdapter().getCount();
		for (int page = 0; page < pages; page++) {
			if (!pagers.isEmpty()) {
				pagers.get(0).setCurrentItem(page);
				shadowOf(Looper.getMainLooper()).idle();
			}
			List<GridView> grids = new ArrayList<GridView>();
			collect(main.getWindow().getDecorView(), GridView.class, grids);
			for (GridView grid : grids) {
				ListAdapter adapter = grid.getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					View tile = adapter.getView(i, null, grid);
					TextView text = (TextView) tile.findViewById(R.id.text_name);
					if (text != null && name.equals(text.getText().toString())) {
						grid.performItemClick(tile, i, adapter.getItemId(i));
						shadowOf(Looper.getMainLooper()).idle();
						return shadowOf(main).getNextStartedActivity();
					}
				}
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Fails unless the view is shown with a size once laid out, so that a user can see and tap it. */
	public static void assertShown(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0)) {
			throw new AssertionError(v + " is not shown with a size");
		}
	}

	/** Taps a view as a user would: it must be shown with a size, and the app's double-tap guard (500 ms) has passed. */
	public static void tapShown(View v) throws Exception {
		assertShown(v);
		Thread.sleep(600);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's row at this position (header rows counted), scrolled into view as a user would; it must be shown with a size. */
	public static View shownRow(AdapterView<?> list, int position) {
		assertShown(list);
		if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
			list.setSelection(position);
			assertShown(list);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " of " + list + " is not on the screen");
		}
		assertShown(row);
		return row;
	}

	/** The laid-out row of this child, its group opened first by a tap on the group's row when shut; shown with a size. */
	public static View shownChild(ExpandableListView list, int group, int child) throws Exception {
		if (!list.isGroupExpanded(group)) {
			tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		}
		return shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/** Taps a list's row as a user would: the row's view at this position must be shown with a size. */
	public static void tapRow(AdapterView<?> list, int position) throws Exception {
		View row = shownRow(list, position);
		Thread.sleep(600);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The view with this id under root that is shown with a size (the main screen's tab host keeps its own
	 * copy of the my page in the pager, laid out at no size, which findViewById may find first).
	 */
	public static View shownView(View root, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = new ArrayList<View>();
		collect(root, View.class, views);
		for (View v : views) {
			if (v.getId() == id && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
				return v;
			}
		}
		throw new AssertionError("no view " + Integer.toHexString(id) + " is shown with a size");
	}

	public static <V extends View> void collect(View v, Class<V> type, List<V> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	public static <V extends View> List<V> findAll(View root, Class<V> type) {
		List<V> out = new ArrayList<V>();
		collect(root, type, out);
		return out;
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
		tapShown(loginScreen.findViewById(R.id.login_btn));
		return followNext(loginScreen, timeoutMs);
	}

	/** Creates, starts and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		hostFlags();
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
