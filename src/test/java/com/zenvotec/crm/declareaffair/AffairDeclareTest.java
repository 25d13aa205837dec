package com.zenvotec.crm.declareaffair;

import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A2 事由申报: the form's required fields, then declare, list (pending) and delete against the stand-in. */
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
		return group;
	}

	private static void pickToday(Activity screen, int rowId) {
		screen.findViewById(rowId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure).performClick();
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
		add.findViewById(R.id.button_inside_2).performClick();
		assertEquals(add.getString(R.string.declare_please_input_time_interval), ShadowToast.getTextOfLatestToast());
		pickToday(add, R.id.relativelayout_start_date);
		pickToday(add, R.id.relativelayout_end_date);
		reason.setText("");
		add.findViewById(R.id.button_inside_1).performClick();
		assertEquals(add.getString(R.string.declareaffair_affairactivity_please_input_affair), ShadowToast.getTextOfLatestToast());
		assertEquals(before, list.mAffairQueryList.size());

		// declared: the list gets it at once (the buttons ignore a second tap within 500 ms)
		reason.setText("拜访经销商");
		Thread.sleep(600);
		add.findViewById(R.id.button_inside_2).performClick();
		waitFor(() -> list.mAffairQueryList.size() == before + 1, 30000);
		assertEquals(add.getString(R.string.declareaffair_affairactivity_affair_submit_success), ShadowToast.getTextOfLatestToast());

		// the server holds it: a fresh screen lists it, pending
		final AlreadyDeclareAffairActivity list2 = (AlreadyDeclareAffairActivity) open(tile).getLocalActivityManager().getActivity("test2");
		assertEquals(before + 1, list2.mAffairQueryList.size());
		assertEquals("拜访经销商", list2.mAffairQueryList.get(0).getRemark());
		assertEquals(1, list2.mAffairQueryList.get(0).getState());

		// long press, confirm: deleted on the server and from the list
		ListView lv = (ListView) list2.findViewById(R.id.listview);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
		waitFor(() -> list2.getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_delete_success)
				.equals(ShadowToast.getTextOfLatestToast()), 30000);
		waitFor(() -> list2.mAffairQueryList.size() == before, 30000);
	}
}
