package com.zenvotec.crm.visit.todaycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 巡查检核 (V10): pick a salesman's visited shops of a past day from the server, then re-visit one of
 * them with the original visit as the related visit.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectCheckTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aSalesmansVisitedShopsAreAddedAndReVisited() throws Exception {
		Activity today = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "巡查检核");
		assertTrue(String.valueOf(today), today instanceof TodayInspectCheckActivity);
		final Activity pick = VisitJobs.clickAndFollow(today, R.id.button_common_right);
		assertTrue(String.valueOf(pick), pick instanceof RouteInpectCheckActivity);

		// Yesterday's counts per salesman come from P_StaffVisitNumber_Query_M: 张三 visited shop 2.
		pick.findViewById(R.id.button_top_1).performClick();
		final ListView staff = (ListView) pick.findViewById(R.id.listview);
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return staff.getAdapter().getCount() > 0;
			}
		}, 20000));
		android.view.View row = null;
		for (int i = 0; i < staff.getAdapter().getCount(); i++) {
			row = staff.getAdapter().getView(i, null, staff);
			if ("张三".equals(((TextView) row.findViewById(R.id.text_one_line_item_1)).getText().toString())) {
				break;
			}
		}
		assertEquals("1", ((TextView) row.findViewById(R.id.text_one_line_item_2)).getText().toString());
		// "+巡检" takes all of that salesman's shops into today's inspection list.
		row.findViewById(R.id.text_one_line_item_3).performClick();
		Activity list = AppStart.followNext(pick, 20000);
		assertTrue(String.valueOf(list), list instanceof TodayInspectCheckActivity);
		ListView shops = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount());

		shops.performItemClick(null, shops.getHeaderViewsCount(), 0);
		Intent detail = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("RelatedVisitId", 0) != 0);
		assertTrue(detail.getBooleanExtra("IsTempVisit", false));
	}
}
