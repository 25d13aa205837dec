package com.zenvotec.crm.ordermanager;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 订单配送: nothing in the program opens OrderDeliverDetailActivity, so it is opened as its extras describe, with an
 * "OrderDetail3" order from UpOrderQuery3; confirming receipt of an order in delivery (state 4) sends UpOrderDelivery state 2.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderModifyDeliveryTest {
	private Activity mMain;

	@After
	public void tearDown() {
		StubServer.stop();
		// the main screen closes as the system closes it, so the next test's login syncs again
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
	}

	@Test
	public void confirmDelivery() throws Exception {
		File store = Files.createTempDirectory("orders2").toFile();
		mMain = login("http://127.0.0.1:" + StubServer.start(0, "stubs/server/data", store.getPath()));
		DnOrderQuery3Protocol order = firstOrder3(4);

		Intent intent = new Intent(mMain, OrderDeliverDetailActivity.class).putExtra("OrderDetail3", order);
		OrderDeliverDetailActivity deliver = (OrderDeliverDetailActivity) start(intent);
		AppStart.tapShown(deliver.findViewById(R.id.button_dialog_confirm));
		waitFor(() -> deliver.isFinishing(), 30000);

		assertEquals(Activity.RESULT_OK, shadowOf(deliver).getResultCode());
		assertEquals(2, OrderModifyTest.storedOrder(store, order.getOrderId()).getIntValue("state"));
	}

	/** Order DD0001's gift is commodity 999, not in the base info: it is left out like such a detail line, and the screen opens. */
	@Test
	public void giftMissingFromBaseInfo() throws Exception {
		mMain = login();
		DnOrderQuery3Protocol order = firstOrder3(1);
		assertEquals(999, order.getGift().get(0).getId());

		OrderDeliverDetailActivity deliver = (OrderDeliverDetailActivity) start(
				new Intent(mMain, OrderDeliverDetailActivity.class).putExtra("OrderDetail3", order));
		assertEquals(order.getDetail().size(), tableRows(deliver, R.id.table_order_detail));
	}
}
