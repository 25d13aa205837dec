package com.zenvotec.crm.declareleave;

import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static com.zenvotec.testsupport.AppStart.tapRow;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.declareaffair.DnAttendanceReportQueryProtocol;
import com.zenvotec.stub.server.StubServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 请假申报: apply for leave from the menu tile, see it pending, change it; a failed reply adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class LeaveDeclareTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Opens 请假申报 and waits for the declared list; the form is getActivity("test1"), the list "test2". */
	private static LeaveDeclareGroupActivity open(Intent tile) {
		LeaveDeclareGroupActivity group = start(tile);
		// the declared list's query shows a progress dialog until its reply
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		// the tab underline marks the page shown
		com.zenvotec.testsupport.AppStart.assertShown(group.findViewById(R.id.image_slider_line));
		return group;
	}

	/** Today's leave with this remark, through the form; waits until the declared list holds it. */
	private static void declare(Intent tile, String remark) throws Exception {
		LeaveDeclareGroupActivity group = open(tile);
		LeaveActivity add = (LeaveActivity) group.getLocalActivityManager().getActivity("test1");
		final AlreadyDeclareLeaveActivity list = (AlreadyDeclareLeaveActivity) group.getLocalActivityManager().getActivity("test2");
		final int before = list.mLeaveQueryList.size();
		fill(add, remark);
		tapShown(add.findViewById(R.id.button_inside_2));
		waitFor(() -> list.mLeaveQueryList.size() == before + 1, 30000);
	}

	private static DnAttendanceReportQueryProtocol newest(AlreadyDeclareLeaveActivity list) {
		return list.mLeaveQueryList.get(0);
	}

	private static void fill(LeaveActivity add, String remark) throws Exception {
		for (int row : new int[] {R.id.relativelayout_start_date, R.id.relativelayout_end_date}) {
			tapShown(add.findViewById(row));
			tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
		}
		((EditText) add.findViewById(R.id.edit_leave_reason)).setText(remark);
	}

	@Test
	public void leaveIsAppliedChangedAndAFailedReplyAddsNothing() throws Exception {
		Activity main = login(startServer(), "zhangsan", "123456");
		Intent tile = clickTile(main, "请假申报");
		declare(tile, "发烧");

		LeaveDeclareGroupActivity group = open(tile);
		final AlreadyDeclareLeaveActivity list = (AlreadyDeclareLeaveActivity) group.getLocalActivityManager().getActivity("test2");
		int count = list.mLeaveQueryList.size();
		assertEquals("发烧", newest(list).getRemark());
		assertEquals(2, newest(list).getType());
		assertEquals(1, newest(list).getState());

		// a pending one opens in the form; changed there, the list shows the change
		LeaveActivity add = (LeaveActivity) group.getLocalActivityManager().getActivity("test1");
		EditText reason = (EditText) add.findViewById(R.id.edit_leave_reason);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		tapRow(lv, 0);
		assertEquals("发烧", reason.getText().toString());
		reason.setText("头疼");
		tapShown(add.findViewById(R.id.button_inside_2));
		waitFor(() -> "头疼".equals(newest(list).getRemark()), 30000);
		assertEquals(count, list.mLeaveQueryList.size());

		// afternoon to the next morning: the end time is taken, and the list shows what was sent
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(add, R.id.relativelayout_start_date, today);
		pickDate(add, R.id.relativelayout_end_date, tomorrow);
		pickTime(add, R.id.relativelayout_start_time, 13, 30);
		pickTime(add, R.id.relativelayout_end_time, 11, 0);
		assertEquals("11:00", ((TextView) add.findViewById(R.id.text_end_time_set)).getText().toString());
		reason.setText("夜班");
		final int before = count;
		tapShown(add.findViewById(R.id.button_inside_2));
		waitFor(() -> list.mLeaveQueryList.size() == before + 1, 30000);
		String end = String.format("%tF 11:00", tomorrow);
		assertEquals(end, newest(list).getEndTime());
		count++;

		// the server gone: an error is shown, the list and the form keep what they had
		StubServer.stop();
		ShadowToast.reset();
		fill(add, "牙疼");
		tapShown(add.findViewById(R.id.button_inside_2));
		waitFor(() -> ShadowToast.getLatestToast() != null, 60000);
		assertEquals(count, list.mLeaveQueryList.size());
		assertEquals("牙疼", reason.getText().toString());
	}
}
