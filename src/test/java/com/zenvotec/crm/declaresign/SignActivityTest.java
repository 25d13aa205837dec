package com.zenvotec.crm.declaresign;

import static com.zenvotec.testsupport.AppStart.findAll;
import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static com.zenvotec.testsupport.AppStart.assertShown;
import static com.zenvotec.testsupport.AppStart.shownRow;
import static com.zenvotec.testsupport.AppStart.shownView;
import static com.zenvotec.testsupport.AppStart.tapRow;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 考勤打卡: sign from the menu tile, queued UpSign through SignService; its refusals and a failed send;
 * a sign with no location fix, the sign photo's minimum, and each sign row with its place and its time on one line.
 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@After
	public void tearDown() {
		StubServer.stop();
		System.clearProperty("baidu.location");
	}

	private static void confirmDialogs() throws Exception {
		// the sign confirm, and the "not located" confirm when the position has no address
		for (int i = 0; i < 2; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null || !dialog.isShowing()) {
				return;
			}
			tapShown(dialog.findViewById(R.id.button_dialog_confirm));
		}
	}

	/** Taps the row of the sign points (section 0: its list has the section's number as id). */
	private static void selectRow(SignActivity sign, int row) throws Exception {
		tapRow((AdapterView<?>) shownView(sign.getWindow().getDecorView(), 0), row);
	}

	/** The sign row shows the stand-in's place (text_4) with a size, and its time (text_2) on one line. */
	private static void assertPlace(SignActivity sign, int row) {
		View shown = shownRow((AdapterView<?>) shownView(sign.getWindow().getDecorView(), 0), row);
		View place = shown.findViewById(R.id.text_4);
		assertNotNull("no place in the sign row", place);
		assertShown(place);
		assertEquals("北纬23.12910度 东经113.26440度", ((TextView) place).getText().toString());
		assertEquals("time split over lines", 1, ((TextView) shown.findViewById(R.id.text_2)).getLineCount());
	}

	/** Runs the SignService the screen started, as the system would. */
	private static ServiceController<SignService> runSignService() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("SignService not started", intent);
		} while (!SignService.class.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildService(SignService.class, intent).create().startCommand(0, 1);
	}

	/** The texts of the screen's rows, built by their lists' adapters. */
	private static String rowTexts(Activity screen) {
		StringBuilder out = new StringBuilder();
		for (CornerListView list : findAll(screen.getWindow().getDecorView(), CornerListView.class)) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				for (TextView t : findAll(list.getAdapter().getView(i, null, list), TextView.class)) {
					out.append(t.getText()).append('|');
				}
			}
		}
		return out.toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the time takes the real width of its text (not the class: its photo decode needs java.io opened under NATIVE)
	public void signRowShowsItsTimeOnOneLineBesideItsPlace() throws Exception {
		System.setProperty("baidu.location", "23.1291,113.2644");
		SignActivity sign = start(clickTile(login(startServer(), "zhangsan", "123456"), "考勤打卡"));
		selectRow(sign, 0);
		confirmDialogs();
		assertPlace(sign, 0);
	}

	@Test
	public void signIsQueuedSentRefusedAndShownWithoutFix() throws Exception {
		System.setProperty("baidu.location", "23.1291,113.2644");
		Activity main = login(startServer(), "zhangsan", "123456");
		Intent tile = clickTile(main, "考勤打卡");
		SignActivity sign = start(tile);

		// 上午签到: saved with its time, sent as UpSign, acked
		selectRow(sign, 0);
		confirmDialogs();
		assertEquals(8, SignDB.getInstance().getSignTimebyType(GpsUtils.getWorkDate(), 1).length());
		ServiceController<SignService> service = runSignService();
		waitFor(() -> UploadInstanceDataDB.getInstance().getSignNum()[1] == 0, 30000);
		assertEquals(1, UploadInstanceDataDB.getInstance().getSignNum()[0]);
		service.destroy();
		assertPlace(sign, 0);

		// the same point again is refused
		selectRow(sign, 0);
		assertEquals(sign.getString(R.string.declaresign_signactivity_morning_signin_over), ShadowToast.getTextOfLatestToast());

		// 上午签退 with the server gone: kept in the queue
		StubServer.stop();
		selectRow(sign, 1);
		confirmDialogs();
		final ServiceController<SignService> failing = runSignService();
		waitFor(() -> !failing.get().isRunFlag(), 60000);
		assertEquals(1, UploadInstanceDataDB.getInstance().getSignNum()[1]);
		failing.destroy();

		// no location fix: 继续 on "未定位" saves the sign and shows it as a located sign does
		System.setProperty("baidu.location", "off");
		GpsBaidu.getInstance().requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		PrefsSys.setTimecard("1,2,3,4");
		SignActivity unlocated = start(tile);
		selectRow(unlocated, 2);
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		Button resume = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm);
		assertEquals("继续", resume.getText().toString());
		tapShown(resume);
		String time = SignDB.getInstance().getSignTimebyType(GpsUtils.getWorkDate(), 3);
		assertEquals(8, time.length());
		assertEquals(sign.getString(R.string.declaresign_signactivity_afternoon_signin_success), ShadowToast.getTextOfLatestToast());
		assertTrue(rowTexts(unlocated), rowTexts(unlocated).contains(time));

		// with sign photos, located again: the photo screen does not close before its one photo is taken;
		// once taken, the sign row shows the photo's place
		System.setProperty("baidu.location", "23.1291,113.2644");
		GpsBaidu.getInstance().requestLocation();
		PhotoStepTest.sdCard();
		PrefsSys.setSignPhoto(1);
		SignActivity withPhoto = start(tile);
		selectRow(withPhoto, 3);
		confirmDialogs();
		Intent open = shadowOf(withPhoto).getNextStartedActivity();
		SinglePhotoActivity photo = start(open);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		photo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("请至少拍照1张！", ShadowToast.getTextOfLatestToast());
		assertFalse(photo.isFinishing());
		PhotoStepTest.shoot(photo);
		photo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(withPhoto).receiveResult(open, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		assertPlace(withPhoto, 3);

		// no sign points set: the screen says so and closes
		PrefsSys.setTimecard("");
		SignActivity empty = start(tile);
		assertTrue(empty.isFinishing());
		assertEquals("考勤设置为空!", ShadowToast.getTextOfLatestToast());
	}
}
