package com.zenvotec.crm.memomanage;

import static com.zenvotec.testsupport.AppStart.findAll;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.MainViewManage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Notes tests: the stand-in, the login from the program's start, the menu tile, the form rows. */
public final class NotesTestSupport {
	private NotesTestSupport() {
	}

	/** The stand-in's store of the running test: STORE/tables/NAME.json once the app changed a table. */
	public static File sStore;

	public static int startServer() throws Exception {
		sStore = Files.createTempDirectory("notes-store").toFile();
		return StubServer.start(0, "stubs/server/data", sStore.getPath());
	}

	/** The rows the stand-in stored in a table (an empty array before the app changed it). */
	public static JSONArray stored(String table) throws Exception {
		File f = new File(sStore, "tables/" + table + ".json");
		return f.exists() ? JSON.parseArray(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : new JSONArray();
	}

	/** The row the stand-in stored last in a table. */
	public static JSONObject lastStored(String table) throws Exception {
		JSONArray rows = stored(table);
		return rows.getJSONObject(rows.size() - 1);
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		if (!AppStart.waitFor(condition, millis)) {
			throw new AssertionError("timed out waiting");
		}
	}

	/** A page of a CommonTabActivity group. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T page(CommonTabActivity group, String id) {
		return (T) group.getLocalActivityManager().getActivity(id);
	}

	/** Launches the app, logs in against the stand-in and waits for the session's base-info sync. */
	public static Activity login(int port, String user) throws Exception {
		AppStart.asPhone("863222000012345");
		Activity login = AppStart.launch();
		AppStart.useServer("http://127.0.0.1:" + port);
		final Activity main = AppStart.login(login, user, "123456", 30000);
		waitFor(() -> MainViewManage.getInstance(main).getAckType() == 1, 60000);
		return main;
	}

	/** Clicks the main menu tile with this name and returns the screen it opens. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTile(Activity main, String name) throws Exception {
		return (T) AppStart.start(AppStart.clickTile(main, name));
	}

	/** Starts the screen this one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return (T) AppStart.start(intent);
	}

	/**
	 * Taps a view as a user would (AppStart.tapShown): it must be shown with a size, and the tap waits
	 * out the app's YXOnClickListener, which drops a second tap on the same control within 500 ms.
	 */
	public static void tap(View v) {
		try {
			AppStart.tapShown(v);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The last start of this service the app requested (other services started meanwhile are skipped). */
	public static Intent startedService(Class<?> service) {
		Intent found = null;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				found = i;
			}
		}
		assertNotNull(service.getSimpleName() + " was not started", found);
		return found;
	}

	/** The title bar's right button of a UniversalUIActivity screen. */
	public static void clickTitleRight(Activity a) {
		tap(a.findViewById(R.id.button_common_right));
	}

	/**
	 * The rows of a BaseActivity form (YXTableView: one CornerListView a section), built by their
	 * adapters as the list would, so they work whether or not the list has been laid out.
	 */
	public static List<View> cells(Activity a) {
		List<View> out = new ArrayList<View>();
		for (CornerListView lv : findAll(a.getWindow().getDecorView(), CornerListView.class)) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				out.add(lv.getAdapter().getView(i, null, lv));
			}
		}
		return out;
	}

	/** The laid-out row of a BaseActivity form whose title (text_1) is this text, to tap. */
	public static View row(Activity a, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> shown = new ArrayList<View>();
		for (CornerListView lv : findAll(a.getWindow().getDecorView(), CornerListView.class)) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				shown.add(lv.getChildAt(i));
			}
		}
		for (View cell : shown) {
			TextView t = (TextView) cell.findViewById(R.id.text_1);
			if (t != null && title.equals(t.getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Sets the hour wheel of the open time dialog and confirms it. */
	public static void pickTime(View opener, int hour) {
		tap(opener);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.view_wheelview_hour)).setCurrentItem(hour);
		tap(d.findViewById(R.id.button_datetime_sure));
	}

	/** Taps the row's value (text_2) and confirms the date/time dialog it opens. */
	public static void pickDate(Activity a, String title) {
		tap(row(a, title).findViewById(R.id.text_2));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
	}

	/** Clicks the visible button or text with this text, on the screen or in a form row. */
	public static void click(Activity a, String text) {
		for (TextView b : findAll(a.getWindow().getDecorView(), TextView.class)) {
			if (b.isShown() && text.equals(b.getText().toString())) {
				tap(b);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the text or button with this text inside a shown view (e.g. a list's laid-out row). */
	public static void click(View root, String text) {
		for (TextView b : findAll(root, TextView.class)) {
			if (text.equals(b.getText().toString())) {
				tap(b);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** The edit boxes of a form's rows in row order, or of a plain screen in layout order. */
	public static List<EditText> edits(Activity a) {
		List<View> cells = cells(a);
		if (cells.isEmpty()) {
			return findAll(a.getWindow().getDecorView(), EditText.class);
		}
		List<EditText> out = new ArrayList<EditText>();
		for (View cell : cells) {
			out.addAll(findAll(cell, EditText.class));
		}
		return out;
	}

	/** Every text of the screen and its form rows. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		List<View> roots = cells(a);
		roots.add(a.getWindow().getDecorView());
		for (View root : roots) {
			for (TextView t : findAll(root, TextView.class)) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}
}
