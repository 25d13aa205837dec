/*
 * Logs in and opens four query screens from their menu tiles: 实时点名, 业务员状态, 走访轨迹 and 越界提醒. Each
 * result is checked as a started intent, a table or a map. Last, the stub server is stopped, and
 * the roll call query must then show a toast and start nothing. The helpers share one pattern:
 * wait for a screen to start its next screen, read that intent's extras, then start it and count
 * the rows of its table.
 */
package com.zenvotec.crm.declaresign;

import static com.zenvotec.testsupport.AppStart.findAll;
import static com.zenvotec.crm.declaresign.AttendanceTestSupport.*;
import static com.zenvotec.crm.memomanage.NotesTestSupport.pickTime;
import static com.zenvotec.crm.memomanage.NotesTestSupport.row;
import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.map.baidu.BDMapDrawPointActivity;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 实时点名, 业务员状态, 走访轨迹, 越界提醒: each query from its tile; a failed query stays put. */
@RunWith(RobolectricTestRunner.class)
public class QueryScreensTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Peeks without taking the intent, so the poll leaves it queued; once one appears, it is taken
	 * and returned.
	 */
	private static Intent waitStarted(final Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 30000);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * A TableView holds its rows in a nested ListView, so its row count is that list's adapter
	 * count.
	 */
	private static int tableRows(Activity screen) {
		TableView table = (TableView) screen.findViewById(R.id.table_collect);
		return findAll(table, ListView.class).get(0).getAdapter().getCount();
	}

	/** Picks the salesman by name in the screen's first spinner. */
	private static void pickSalesman(Activity screen, String name) {
		// Takes the first Spinner found in the window's view tree and matches the name against
		// each item's toString.
		Spinner spinner = findAll(screen.getWindow().getDecorView(), Spinner.class).get(0);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (name.equals(spinner.getAdapter().getItem(i).toString())) {
				spinner.setSelection(i);
				// Runs the main looper so the spinner's selection listener sees the new choice
				// before the query button is tapped.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails when no item matches, so a missing salesman is not queried under another name.
		throw new AssertionError("no salesman " + name);
	}

	@Test
	public void queriesOpenTheirResultsAndMaps() throws Exception {
		Activity main = login(startServer(), "zhangsan", "123456");

		// 实时点名: everyone's latest position, in a table and on the map
		RollcallActivity rollcall = start(clickTile(main, "实时点名"));
		tapShown(rollcall.findViewById(R.id.button_bottom_4));
		Intent rollcallDetail = waitStarted(rollcall);
		// The detail intent carries the whole result list; its size is then compared with the
		// table's rows and with the map's longitude array.
		ArrayList<?> people = (ArrayList<?>) rollcallDetail.getExtras().get("rollcallQuery");
		assertFalse(people.isEmpty());
		RollcallDetailActivity rollcallTable = start(rollcallDetail);
		assertEquals(people.size(), tableRows(rollcallTable));
		tapShown(rollcallTable.findViewById(R.id.button_common_right));
		Intent map = shadowOf(rollcallTable).getNextStartedActivity();
		assertEquals(BDMapDrawPointActivity.class.getName(), map.getComponent().getClassName());
		// One longitude is passed per person, so the map draws one point for each row.
		assertEquals(people.size(), map.getIntArrayExtra("POILon").length);
		start(map);

		// 业务员状态: one salesman's shops
		SalesWorkStatusActivity status = start(clickTile(main, "业务员状态"));
		pickSalesman(status, "李四");
		tapShown(status.findViewById(R.id.button_inside_2));
		Intent statusDetail = waitStarted(status);
		// The chosen spinner name is passed on unchanged to the detail screen.
		assertEquals("李四", statusDetail.getStringExtra("salesName"));
		assertFalse(((ArrayList<?>) statusDetail.getExtras().getSerializable("WorkStatusQuery")).isEmpty());
		start(statusDetail);

		// 走访轨迹: today's track, in a table and as a track on the map
		VistTrajectoryActivity trajectory = start(clickTile(main, "走访轨迹"));
		pickSalesman(trajectory, "李四");
		// an end time before the start (08:00) is refused, and the query keeps the end time 18:00
		pickTime(row(trajectory, trajectory.getString(R.string.end_time)).findViewById(R.id.text_2), 7);
		assertEquals(trajectory.getString(R.string.declare_please_input_time_err_interval), ShadowToast.getTextOfLatestToast());
		tapShown(trajectory.findViewById(R.id.button_bottom_4));
		Intent trackDetail = waitStarted(trajectory);
		ArrayList<?> points = (ArrayList<?>) trackDetail.getExtras().get("DnTrackQuery");
		assertFalse(points.isEmpty());
		VistTrajectoryDetailActivity trackTable = start(trackDetail);
		assertEquals(points.size(), tableRows(trackTable));
		tapShown(trackTable.findViewById(R.id.button_common_right));
		Intent trackMap = shadowOf(trackTable).getNextStartedActivity();
		// The track's map is started with MapType 1; the assertion's default of 0 would fail the
		// test if the extra were missing.
		assertEquals(1, trackMap.getIntExtra("MapType", 0));
		start(trackMap);

		// 越界提醒: today's over-bound records
		final OverBoundActivity overBound = start(clickTile(main, "越界提醒"));
		tapShown(overBound.findViewById(R.id.search_btn));
		// Results arrive asynchronously, so this polls until the table has rows.
		waitFor(() -> tableRows(overBound) > 0, 30000);

		// the server gone: the roll call shows an error and opens nothing
		StubServer.stop();
		// Clears earlier toasts so that only a toast from this failed query can end the wait.
		ShadowToast.reset();
		tapShown(rollcall.findViewById(R.id.button_bottom_4));
		waitFor(() -> ShadowToast.getLatestToast() != null, 60000);
		// A failed query must leave the screen where it is and start no result screen.
		assertNull(shadowOf(rollcall).getNextStartedActivity());
	}
}
