/*
 * Logs in, opens the 退换货查询 tile and runs its query as the form opens. It expects a result screen
 * with at least one drawn row, whose detail screen carries a return or an exchange label. It then
 * types an unmatched shop name into the query form's first text field and queries again, expecting
 * the no-record toast and no new screen.
 */
package com.zenvotec.crm.gm;

import static com.zenvotec.testsupport.AppStart.findAll;
import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityQueryActivity;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityQueryDetailActivity;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityQueryResultActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 退换货查询: today's returns and exchanges, one opened; no match stays on the form. */
@RunWith(RobolectricTestRunner.class)
public class BackChangeQueryTest {
	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void queryThenDetail() throws Exception {
		Activity main = login();
		BackChangeCommodityQueryActivity query = openTile(main, "退换货查询");
		click(query, "查询");
		BackChangeCommodityQueryResultActivity result = awaitNext(query);
		assertTrue(((ListView) result.findViewById(R.id.listview)).getAdapter().getCount() > 0);
		// The adapter count alone does not show that a row was laid out, so the first child view
		// is checked as shown too.
		AppStart.assertShown(((ListView) result.findViewById(R.id.listview)).getChildAt(0));
		clickRow(result, R.id.listview, 0);
		BackChangeCommodityQueryDetailActivity detail = next(result);
		assertTrue(texts(detail).contains("退货编号") || texts(detail).contains("换货日期"));

		// no record of that shop: a message, and the form stays
		findAll(query.getWindow().getDecorView(), EditText.class).get(0).setText("没有这家门店");
		click(query, "查询");
		waitFor(() -> query.getString(R.string.backcommodityquery_activity_has_no_back)
				.equals(ShadowToast.getTextOfLatestToast()), 30000);
		// awaitNext already took the result screen's start, so any activity started here could
		// only come from the second query.
		assertNull(shadowOf(query).getNextStartedActivity());
	}
}
