/*
 * Drives the route-plan screens: the month calendar, the day screen and the routine plan form,
 * plus the plan-check prompt that LinkService raises. openDay steps the calendar one month ahead
 * and taps the cell showing 15, trying each such cell until one starts a day screen whose Date
 * ends in -15. chooseShop fills the 门店拜访 row by running the shop chooser and handing its result
 * back by hand. The main test reads CalendarPlanDB by date after each save or delete, and stops
 * StubServer before a last save to check that a failed reply stores nothing.
 */
package com.zenvotec.crm.routeplan;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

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

/** 线路计划: plan a day from the calendar (门店拜访 with its shops), delete it, and the plan-check prompt. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {
	/**
	 * The screen reached by login; the calendar is opened from its 线路计划 tile, and tearDown
	 * destroys it.
	 */
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		mMain = loginToMain(startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		// The main screen is destroyed before StubServer stops, the reverse of the order setUp
		// built them in.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
		StubServer.stop();
	}

	/** The day screen of the 15th of next month, reached through the calendar's shown month arrow and day. */
	private RoutePlanActivity openDay() throws Exception {
		RouteCalendarActivity calendar = (RouteCalendarActivity) start(clickTile(mMain, "线路计划"));
		TextView month = (TextView) calendar.findViewById(R.id.text_date);
		String shown = month.getText().toString();
		tapShown(calendar.findViewById(R.id.image_add));
		// A changed title proves the forward arrow moved the calendar to the next month before its
		// grid is searched.
		assertNotEquals(shown, month.getText().toString());
		List<GridView> grids = new ArrayList<GridView>();
		collect(calendar.getWindow().getDecorView(), GridView.class, grids);
		// The last GridView found in the window tree is taken as the grid of the shown month.
		GridView grid = grids.get(grids.size() - 1);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Only laid-out cells are checked; a cell labelled 15 that starts no screen or another
			// date is passed over and the search goes on.
			if (!"15".equals(((TextView) cell.findViewById(R.id.text_date)).getText().toString())) {
				continue;
			}
			// Adding the first visible position turns the child index into the adapter position
			// that tapRow wants.
			tapRow(grid, grid.getFirstVisiblePosition() + i);
			Intent day = shadowOf(calendar).getNextStartedActivity();
			// Date ends in -15 only for the 15th, so the day screen returned is always that day.
			if (day != null && day.getStringExtra("Date").endsWith("-15")) {
				return (RoutePlanActivity) start(day);
			}
		}
		throw new AssertionError("no 15th in the calendar");
	}

	/** 门店拜访 (work target 0) wants its shops: 选择门店, a shop of the franchiser, 添加. */
	private static void chooseShop(RoutinePlanActivity plan) throws Exception {
		ListView works = (ListView) plan.findViewById(R.id.cornerlistview);
		// Row 0 must be 门店拜访; its third text is the 选择门店 control that opens the shop chooser.
		TextView choose = (TextView) works.getChildAt(0).findViewById(R.id.text_one_line_item_3);
		assertEquals("门店拜访", ((TextView) works.getChildAt(0).findViewById(R.id.text_one_line_item_1)).getText().toString());
		tapShown(choose);
		Intent chooser = shadowOf(plan).getNextStartedActivity();
		Activity shops = start(chooser);
		ListView list = (ListView) shops.findViewById(R.id.listview);
		tapRow(list, 0);
		// The bottom button confirms the first shop and sets the chooser's result.
		tapShown(shops.findViewById(R.id.button_bottom_4));
		// Robolectric does not route results between screens, so the chooser's result intent is
		// delivered to the form with RESULT_OK by hand.
		shadowOf(plan).receiveResult(chooser, Activity.RESULT_OK, shadowOf(shops).getResultIntent());
	}

	/** The calendar made anew (the phone turned) on next month titles the month its grid shows. */
	@Test
	public void turnedCalendarTitlesItsMonth() throws Exception {
		RouteCalendarActivity calendar = (RouteCalendarActivity) start(clickTile(mMain, "线路计划"));
		tapShown(calendar.findViewById(R.id.image_add));
		String next = ((TextView) calendar.findViewById(R.id.text_date)).getText().toString();
		Bundle saved = new Bundle();
		// Saving state and building a new calendar from the same intent and bundle repeats what
		// the system does when the phone turns.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(calendar, saved);
		Activity again = Robolectric.buildActivity(RouteCalendarActivity.class, calendar.getIntent()).setup(saved).visible().get();
		assertEquals(next, ((TextView) again.findViewById(R.id.text_date)).getText().toString());
	}

	/** The plan-check prompt opens the check list; a day is planned and deleted; an end before the start
	 * or a failed reply stores nothing. */
	@Test
	public void plannedDayIsStoredAndDeleted() throws Exception {
		// the session starts the link service (as the system runs it); it polls every 5 minutes
		Intent link = null;
		// getNextStartedService consumes the queue; the loop drains it and keeps the last
		// LinkService intent found.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (LinkService.class.getName().equals(i.getComponent().getClassName())) {
				link = i;
			}
		}
		assertNotNull("link service started", link);
		Robolectric.buildService(LinkService.class, link).create().startCommand(0, 1);
		// Advances the looper clock by one poll interval so the service's timed poll runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// A one-item array holds the result, since the lambda may only use effectively final
		// locals.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each try drains the started activities and keeps any intent with PromptType 2; the
			// wait ends once one is found.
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
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		// Confirming the prompt's dialog starts the check list, which is then started by hand.
		CalendarCheckActivity check = (CalendarCheckActivity) start(shadowOf(dialog).getNextStartedActivity());
		ListView checks = (ListView) check.findViewById(R.id.listview);
		assertTrue(checks.getAdapter().getCount() > 0);
		String text = "";
		for (int i = 0; i < checks.getAdapter().getCount(); i++) {
			// Joins the status text of a fresh view of every row; the joined text is also the
			// failure message.
			text += ((TextView) checks.getAdapter().getView(i, null, checks).findViewById(R.id.text_two_line_item_5)).getText();
		}
		assertTrue(text, text.contains("审核驳回"));
		// Clears the leftover started activities so later getNextStartedActivity calls return only
		// intents started after this point.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		RoutePlanActivity day = openDay();
		String date = day.getIntent().getStringExtra("Date");
		tapShown(day.findViewById(R.id.button_common_right));
		RoutinePlanActivity plan = (RoutinePlanActivity) start(shadowOf(day).getNextStartedActivity());
		tapShown(plan.findViewById(R.id.button_common_right));
		// Saving before a shop is chosen must be refused with a toast naming the missing shops of
		// 门店拜访.
		assertEquals(plan.getString(R.string.please_select) + "门店拜访门店", ShadowToast.getTextOfLatestToast());
		chooseShop(plan);
		assertShown(plan.findViewById(R.id.edit_remark));
		tapShown(plan.findViewById(R.id.button_common_right));
		waitFor(plan::isFinishing, 30000);
		assertEquals(1, CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).size());
		// The second argument 0 is passed on every lookup; the stored work string must begin with
		// the expected prefix.
		assertTrue(CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).get(0).getWork().startsWith("M_D_MDBF&"));

		// A new day screen from a copy of the intent reloads the day from the database, showing
		// the saved plan.
		RoutePlanActivity again = (RoutePlanActivity) start(new Intent(day.getIntent()));
		ListView list = (ListView) again.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertShown(list.getChildAt(0));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		// Delete runs after the confirm; the wait ends when the list empties, and the database is
		// then checked too.
		waitFor(() -> list.getAdapter().getCount() == 0, 30000);
		assertEquals(0, CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).size());

		tapShown(day.findViewById(R.id.button_common_right));
		RoutinePlanActivity late = (RoutinePlanActivity) start(shadowOf(day).getNextStartedActivity());
		tapShown(late.findViewById(R.id.text_end_date_set));
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.view_wheelview_year);
		// Moving the end year one item back puts the end date before the start, which a save must
		// refuse.
		year.setCurrentItem(year.getCurrentItem() - 1);
		tapShown(picker.findViewById(R.id.button_datetime_sure));
		tapShown(late.findViewById(R.id.button_common_right));
		assertEquals(late.getString(R.string.starttime_cannot_latter_endtime), ShadowToast.getTextOfLatestToast());

		// A new form from the same intent starts without the end-date change made on the previous
		// one.
		RoutinePlanActivity failing = (RoutinePlanActivity) start(new Intent(late.getIntent()));
		chooseShop(failing);
		// StubServer is stopped after the shop is chosen, so only the save request fails.
		StubServer.stop();
		tapShown(failing.findViewById(R.id.button_common_right));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
		assertFalse(failing.isFinishing());
		// A failed save keeps the form open and leaves no plan stored for that date.
		assertEquals(0, CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 0).size());
	}
}
