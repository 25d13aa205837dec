package com.zenvotec.crm.routemanage;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.memomanage.NotesTestSupport;
import com.zenvotec.crm.views.mycalendar.CalendarView;
import com.zenvotec.stub.server.StubServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 线路管理 → a route → 日期绑定: a day is bound, and tapped again un-bound, in the app and the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the grid's rows take the real height of their text
public class CalendarBindTest {
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		mMain = loginToMain("http://127.0.0.1:" + NotesTestSupport.startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Taps this day of the shown month unless only looking; returns the day's mark. */
	private static String day(CalendarBindActivity bind, int day, boolean tap) throws Exception {
		GridView grid = (GridView) ((ViewFlipper) bind.findViewById(R.id.flipper_content)).getCurrentView();
		int position = ((CalendarView) grid.getAdapter()).getStartPositon() + day - 1;
		if (tap) {
			tapRow(grid, position);
		}
		return ((TextView) shownRow(grid, position).findViewById(R.id.text_describe)).getText().toString();
	}

	/** The shown month's grid: all its cells laid out at once, each inside the grid and above the cell a week on. */
	private static GridView wholeMonth(CalendarBindActivity bind) {
		GridView grid = (GridView) ((ViewFlipper) bind.findViewById(R.id.flipper_content)).getCurrentView();
		assertEquals(grid.getCount(), grid.getChildCount());
		for (int i = 0; i < grid.getCount(); i++) {
			int limit = i + 7 < grid.getCount() ? grid.getChildAt(i + 7).getTop() : grid.getHeight();
			assertTrue("cell " + i + " is cut or under the next week", grid.getChildAt(i).getBottom() <= limit);
		}
		return grid;
	}

	/** The stand-in's Calendar rows of this route on this day. */
	private static int storedDays(String date, int routeId) throws Exception {
		int n = 0;
		for (Object o : NotesTestSupport.stored("Calendar")) {
			n += date.equals(((JSONObject) o).getString("date")) && ((JSONObject) o).getIntValue("id") == routeId ? 1 : 0;
		}
		return n;
	}

	/** A free day is bound (绑定成功, marked, stored as yyyy-MM-dd); tapped again it is un-bound (解绑成功) from both stores. */
	@Test
	public void boundDayUnbindsOnSecondTap() throws Exception {
		RouteManageListActivity list = (RouteManageListActivity) start(clickTile(mMain, "线路管理"));
		tapRow((ListView) list.findViewById(R.id.listview), 0);
		int routeId = RouteDB.getInstance().getAllRouteInfo().get(0).getId();
		RouteDetailActivity detail = (RouteDetailActivity) NotesTestSupport.next(list);
		tapShown(shownView(detail.getWindow().getDecorView(), R.id.button_bottom_2));
		CalendarBindActivity bind = (CalendarBindActivity) NotesTestSupport.next(detail);

		// the stand-in's days run to today+30: 40 days on (41 for a Saturday, the last of its week) is free and within
		// the three months allowed
		Calendar day = Calendar.getInstance();
		int months = -(day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH));
		day.add(Calendar.DAY_OF_MONTH, 40);
		day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? 1 : 0);
		for (months += day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH); months > 0; months--) {
			tapShown(bind.findViewById(R.id.image_add));
		}
		int dom = day.get(Calendar.DAY_OF_MONTH);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		String marked = bind.getString(R.string.routemanage_already_bind);

		String bound = bind.getString(R.string.routemanage_calendarbindactivity_bind_success);
		day(bind, dom, true);
		assertTrue(waitFor(() -> bound.equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(marked, day(bind, dom, false));
		assertEquals(1, storedDays(date, routeId));
		// the whole month shows, and the bound day, not the last of its week, shows its word with a size
		GridView grid = wholeMonth(bind);
		int position = ((CalendarView) grid.getAdapter()).getStartPositon() + dom - 1;
		assertNotEquals(6, position % 7);
		assertShown(grid.getChildAt(position).findViewById(R.id.text_describe));

		String unbound = bind.getString(R.string.routemanage_calendarbindactivity_unbind_success);
		day(bind, dom, true);
		assertTrue(waitFor(() -> unbound.equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertNotEquals(marked, day(bind, dom, false));
		assertEquals(0, CalendarDB.getInstance().getRouteIdByDate(date));
		assertEquals(0, storedDays(date, routeId));
	}
}
