package com.zenvotec.crm.ordermanager;

import static com.zenvotec.testsupport.AppStart.findAll;
import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 订单管理 (one login per class: the app's singletons outlive a test method): today's orders listed and one
 * opened; a query without match stays on the form; the phone order opens the visit order screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManageTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void queryDetailAndPhoneOrder() throws Exception {
		Activity main = login();
		OrderManageActivity manage = openTile(main, "订单管理");
		click(manage, "查询");
		OrderQueryResultActivity result = awaitNext(manage);
		ListView list = (ListView) result.findViewById(R.id.listview);
		assertTrue(list.getAdapter().getCount() > 0);
		clickRow(result, R.id.listview, 0);
		OrderDetailActivity detail = next(result);
		assertFalse(((TextView) detail.findViewById(R.id.text_shopname_tex)).getText().toString().isEmpty());
		assertTrue(((TextView) detail.findViewById(R.id.text_ordersum_tex)).getText().toString().endsWith("元"));

		// no order of that shop: a message, and the form stays
		findAll(manage.getWindow().getDecorView(), EditText.class).get(0).setText("没有这家门店");
		click(manage, "查询");
		waitFor(() -> manage.getString(R.string.ordermanage_ordermanageactivity_has_no_orderstate)
				.equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertNull(shadowOf(manage).getNextStartedActivity());

		// phone order: pick a shop, then its "下单" opens the visit order screens as order type 3
		click(manage, "下单");
		ShopQueryActivity shops = next(manage);
		ExpandableListView shopList = (ExpandableListView) shops.findViewById(R.id.expandablelistview);
		// the first shop group opened by a tap on its row
		AppStart.tapRow(shopList, 0);
		Button orderButton = null;
		for (Button b : findAll(shopList, Button.class)) {
			if (orderButton == null && b.getId() == R.id.button_1 && b.isShown()) {
				orderButton = b;
			}
		}
		assertNotNull("no shop's 下单 shown", orderButton);
		AppStart.tapShown(orderButton);
		Intent order = shadowOf(shops).getNextStartedActivity();
		assertEquals(CheckStoreGroupActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(3, order.getIntExtra("Type", 0));
		assertTrue(order.getIntExtra("ShopId", 0) != 0);
	}
}
