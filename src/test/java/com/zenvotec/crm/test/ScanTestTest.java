/*
 * Drives the scan-position test screen and a pull-to-load list fragment under Robolectric. The
 * first test logs in and syncs into a temporary folder. It checks that scanning needs a base
 * position and that a base far away is refused. It then feeds the camera one synthetic frame
 * holding a QR code and passes the decoded result back to the scan screen. The second test hosts
 * the list fragment in a bare activity and loads a second page from its footer.
 */
package com.zenvotec.crm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 扫描定位测试 (M_TEST): the base position, the distance check and a scan whose camera frame
 * holds a generated QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTestTest {
	/**
	 * Fresh folder for each test; its root is the data location handed to loginAndSync.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	/**
	 * Each test's login starts the stub server, so it is stopped after every test.
	 */
	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void theBaseIsSetCheckedAndACodeScanned() throws Exception {
		Activity scan = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "扫描定位测试");
		// The screen object is the assertion message, so a failure names the activity that
		// actually opened.
		assertTrue(String.valueOf(scan), scan instanceof TestScanActivity);
		VisitJobs.tap(scan, R.id.scan_button);
		// Scanning before any base position is set only shows this toast.
		assertEquals("请先设置基准坐标", ShadowToast.getTextOfLatestToast());

		// The base is the current fix; a base one degree north is out of the 100 m range.
		VisitJobs.tap(scan, R.id.init_button);
		EditText lat = (EditText) scan.findViewById(R.id.lat_base_edit);
		String here = lat.getText().toString();
		// The latitude text starts with whole degrees before 度, so "30度16分" becomes "31度16分". One
		// degree of latitude is roughly 111 km.
		int d = here.indexOf("度");
		lat.setText((Integer.parseInt(here.substring(0, d)) + 1) + here.substring(d));
		VisitJobs.tap(scan, R.id.scan_button);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("您已经超出有效距离"));
		assertTrue(((TextView) scan.findViewById(R.id.scan_result)).getText().toString().contains("与基准位置的距离"));
		// Restoring the base text puts the current fix back inside the allowed range, so the scan
		// goes on to start the capture screen.
		lat.setText(here);
		VisitJobs.tap(scan, R.id.scan_button);
		ShadowActivity.IntentForResult open = shadowOf(scan).getNextStartedActivityForResult();
		assertNotNull(open);

		// The camera shows a frame (640x480, luminance first) holding a QR code.
		CaptureActivity capture = (CaptureActivity) AppStart.start(open.intent);
		// Calling surfaceCreated directly makes the capture activity open its camera, which the
		// test then reads from the private mCamera field.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, 300, 300);
		// Buffer sized like a 640x480 NV21 frame: 307200 luminance bytes plus 153600 chroma bytes.
		// Only the luminance plane is written, and the chroma bytes stay zero.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300x300 code is centred: (640-300)/2 = 170 and (480-300)/2 = 90, so it
				// covers x 170..469 and y 90..389.
				boolean black = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
				// A black module is luminance 0 and everything else is 255.
				frame[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		final Activity c = capture;
		// Decoding may finish off the test thread, so the test polls for up to 10 seconds until
		// the capture activity finishes itself.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return c.isFinishing();
			}
		}, 10000);
		assertEquals("6901234567892", shadowOf(capture).getResultIntent().getStringExtra("scancode"));
		// Robolectric does not route activity results on its own, so the capture result is handed
		// back to the scan screen by hand.
		shadowOf(scan).receiveResult(open.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertTrue(((TextView) scan.findViewById(R.id.time_text)).getText().toString().endsWith("秒"));
	}

	/**
	 * A plain Application replaces the app's own class, so this test needs no login, server or app
	 * start-up.
	 */
	@Test
	@Config(application = android.app.Application.class)
	public void thePullListShowsTheRowsLoadedAtItsEnd() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		PullListFragment fragment = new PullListFragment();
		// commitNow attaches the fragment at once, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView();
		// The fragment's private backing list is read so row texts can be checked against it.
		List<?> data = ReflectionHelpers.getField(fragment, "data");
		// Header, 30 rows, footer: the footer's 加载更多, below the last row, loads 30 more.
		AppStart.shownRow(list, 30);
		// Adapter position 31 is the footer: header at 0, rows at 1..30. Subtracting the first
		// visible position turns it into a child index.
		View footer = ((ViewGroup) list.getChildAt(31 - list.getFirstVisiblePosition())).getChildAt(0);
		assertEquals("加载更多", ((TextView) footer).getText().toString());
		AppStart.tapShown(footer);
		// 62 = header + 60 rows + footer, so one tap added exactly 30 rows.
		assertEquals(62, list.getCount());
		View row = AppStart.shownRow(list, 45);
		// The header shifts rows by one, so list position 45 shows data item 44.
		assertEquals(String.valueOf(data.get(44)), ((EditText) row.findViewById(R.id.edit_text)).getText().toString());
	}
}
