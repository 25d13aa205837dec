package com.zenvotec.crm.policy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.shopmanage.ShopManageTest;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** 活动方案: from the menu tile, a valid scheme, its shops, and a placement application sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PolicyApplyTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * From the main screen: 活动方案, the first scheme, its shops, 申请投放 on the row of this shop, and
	 * the application sent.
	 */
	public static void applyForShop(Activity main, String shopName) throws Exception {
		PolicyListActivity list = (PolicyListActivity) AppStart.start(AppStart.clickTile(main, "活动方案"));
		ShopManageTest.tapRow((ListView) list.findViewById(R.id.listview), R.id.text_two_line_item_1, "");

		PolicyApplyActivity detail = (PolicyApplyActivity) AppStart.followNext(list, 5000);
		AppStart.tapShown(detail.findViewById(R.id.button_common_right));
		PolicyPutInListActivity shops = (PolicyPutInListActivity) AppStart.followNext(detail, 5000);

		// a shop with no application for the scheme yet: tapping its name shows 申请投放 on its row
		ListView sv = (ListView) shops.findViewById(R.id.listview);
		AppStart.tapShown(ShopManageTest.shownRow(sv, R.id.text_two_line_item_1, shopName).findViewById(R.id.layout_content));
		AppStart.tapShown(ShopManageTest.shownRow(sv, R.id.text_two_line_item_1, shopName).findViewById(R.id.button1));

		PolicyApplyActivity apply = (PolicyApplyActivity) AppStart.followNext(shops, 5000);
		AppStart.tapShown(apply.findViewById(R.id.button_common_right));
	}

	@Test
	public void applyPlacementForShop() throws Exception {
		AppStart.asPhone("863222000012345");
		Activity main = AppStart.loginToMain(AppStart.startServer(), "zhangsan", "123456");
		// shop 2 has no application for the scheme yet
		assertEquals(-1, DefinedShopMaterialDB.getInstance().getMaterialPutShopStatus(2, 1));
		applyForShop(main, "家乐福(延安路店)");
		// the scheme needs manual approval: the accepted application is kept as 待审核 (0)
		assertTrue(AppStart.waitFor(() -> DefinedShopMaterialDB.getInstance().getMaterialPutShopStatus(2, 1) == 0, 30000));

		// 投放记录 sorted by 门店名称 stays in that order when a search key is typed
		PolicyListActivity list = (PolicyListActivity) AppStart.start(AppStart.clickTile(main, "活动方案"));
		AppStart.tapShown(list.findViewById(R.id.button_common_right));
		PolicyApplyListActivity records = (PolicyApplyListActivity) AppStart.followNext(list, 5000);
		((Spinner) records.findViewById(R.id.spinner_status)).setSelection(2);
		ShadowLooper.idleMainLooper();
		// both shops' names hold 店; 家乐福 sorts before 联华超市, which was loaded first
		((EditText) records.findViewById(R.id.edit_key)).setText("店");
		ShadowLooper.idleMainLooper();
		ListView lv = (ListView) records.findViewById(R.id.listview);
		assertEquals(2, lv.getCount());
		String first = ((TextView) AppStart.shownRow(lv, 0).findViewById(R.id.text_two_line_item_1)).getText().toString();
		assertTrue(first, first.endsWith("家乐福(延安路店)"));
	}
}
