/*
 * Logs in, opens the 收款查询 tile and runs a query with the form as it opens, expecting a non-empty
 * list of shops, and then a non-empty bill list for the first shop. It then types a shop name that
 * matches nothing into the query screen's first text field and queries again. That second query
 * must raise the no-payment toast and open no screen. The StubServer started by login is stopped
 * after each test.
 */
package com.zenvotec.crm.paymentmanage;

import static com.zenvotec.testsupport.AppStart.findAll;
import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 收款查询: today's payments by shop, then the shop's bills; no payment found stays on the form. */
@RunWith(RobolectricTestRunner.class)
public class PaymentQueryTest {

	@After
	public void tearDown() {
		// Stopping the StubServer after each test keeps its state from carrying into the next
		// test.
		StubServer.stop();
	}

	@Test
	public void paymentsByShopThenBills() throws Exception {
		Activity main = login();
		PaymentQueryActivity query = openTile(main, "收款查询");
		click(query, "查询");
		PaymentQueryResultActivity shops = awaitNext(query);
		assertTrue(((ListView) shops.findViewById(R.id.listview)).getAdapter().getCount() > 0);
		clickRow(shops, R.id.listview, 0);
		PaymentBillListActivity bills = next(shops);
		assertTrue(((ListView) bills.findViewById(R.id.listview)).getAdapter().getCount() > 0);

		// The query screen is still alive behind the opened screens, so its first EditText can be
		// refilled and the query run again.
		findAll(query.getWindow().getDecorView(), EditText.class).get(0).setText("没有这家门店");
		click(query, "查询");
		// The toast comes once the reply arrives, so the test polls for up to 30 s rather than
		// checking at once.
		waitFor(() -> query.getString(R.string.paymentmanage_paymentqueryactivity_nopaymentinfo)
				.equals(ShadowToast.getTextOfLatestToast()), 30000);
		// getNextStartedActivity takes intents off the shadow's queue, so null here shows the
		// empty result opened no screen.
		assertNull(shadowOf(query).getNextStartedActivity());
	}
}
