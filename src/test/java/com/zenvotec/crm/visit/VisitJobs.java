package com.zenvotec.crm.visit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The visit jobs' way in: the server stand-in, login, base-info sync, the menu tile; and what the
 * stand-in stored.
 */
public final class VisitJobs {
	private static String sStore;
	private static Activity sMain;

	private VisitJobs() {
	}

	/** Starts the stand-in, logs in as zhangsan and waits for the base-info sync; returns the main screen. */
	public static Activity loginAndSync(File store) throws Exception {
		return loginAndSync(store, "zhangsan");
	}

	/** The same as another user of the stand-in's data (password 123456). */
	public static Activity loginAndSync(File store, String user) throws Exception {
		sStore = store.getPath();
		int port = StubServer.start(0, "stubs/server/data", sStore);
		AppStart.asPhone("860000000000001");
		return sMain = AppStart.loginToMain("http://127.0.0.1:" + port, user, "123456");
	}

	/** Closes the last login's main screen as the system closes it, so the next test's login syncs again. */
	public static void closeMain() {
		if (sMain != null) {
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(sMain);
			sMain = null;
		}
	}

	/** Taps the main-menu tile with this name and opens the screen it starts. */
	public static Activity openTile(Activity main, String name) throws Exception {
		return AppStart.start(AppStart.clickTile(main, name));
	}

	/** From the main screen: this visit tile (门店拜访, 车销拜访), the first shop of today's route, 开始拜访; returns the visit. */
	public static VisitStepActivity startVisit(Activity main, String tile) throws Exception {
		Activity route = openTile(main, tile);
		ListView list = (ListView) route.findViewById(R.id.listview_route);
		AppStart.tapRow(list, 0);
		return (VisitStepActivity) clickAndFollow(AppStart.followNext(route, 5000), R.id.button_bottom_5);
	}

	/**
	 * Taps the visit's step row at this place in its list, as AppStart.tapRow does; returns the intent it
	 * starts at once, or null (the main looper is not run after the tap, so a step that asks the server first starts nothing yet).
	 */
	public static Intent tapStep(VisitStepActivity visit, int section) {
		AdapterView<?> list = stepList(visit, section);
		View row = AppStart.shownRow(list, 0);
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		return shadowOf(visit).getNextStartedActivity();
	}

	/** Does the demo visit's must steps: the door photo (taken, then back to the visit) and 陈列检查's must field, whose form must close on its save; returns the photo step's intent. */
	public static Intent doMustSteps(VisitStepActivity visit) throws Exception {
		Intent open = tapStep(visit, 0);
		ActivityController<SinglePhotoActivity> photo = Robolectric.buildActivity(SinglePhotoActivity.class, open).setup().visible();
		PhotoStepTest.shoot(photo.get());
		photo.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		photo.pause().stop().destroy();
		shadowOf(visit).receiveResult(open, Activity.RESULT_OK, shadowOf(photo.get()).getResultIntent());
		Activity form = AppStart.start(tapStep(visit, 1));
		firstEdit(form.getWindow().getDecorView()).setText("3排");
		tap(form, R.id.button_bottom_4);
		if (!form.isFinishing()) {
			throw new AssertionError("the form is not closed on its save");
		}
		return open;
	}

	/** The shown list of this section of a screen's table (YXTableView: the list has the section's number as id; a visit step is a section of one row). */
	public static AdapterView<?> stepList(Activity visit, int section) {
		return (AdapterView<?>) AppStart.shownView(visit.getWindow().getDecorView(), section);
	}

	/** The texts of the text views under a view. */
	public static List<String> texts(View v) {
		List<TextView> views = new ArrayList<TextView>();
		AppStart.collect(v, TextView.class, views);
		List<String> out = new ArrayList<String>();
		for (TextView t : views) {
			out.add(t.getText().toString());
		}
		return out;
	}

	/** Taps a view shown with a size, after the app's double-tap guard (YXOnClickListener, 500 ms) has passed. */
	public static void tap(Activity a, int viewId) throws Exception {
		AppStart.tapShown(a.findViewById(viewId));
	}

	/** Clicks a view and returns the screen the activity opens then (null if none). */
	public static Activity clickAndFollow(Activity from, int viewId) throws Exception {
		tap(from, viewId);
		return AppStart.followNext(from, 5000);
	}

	/** The first shown text field under a view (the form's first input). */
	public static EditText firstEdit(View v) {
		if (v instanceof EditText && v.isShown()) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Confirms the dialog shown last, by its shown confirm button. */
	public static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		try {
			AppStart.tapShown(dialog.findViewById(R.id.button_dialog_confirm));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the service of this class that the app started last (waiting for it to be started), the
	 * way Android would, until the condition holds.
	 */
	public static boolean runService(final Activity from, final Class<? extends android.app.Service> clz, Callable<Boolean> done) throws Exception {
		final Intent[] next = new Intent[1];
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// those the app started at login are passed over
				Intent i;
				while ((i = shadowOf(from).getNextStartedService()) != null) {
					if (clz.getName().equals(i.getComponent().getClassName())) {
						next[0] = i;
					}
				}
				return next[0] != null;
			}
		}, 30000);
		Intent started = next[0];
		if (started == null) {
			throw new AssertionError("no service started");
		}
		android.app.Service service = org.robolectric.Robolectric.buildService(clz, started).create().startCommand(0, 1).get();
		return AppStart.waitFor(done, 30000);
	}

	/** Rows the stand-in stored in one of its tables (empty if none). */
	public static JSONArray stored(String table) throws Exception {
		File f = new File(sStore, "tables/" + table + ".json");
		return f.exists() ? JSON.parseArray(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : new JSONArray();
	}

	/** Waits until the stand-in stored a row whose field has the value. */
	public static JSONObject waitStored(final String table, final String field, final Object value) throws Exception {
		final JSONObject[] row = new JSONObject[1];
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (Object o : stored(table)) {
					if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(field)))) {
						row[0] = (JSONObject) o;
					}
				}
				return row[0] != null;
			}
		}, 30000);
		return row[0];
	}
}
