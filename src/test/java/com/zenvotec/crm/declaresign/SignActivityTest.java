package com.zenvotec.crm.declaresign;

import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXIndexPath;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A1 考勤打卡: sign from the menu tile, queued UpSign through SignService; its refusals and a failed send. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static void confirmDialogs() {
		// the sign confirm, and the "not located" confirm when the position has no address
		for (int i = 0; i < 2; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null || !dialog.isShowing()) {
				return;
			}
			((Button) dialog.findViewById(R.id.button_dialog_confirm)).performClick();
		}
	}

	private static void selectRow(SignActivity sign, int row) {
		YXIndexPath path = new YXIndexPath();
		path.setSection(0);
		path.setRow(row);
		sign.didSelectRowAtIndexPath(path);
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

	@Test
	public void signIsQueuedSentAndRefusedTwice() throws Exception {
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

		// no sign points set: the screen says so and closes
		PrefsSys.setTimecard("");
		SignActivity empty = start(tile);
		assertTrue(empty.isFinishing());
		assertEquals("考勤设置为空!", ShadowToast.getTextOfLatestToast());
	}
}
