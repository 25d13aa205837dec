package com.zenvotec.crm.routeplan;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.link.LinkService;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.stub.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H5 线路计划: plan a day from the calendar, delete it, and the plan-check prompt. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		mMain = loginToMain(startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The day screen of the 15th of next month, reached through the calendar. */
	private RoutePlanActivity openDay() throws Exception {
		RouteCalendarActivity calendar = (RouteCalendarActivity) start(clickTile(mMain, "线路计划"));
		calendar.findViewById(R.id.image_add).performClick();
		List<GridView> grids = new ArrayList<GridView>();
		collect(calendar.getWindow().getDecorView(), GridView.class, grids);
		GridView grid = grids.get(grids.size() - 1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Intent day;
			grid.performItemClick(null, i, i);
			day = shadowOf(calendar).getNextStartedActivity();
			if (day != null && day.getStringExtra("Date").endsWith("-15")) {
				return (RoutePlanActivity) start(day);
			}
		}
		throw new AssertionError("no 15th in the calendar");
	}

	/** The plan-check prompt opens the check list; a day is planned and deleted; an end before the start
	 * or a failed reply stores nothing. */
	@Test
	public void plannedDayIsStoredAndDeleted() throws Exception {
		// the session starts the link service (as the system runs it); it polls every 5 minutes
		Intent link = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (LinkService.class.getName().equals(i.getComponent().getClassName())) {
				link = i;
			}
		}
		assertNotNull("link service started", link);
		Robolectric.buildService(LinkService.class, link).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getIntExtra("PromptType", -1) == 2) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 30000);
		Intent prompt = found[0];
		assertNotNull("plan check prompt", prompt);
		Activity dialog = start(prompt);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
		CalendarCheckActivity check = (CalendarCheckActivity) start(shadowOf(dialog).getNextStartedActivity());
		ListView checks = (ListView) check.findViewById(R.id.listview);
		assertTrue(checks.getAdapter().getCount() > 0);
		String text = "";
		for (int i = 0; i < checks.getAdapter().getCount(); i++) {
			text += ((TextView) checks.getAdapter().getView(i, null, checks).findViewById(R.id.text_two_line_item_5)).getText();
		}
		assertTrue(text, text.contains("审核驳回"));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		RoutePlanActivity day = openDay();
		String date = day.getIntent().getStringExtra("Date");
		day.findViewById(R.id.button_common_right).performClick();
		RoutinePlanActivity plan = (RoutinePlanActivity) start(shadowOf(day).getNextStartedActivity());
		plan.findViewById(R.id.button_common_right).performClick();
		waitFor(plan::isFinishing, 30000);
		assertEquals(1, CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).size());

		RoutePlanActivity again = (RoutePlanActivity) start(new Intent(day.getIntent()));
		ListView list = (ListView) again.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0, 30000);
		assertEquals(0, CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).size());

		Thread.sleep(510); // the button drops taps less than 500 ms apart
		day.findViewById(R.id.button_common_right).performClick();
		RoutinePlanActivity late = (RoutinePlanActivity) start(shadowOf(day).getNextStartedActivity());
		late.findViewById(R.id.text_end_date_set).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.view_wheelview_year);
		year.setCurrentItem(year.getCurrentItem() - 1);
		picker.findViewById(R.id.button_datetime_sure).performClick();
		late.findViewById(R.id.button_common_right).performClick();
		assertEquals(late.getString(R.string.starttime_cannot_latter_endtime), ShadowToast.getTextOfLatestToast());

		RoutinePlanActivity failing = (RoutinePlanActivity) start(new Intent(late.getIntent()));
		StubServer.stop();
		failing.findViewById(R.id.button_common_right).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
		assertFalse(failing.isFinishing());
		assertEquals(0, CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).size());
	}
}
