package com.zenvotec.crm.ordermanager;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvotec.crm.R;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * O1 订单配送: nothing in the program opens OrderDeliverDetailActivity, so it is opened as its extras describe, with an
 * "OrderDetail3" order from UpOrderQuery3; confirming receipt of an order in delivery (state 4) sends UpOrderDelivery state 2.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderModifyDeliveryTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void confirmDelivery() throws Exception {
		File store = Files.createTempDirectory("orders2").toFile();
		Activity main = login("http://127.0.0.1:" + StubServer.start(0, "stubs/server/data", store.getPath()));
		UpOrderQueryProtocol query = new UpOrderQueryProtocol();
		query.setState(4);
		final AppType[] reply = new AppType[1];
		OrderQuery3Protocol.getInstance().startOrderQuery(query, (ack, obj) -> reply[0] = obj);
		waitFor(() -> reply[0] != null, 30000);
		DnOrderQuery3Protocol order = ((DnOrderQuery3InfoArray) reply[0]).getQueryOrderResultList().get(0);

		Intent intent = new Intent(main, OrderDeliverDetailActivity.class).putExtra("OrderDetail3", order);
		OrderDeliverDetailActivity deliver = (OrderDeliverDetailActivity) start(intent);
		AppStart.tapShown(deliver.findViewById(R.id.button_dialog_confirm));
		waitFor(() -> deliver.isFinishing(), 30000);

		assertEquals(Activity.RESULT_OK, shadowOf(deliver).getResultCode());
		assertEquals(2, OrderModifyTest.storedOrder(store, order.getOrderId()).getIntValue("state"));
	}
}
