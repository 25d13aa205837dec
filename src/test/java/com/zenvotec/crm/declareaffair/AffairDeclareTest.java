package com.zenvotec.crm.declareaffair;

import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 事由申报: the form's required fields and time order, then declare (into the next day), list (pending)
 * and delete against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AffairDeclareTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Opens the group screen and waits for the declared list's query. */
	private static AffairDeclareGroupActivity open(Intent tile) {
		AffairDeclareGroupActivity group = start(tile);
		// the declared list's query shows a progress dialog until its reply
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		// the tab underline marks the page shown
		com.zenvotec.testsupport.AppStart.assertShown(group.findViewById(R.id.image_slider_line));
		return group;
	}

	private static void pickToday(Activity screen, int rowId) throws Exception {
		tapShown(screen.findViewById(rowId));
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
	}

	@Test
	public void affairIsCheckedDeclaredListedAndDeleted() throws Exception {
		Activity main = login(startServer(), "zhangsan", "123456");
		Intent tile = clickTile(main, "事由申报");
		AffairDeclareGroupActivity group = open(tile);
		AffairActivity add = (AffairActivity) group.getLocalActivityManager().getActivity("test1");
		final AlreadyDeclareAffairActivity list = (AlreadyDeclareAffairActivity) group.getLocalActivityManager().getActivity("test2");
		final int before = list.mAffairQueryList.size();
		EditText reason = (EditText) add.findViewById(R.id.edit_leave_reason);

		// no dates, then no reason: refused before anything is sent
		reason.setText("拜访经销商");
		tapShown(add.findViewById(R.id.button_inside_2));
		assertEquals(add.getString(R.string.declare_please_input_time_interval), ShadowToast.getTextOfLatestToast());
		pickToday(add, R.id.relativelayout_start_date);
		pickToday(add, R.id.relativelayout_end_date);
		reason.setText("");
		tapShown(add.findViewById(R.id.button_inside_1));
		assertEquals(add.getString(R.string.declareaffair_affairactivity_please_input_affair), ShadowToast.getTextOfLatestToast());
		assertEquals(before, list.mAffairQueryList.size());

		// 13:30 to 11:00: refused on the same day, declared when it ends the next day
		reason.setText("拜访经销商");
		pickTime(add, R.id.relativelayout_start_time, 13, 30);
		pickTime(add, R.id.relativelayout_end_time, 11, 0);
		assertEquals(add.getString(R.string.declare_please_input_time_err_interval), ShadowToast.getTextOfLatestToast());
		tapShown(add.findViewById(R.id.button_inside_2));
		assertEquals(add.getString(R.string.declare_please_modify_time_interval), ShadowToast.getTextOfLatestToast());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(add, R.id.relativelayout_end_date, tomorrow);
		pickTime(add, R.id.relativelayout_end_time, 11, 0);
		assertEquals("11:00", ((TextView) add.findViewById(R.id.text_end_time_set)).getText().toString());

		// declared: the list gets it at once (the buttons ignore a second tap within 500 ms)
		tapShown(add.findViewById(R.id.button_inside_2));
		waitFor(() -> list.mAffairQueryList.size() == before + 1, 30000);
		assertEquals(add.getString(R.string.declareaffair_affairactivity_affair_submit_success), ShadowToast.getTextOfLatestToast());

		// the server holds it: a fresh screen lists it, pending
		final AlreadyDeclareAffairActivity list2 = (AlreadyDeclareAffairActivity) open(tile).getLocalActivityManager().getActivity("test2");
		assertEquals(before + 1, list2.mAffairQueryList.size());
		assertEquals("拜访经销商", list2.mAffairQueryList.get(0).getRemark());
		assertEquals(1, list2.mAffairQueryList.get(0).getState());

		// long press, confirm: deleted on the server and from the list
		ListView lv = (ListView) list2.findViewById(R.id.listview);
		com.zenvotec.testsupport.AppStart.assertShown(lv.getChildAt(0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> list2.getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_delete_success)
				.equals(ShadowToast.getTextOfLatestToast()), 30000);
		waitFor(() -> list2.mAffairQueryList.size() == before, 30000);
	}
}
