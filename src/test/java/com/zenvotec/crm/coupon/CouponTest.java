package com.zenvotec.crm.coupon;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 兑换券兑换 and 兑换券查询: a scanned coupon is exchanged once and then found by the query; unknown and failed scans are refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Presses the screen's scan button and answers the scanner with this code (null: the scan was cancelled). */
	private static void scan(Activity screen, String button, String code) {
		click(screen, button);
		Intent scanner = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, code == null ? null : new Intent().putExtra("scancode", code));
		idle();
	}

	@Test
	public void exchangeThenQuery() throws Exception {
		Activity main = login();
		final ExchangeActivity exchange = openTile(main, "兑换券兑换");
		scan(exchange, "兑换", "QJ000001");
		final ListView list = (ListView) exchange.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1, 30000);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(exchange).contains("QJ000001"));

		// the same coupon a second time: already exchanged, not listed again
		scan(exchange, "兑换", "QJ000001");
		waitFor(() -> "兑换券已兑换".equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertEquals(1, list.getAdapter().getCount());

		// an unknown code and a cancelled scan are refused
		scan(exchange, "兑换", "NO-SUCH-COUPON");
		waitFor(() -> "兑换券不存在".equals(ShadowToast.getTextOfLatestToast()), 30000);
		scan(exchange, "兑换", null);
		assertEquals(exchange.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		exchange.finish();

		final ShopCouponActivity query = openTile(main, "兑换券查询");
		scan(query, "扫描", "QJ000001");
		final ListView found = (ListView) query.findViewById(R.id.listview);
		waitFor(() -> found.getAdapter().getCount() == 1, 30000);
		clickRow(query, R.id.listview, 0);
		CouponDetailActivity detail = next(query);
		assertTrue(texts(detail).contains("QJ000001"));
	}
}
