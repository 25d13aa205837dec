package com.zenvotec.crm.ordermanager;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 修改订单: nothing in the program opens OrderModifyActivity, so it is opened as its extras describe, with the
 * "OrderDetail" order that 订单管理's query hands to the order detail; a new quantity goes to the stand-in as UpOrderModify.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderModifyTest {
	private Activity mMain;

	@After
	public void tearDown() {
		StubServer.stop();
		// the main screen closes as the system closes it, so the next test's login syncs again
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
	}

	/** The stand-in's stored row of this order (store/tables/Order.json). */
	static JSONObject storedOrder(File store, int orderId) throws Exception {
		JSONArray rows = JSON.parseArray(new String(Files.readAllBytes(new File(store, "tables/Order.json").toPath()), "UTF-8"));
		for (int i = 0; i < rows.size(); i++) {
			if (rows.getJSONObject(i).getIntValue("orderId") == orderId) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void modifyQuantity() throws Exception {
		File store = Files.createTempDirectory("orders2").toFile();
		mMain = login("http://127.0.0.1:" + StubServer.start(0, "stubs/server/data", store.getPath()));
		DnOrderQueryProtocol order = firstOrderDetail(mMain).getParcelableExtra("OrderDetail");

		Intent intent = new Intent(mMain, OrderModifyActivity.class).putExtra("OrderDetail", order);
		OrderModifyActivity modify = (OrderModifyActivity) start(intent);
		clickRow(modify, R.id.listview, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_num_1)).setText("9");
		AppStart.tapShown(dialog.findViewById(R.id.button_sure));
		modify.onOptionsItemSelected(new ActionMenuItem(modify, 0, ActionMenuItemId.ID1.ordinal(), 0, 0, "提交"));
		waitFor(() -> modify.isFinishing(), 30000);

		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		JSONObject row = storedOrder(store, order.getOrderId());
		assertEquals(9, row.getJSONArray("detail").getJSONObject(0).getIntValue("bigNum"));
	}

	/**
	 * 修改订单 from a visit (checkstore's AddOrderActivity in modify mode): a hand-entered gift is kept beside the order row
	 * as commodity type 2 under type 0; the order to submit carries it as a gift, not as a priced order line.
	 */
	@Test
	public void modifiedOrderSendsItsGiftRowsAsGifts() throws Exception {
		mMain = login();
		PrefsSys.setVisitId("20261218090000");
		ContentValues line = new ContentValues();
		line.put("commodityid", 101);
		line.put("shopid", 1);
		line.put("visitid", PrefsSys.getVisitId());
		line.put("bigprice", "72.00");
		line.put("smallprice", "3.00");
		line.put("bignum", "5");
		line.put("smallnum", "");
		AdviceOrderDB.getInstance().saveOrderData(line, 0, 0);
		ContentValues gift = new ContentValues();
		gift.put("commodityid", 104);
		gift.put("shopid", 1);
		gift.put("visitid", PrefsSys.getVisitId());
		gift.put("bigprice", "72.00");
		gift.put("smallprice", "3.00");
		gift.put("giftbignum", "1");
		gift.put("giftsmallnum", "");
		AdviceOrderDB.getInstance().saveOrderData(gift, 2, 0);

		DnOrderQueryProtocol order = AdviceOrderDB.getInstance().getModifyOrder(1, PrefsSys.getVisitId());
		assertEquals(1, order.getDetail().size());
		assertEquals(101, order.getDetail().get(0).getId());
		assertEquals(1, order.getGift().size());
		assertEquals(104, order.getGift().get(0).getId());
		assertEquals(1, order.getGift().get(0).getBigNum());
	}

	/** Order DD0001's gift is commodity 999, not in the base info: its row, after the details, is drawn in the detail and modify lists. */
	@Test
	public void giftMissingFromBaseInfo() throws Exception {
		mMain = login();
		Intent detail = firstOrderDetail(mMain);
		DnOrderQueryProtocol order = detail.getParcelableExtra("OrderDetail");
		assertEquals(999, order.getGift().get(0).getId());

		OrderDetailActivity shown = (OrderDetailActivity) start(detail);
		AppStart.tapShown(shown.findViewById(R.id.relativelayout_orderdetail));
		ListView rows = (ListView) shown.findViewById(R.id.cornerlistview);
		AppStart.shownRow(rows, order.getDetail().size());

		OrderModifyActivity modify = (OrderModifyActivity) start(
				new Intent(mMain, OrderModifyActivity.class).putExtra("OrderDetail", order));
		rows = (ListView) modify.findViewById(R.id.listview);
		AppStart.shownRow(rows, order.getDetail().size());
	}
}
