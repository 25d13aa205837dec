/*
 * Drives the week-plan screens end to end under Robolectric against a local stub server that is
 * started before each test and stopped after it. The main test opens the plan list and starts a
 * new plan from the popup's first choice. It checks that an empty form is refused, fills date,
 * route, shop and content by handing results back to the detail screen, then checks the stored
 * record and that the list grew. It then logs in as a manager to add a comment and logs back in as
 * the owner to read it. switchTo and openComments hold the login and navigation steps that the
 * main test repeats.
 */
package com.zenvotec.crm.weekschedule;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvotec.crm.MainViewManage;
import com.zenvotec.crm.R;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 计划总结: a week plan added from the menu tile is stored by the server and joins the list; a
 * manager's comment on it (计划总结(经理)) shows under the plan's 点评 for its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekScheduleTest {
	private int mPort;

	@Before
	public void setUp() throws Exception {
		// Both switchTo and login(mPort, ...) build their server address from this port.
		mPort = startServer();
	}

	@After
	public void tearDown() {
		// Stopping after each test lets the next setUp start a fresh server.
		StubServer.stop();
	}

	/** From the program's start, logs in as another user (confirming the switch); returns the main screen after its sync. */
	private Activity switchTo(String user, boolean offeredUpdate) throws Exception {
		Activity login = AppStart.launch();
		// The server address is set before the login tap, so the login request goes to the local
		// server.
		AppStart.useServer("http://127.0.0.1:" + mPort);
		((EditText) login.findViewById(R.id.edit_name)).setText(user);
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		tap(login.findViewById(R.id.login_btn));
		// Confirms the user-switch dialog that the login tap raises.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		Activity next = AppStart.followNext(login, 30000);
		// Callers pass true for wangwu and false for zhangsan.
		if (offeredUpdate) {
			// 以后再说: the login goes on
			UpdateActivity update = (UpdateActivity) next;
			tap(update.findViewById(R.id.btn_update_delay));
			// The update screen's result is not delivered by itself, so it is handed back to the
			// login screen, which then opens the next screen.
			shadowOf(login).receiveResult(update.getIntent(), Activity.RESULT_OK, shadowOf(update).getResultIntent());
			next = AppStart.followNext(login, 30000);
		}
		final Activity main = next;
		// Waits up to 60 s for the main screen's ack type to become 1, which is taken as the end
		// of its sync.
		waitFor(() -> MainViewManage.getInstance(main).getAckType() == 1, 60000);
		return main;
	}

	/** Opens the plan of row 0 of a plan list, then its 点评 (comment list). */
	private static CommentListActivity openComments(Activity main, String tile) throws Exception {
		QueryWeekScheduleListActivity list = openTile(main, tile);
		// Waits for the loading dialog to close, so the list is filled before row 0 is tapped.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		AppStart.tapRow(lv, 0);
		WeekScheduleDetailActivity plan = next(list);
		clickTitleRight(plan);
		return next(plan);
	}

	@Test
	public void weekPlanIsAddedAndListed() throws Exception {
		QueryWeekScheduleListActivity list = openTile(login(mPort, "zhangsan"), "计划总结");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// The count is taken first because the server data may already hold plans, so the later
		// check is relative.
		int before = lv.getAdapter().getCount();

		clickTitleRight(list);
		// Tapping the title's right button shows a popup, and its first row opens a blank plan.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.listview);
		AppStart.tapRow(choices, 0);
		WeekScheduleDetailActivity plan = next(list);

		tap(plan.findViewById(R.id.btn_submit));
		// Submitting with nothing filled in must show the select-plan toast.
		assertEquals(plan.getString(R.string.weekschedule_detail_activity_select_plan), ShadowToast.getTextOfLatestToast());

		tap(plan.findViewById(R.id.text_date));
		// The date picker is not run; its result is handed back with today's date under "Date".
		shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Date", GpsUtils.getDate()));
		((EditText) plan.findViewById(R.id.edit_route)).setText("湖滨线");
		tap(plan.findViewById(R.id.text_shop));
		// The shop picker's answer is two parallel lists: one shop with id 1, named 湖滨店.
		shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putIntegerArrayListExtra("ShopIdList", new ArrayList<Integer>(Arrays.asList(1)))
				.putStringArrayListExtra("ShopNameList", new ArrayList<String>(Arrays.asList("湖滨店"))));
		((EditText) plan.findViewById(R.id.edit_content)).setText("拜访湖滨线门店");
		tap(plan.findViewById(R.id.btn_submit));
		// The detail screen finishes only after the submit is done; the server's last stored
		// WeekSchedule must have type 1 and the route entered.
		waitFor(() -> plan.isFinishing(), 30000);
		assertEquals(1, lastStored("WeekSchedule").getIntValue("type"));
		assertEquals("湖滨线", lastStored("WeekSchedule").getString("routeName"));

		// The list gets the detail's result by hand; after that it holds one more row, with the
		// new plan first.
		shadowOf(list).receiveResult(plan.getIntent(), Activity.RESULT_OK, shadowOf(plan).getResultIntent());
		assertEquals(before + 1, lv.getAdapter().getCount());
		assertEquals("拜访湖滨线门店", ((FormWeekSchedule) lv.getAdapter().getItem(0)).getContent());

		// 王五 comments on it from 计划总结(经理); 张三 finds the comment, not yet replied to, under 点评
		CommentListActivity managerView = openComments(switchTo("wangwu", true), "计划总结(经理)");
		clickTitleRight(managerView);
		AddCommentActivity comment = next(managerView);
		edits(comment).get(0).setText("路线安排合理");
		click(comment, comment.getString(R.string.submit));
		// Submitting a comment asks for confirmation first.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> comment.isFinishing(), 30000);
		// zhangsan is not offered an update.
		CommentListActivity ownerView = openComments(switchTo("zhangsan", false), "计划总结");
		ListView comments = (ListView) ownerView.findViewById(R.id.listview);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("路线安排合理", ((FormComment) comments.getAdapter().getItem(0)).getContent());
	}

	/** A new plan's 日期 opens the calendar with no day chosen; 确定 before tapping a day keeps it open. */
	@Test
	public void calendarConfirmWithNoDayStaysOpen() throws Exception {
		QueryWeekScheduleListActivity list = openTile(login(mPort, "zhangsan"), "计划总结");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		clickTitleRight(list);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppStart.tapRow((ListView) popup.getContentView().findViewById(R.id.listview), 0);
		WeekScheduleDetailActivity plan = next(list);
		tap(plan.findViewById(R.id.text_date));
		CalendarActivity calendar = next(plan);
		clickTitleRight(calendar);
		// The calendar must still be open after confirming with no day tapped.
		assertFalse(calendar.isFinishing());
	}
}
