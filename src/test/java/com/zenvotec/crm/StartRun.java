package com.zenvotec.crm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the manifest's launcher activity, lets the splash pass, prints what the next
 * screen shows (visible texts and view ids) and writes it to target/start.png.
 * Run by name only: mvn test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void start() throws Exception {
		int port = startServer();
		String user = System.getProperty("start.user");
		Activity screen;
		if (user != null && port > 0) {
			// -Dstart.user=zhangsan -Dstart.password=123456: log in as that user of the stand-in's data
			// file (on a phone's IMEI, as the device would) and show the main screen once base info is synced.
			AppStart.asPhone("860000000000001");
			screen = AppStart.loginToMain("http://127.0.0.1:" + port, user, System.getProperty("start.password", ""));
			System.out.println("== logged in as " + user + ", base info synced");
		} else {
			screen = AppStart.launch();
			if (port > 0) {
				// The app reaches the stand-in only through its own setting.
				AppStart.useServer("http://127.0.0.1:" + port);
				System.out.println("== login URL set to http://127.0.0.1:" + port);
			}
		}
		System.out.println("== " + screen.getClass().getName());
		printViews(screen.getWindow().getDecorView(), "");
		List<ViewPager> pagers = new ArrayList<ViewPager>();
		AppStart.collect(screen.getWindow().getDecorView(), ViewPager.class, pagers);
		if (!pagers.isEmpty()) {
			// build every menu page, then print them all
			pagers.get(0).setOffscreenPageLimit(pagers.get(0).getAdapter().getCount());
			ShadowLooper.idleMainLooper();
			System.out.println("== menu pages");
			printViews(pagers.get(0), "");
		}
		File png = writePng(screen, new File("target/start.png"));
		System.out.println("== screen written to " + png.getPath());
	}

	/** Starts the server stand-in when it is on the class path; returns its port, or 0. */
	private static int startServer() {
		try {
			Class<?> server = Class.forName("com.zenvotec.stub.server.StubServer");
			return (Integer) server.getMethod("start", int.class, String.class, String.class)
					.invoke(null, 0, "stubs/server/data", "target/server-store");
		} catch (ClassNotFoundException e) {
			return 0;
		} catch (Exception e) {
			System.out.println("== server stand-in not started: " + e);
			return 0;
		}
	}

	static void printViews(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = "#" + v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				id = "#" + v.getId();
			}
		}
		String text = "";
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			text = " \"" + tv.getText() + "\"";
			if (v instanceof EditText && tv.getText().length() == 0 && tv.getHint() != null) {
				text = " hint \"" + tv.getHint() + "\"";
			}
		}
		if (id.length() > 0 || text.length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + id + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printViews(g.getChildAt(i), indent + "  ");
			}
		}
	}

	static File writePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
