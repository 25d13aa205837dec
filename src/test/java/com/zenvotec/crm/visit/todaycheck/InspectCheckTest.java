/*
 * Two tests drive the inspection feature from its main-menu tile. The first goes from today's list
 * to the route picker, checks that the advanced search shows its channel selector and loads
 * per-salesman counts. It then opens one salesman's shops through his count, selects all and adds
 * them, taps the added shop and checks that the ShopDetailActivity Intent carries a nonzero
 * RelatedVisitId and IsTempVisit true. The second picks a person in the advanced search and
 * queries twice; the second query must replace the row objects so nothing stays picked, and
 * picking one row must leave the select-all tag false. Server replies arrive asynchronously, so
 * each list is awaited with waitFor.
 */
package com.zenvotec.crm.visit.todaycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.shopmanage.ShopManageTest;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * 巡查检核: pick a salesman's visited shops of a past day from the server (his count, 全选, 添加), then
 * re-visit one of them with the original visit as the related visit.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectCheckTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		// Both the stub server and the main screen opened through loginAndSync are closed after
		// each test.
		VisitJobs.closeMain();
	}

	@Test
	public void aSalesmansVisitedShopsAreAddedAndReVisited() throws Exception {
		Activity today = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "巡查检核");
		// String.valueOf gives the message, so a failure names the activity that actually opened.
		assertTrue(String.valueOf(today), today instanceof TodayInspectCheckActivity);
		final Activity pick = VisitJobs.clickAndFollow(today, R.id.button_common_right);
		assertTrue(String.valueOf(pick), pick instanceof RouteInpectCheckActivity);

		// 高级查询 opens the search form with its channel list
		AppStart.tapShown(pick.findViewById(R.id.button_top_4));
		// Waits up to 20 seconds for the activity that pick starts.
		Activity search = AppStart.followNext(pick, 20000);
		assertTrue(String.valueOf(search), search instanceof AdvanceSearchActivity);
		AppStart.assertShown(search.findViewById(R.id.channel_select));

		// Yesterday's counts per salesman come from P_StaffVisitNumber_Query_M: 张三 visited shop 2.
		AppStart.tapShown(pick.findViewById(R.id.button_top_1));
		final ListView staff = (ListView) pick.findViewById(R.id.listview);
		// waitFor returns false on timeout; assertTrue makes that fail here instead of at a later
		// row lookup.
		assertTrue(AppStart.waitFor(() -> staff.getAdapter().getCount() > 0, 20000));
		// The row is found by the salesman's name in its first text field.
		View row = ShopManageTest.shownRow(staff, R.id.text_one_line_item_1, "张三");
		TextView count = (TextView) row.findViewById(R.id.text_one_line_item_2);
		// 张三 visited one shop, so his count reads "1".
		assertEquals("1", count.getText().toString());
		// the count opens that salesman's shops; 全选 and 添加 take them into today's inspection list
		AppStart.tapShown(count);
		Activity visited = AppStart.followNext(pick, 20000);
		assertTrue(String.valueOf(visited), visited instanceof RouteInpectShopListActivity);
		final ListView visitedShops = (ListView) visited.findViewById(R.id.listview);
		// Headers and footers are counted by getCount, so data rows exist only once the count
		// exceeds both together.
		assertTrue(AppStart.waitFor(() -> visitedShops.getAdapter().getCount() > visitedShops.getHeaderViewsCount()
				+ visitedShops.getFooterViewsCount(), 20000));
		AppStart.tapShown(visited.findViewById(R.id.allTxt));
		AppStart.tapShown(visited.findViewById(R.id.addcheck));
		Activity list = AppStart.followNext(visited, 20000);
		assertTrue(String.valueOf(list), list instanceof TodayInspectCheckActivity);
		ListView shops = (ListView) list.findViewById(R.id.listview);
		// Exactly one shop remains after the header and footer views are taken off.
		assertEquals(1, shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount());

		ShopManageTest.tapRow(shops, R.id.text_one_line_item_1, "");
		// The started Intent is only inspected; the detail screen is not opened.
		Intent detail = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A nonzero RelatedVisitId links the new visit to the original one.
		assertTrue(detail.getIntExtra("RelatedVisitId", 0) != 0);
		assertTrue(detail.getBooleanExtra("IsTempVisit", false));
	}

	@Test
	public void aNewSearchStartsTheSelectionCountAfresh() throws Exception {
		Activity today = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "巡查检核");
		Activity pick = VisitJobs.clickAndFollow(today, R.id.button_common_right);
		Activity search = VisitJobs.clickAndFollow(pick, R.id.button_top_4);
		// 李四 visited two shops
		AppStart.tapShown(search.findViewById(R.id.person_select));
		// Peeking leaves the Intent queued so followNext can still start it, while asked keeps the
		// request that receiveResult needs.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(search).peekNextStartedActivityForResult();
		Activity persons = AppStart.followNext(search, 5000);
		ShopManageTest.tapRow((ListView) persons.findViewById(R.id.listview), R.id.text_text, "李四");
		// The picker's result is handed back by hand, since it was started by the test.
		Shadows.shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(persons).getResultIntent());
		final ListView rows = (ListView) search.findViewById(R.id.listview);
		// first is the adapter position of the first data row, just after the headers.
		final int first = rows.getHeaderViewsCount();
		AppStart.tapShown(search.findViewById(R.id.query));
		// 李四 visited two shops, so exactly two data rows must arrive.
		assertTrue(AppStart.waitFor(() -> rows.getAdapter().getCount() - first - rows.getFooterViewsCount() == 2, 20000));
		// one of the two picked, then the same search again: its rows come back unpicked
		AppStart.tapRow(rows, first);
		// The row object is kept so the check below can tell that the query replaced it; the
		// comparison is by reference.
		final Object picked = rows.getAdapter().getItem(first);
		AppStart.tapShown(search.findViewById(R.id.query));
		// A different object at the same position means the second query's rows have replaced the
		// first ones.
		assertTrue(AppStart.waitFor(() -> rows.getAdapter().getItem(first) != picked, 20000));
		// picking one of them leaves 全选 unchecked
		AppStart.tapRow(rows, first);
		// false is boxed to Boolean.FALSE, so a missing (null) tag also fails.
		assertEquals(false, search.findViewById(R.id.allselect).getTag());
	}
}
