/*
 * Drives the daily-contribution tile under Robolectric. It logs in and syncs with a temporary
 * folder as root, then opens the tile's franchiser list. Tapping the first row reaches the
 * contribution group screen. The test checks that saving with no counts only shows a toast. It
 * then types a count into the first commodity row that has one and waits for the stored DayDevote
 * record. The stub server is stopped after each test.
 */
package com.zenvotec.crm.visit.managercheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.memomanage.DailyContributionGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 每日贡献量: a franchiser's counts per commodity, refused when empty, sent as UpDayDevote. */
@RunWith(RobolectricTestRunner.class)
public class DayDevoteTest {
	/**
	 * A new folder per test is handed to loginAndSync as its root, and JUnit deletes it when the
	 * test ends.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aFranchisersDailyCountsAreSent() throws Exception {
		Activity list = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "每日贡献量");
		assertTrue(String.valueOf(list), list instanceof FranchiserAcitivity);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		AppStart.tapRow(lv, 0);
		Activity group = AppStart.followNext(list, 5000);
		assertTrue(String.valueOf(group), group instanceof DailyContributionGroupActivity);

		// Saving before any count is typed must be refused with the empty-record toast rather than
		// stored.
		AppStart.tapShown(group.findViewById(R.id.button_bottom_2));
		assertEquals("贡献量记录不能为空！", ShadowToast.getTextOfLatestToast());

		// The first commodity of the register page gets a count.
		List<ExpandableListView> lists = new ArrayList<ExpandableListView>();
		AppStart.collect(group.getWindow().getDecorView(), ExpandableListView.class, lists);
		ExpandableListView elv = lists.get(0);
		ExpandableListAdapter adapter = elv.getExpandableListAdapter();
		// Leading groups may have no commodities, so the loop walks to the first group with a
		// child; it relies on at least one group having one.
		int g = 0;
		while (adapter.getChildrenCount(g) == 0) {
			g++;
		}
		View row = AppStart.shownChild(elv, g, 0);
		((EditText) row.findViewById(R.id.contirbution_edit)).setText("12");
		AppStart.tapShown(group.findViewById(R.id.button_bottom_2));
		// Runs the main-looper tasks posted by the save tap before the stored record is polled.
		ShadowLooper.idleMainLooper();
		// Matches the DayDevote record by personId 1001. Only the tail of its detail is checked: a
		// detail ending in ",12;" proves the typed 12 was sent as the last entry.
		JSONObject sent = VisitJobs.waitStored("DayDevote", "personId", 1001);
		assertNotNull(sent);
		assertTrue(sent.toJSONString(), sent.getString("detail").endsWith(",12;"));
	}
}
