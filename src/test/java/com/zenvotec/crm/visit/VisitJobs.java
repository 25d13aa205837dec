package com.zenvotec.crm.visit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The visit jobs' way in: the server stand-in, login, base-info sync, the menu tile; and what the
 * stand-in stored.
 */
public final class VisitJobs {
	private static String sStore;

	private VisitJobs() {
	}

	/** Starts the stand-in, logs in as zhangsan and waits for the base-info sync; returns the main screen. */
	public static Activity loginAndSync(File store) throws Exception {
		sStore = store.getPath();
		int port = StubServer.start(0, "stubs/server/data", sStore);
		// A main-screen manager left from an earlier test in this JVM would skip the session start.
		java.lang.reflect.Field manage = com.zenvotec.crm.MainViewManage.class.getDeclaredField("mInstance");
		manage.setAccessible(true);
		manage.set(null, null);
		Activity login = AppStart.launch();
		AppStart.asPhone("860000000000001");
		AppStart.useServer("http://127.0.0.1:" + port);
		Activity main = AppStart.login(login, "zhangsan", "123456", 30000);
		if (!AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PrefsSys.getNewTimeStamp().equals(PrefsSys.getOldTimeStamp());
			}
		}, 60000)) {
			throw new AssertionError("base info not synced");
		}
		return main;
	}

	/** Opens the screen of a menu tile the way the main menu does (its class, RightCode and Title). */
	public static Activity openTile(Activity main, String rightCode) throws Exception {
		for (CrmRightInfo info : Constant.CRM_RIGHT_ARRAY) {
			if (info.getFunctionStr().equals(rightCode)) {
				Intent intent = new Intent(main, Class.forName(info.getPacketName()));
				intent.putExtra("RightCode", rightCode);
				intent.putExtra("Title", info.getName());
				return AppStart.start(intent);
			}
		}
		throw new AssertionError("no tile " + rightCode);
	}

	/** Clicks a view and returns the screen the activity opens then (null if none). */
	public static Activity clickAndFollow(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		return AppStart.followNext(from, 5000);
	}

	/** Confirms the dialog shown last. */
	public static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_dialog_confirm).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Runs the service an intent starts, the way Android would, until the condition holds. */
	public static boolean runService(Activity from, Class<? extends android.app.Service> clz, Callable<Boolean> done) throws Exception {
		Intent started = shadowOf(from).getNextStartedService();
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
