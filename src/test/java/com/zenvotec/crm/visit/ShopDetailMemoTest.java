package com.zenvotec.crm.visit;

import static com.zenvotec.testsupport.AppStart.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.ordermanager.OrderDetailActivity;
import com.zenvotec.crm.views.YXIndexPath;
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
 * The shop detail's 备忘 row: it opens the memo of the shop's last visit; its 上次订单 row opens
 * the last order, whose 订单明细 header shows the goods lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailMemoTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void theMemoRowListsTheLastVisitsMemo() throws Exception {
		Activity route = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		ListView list = (ListView) route.findViewById(R.id.listview_route);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final ShopDetailActivity detail = (ShopDetailActivity) AppStart.followNext(route, 5000);
		// The row tells of a memo once the last visit (UpQueryLastVisit) has come.
		final YXIndexPath memo = new YXIndexPath();
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < detail.numberOfRowInSection(0); i++) {
					memo.setRow(i);
					TextView hint = (TextView) detail.cellForRowAtIndexPath(memo).findViewById(R.id.text_2);
					if (hint != null && "上次有备忘".equals(hint.getText().toString())) {
						return true;
					}
				}
				return false;
			}
		}, 20000));
		detail.didSelectRowAtIndexPath(memo);
		Activity memos = AppStart.followNext(detail, 5000);
		assertTrue(String.valueOf(memos), memos instanceof CollectShopCommmunicationActivity);
		assertEquals("1", ((TextView) memos.findViewById(R.id.text_total_num)).getText().toString());
		// the count reads in one line between its two words
		ViewGroup line = (ViewGroup) memos.findViewById(R.id.text_total_num).getParent();
		String words = "";
		for (int i = 0; i < line.getChildCount(); i++) {
			words += ((TextView) line.getChildAt(i)).getText();
		}
		assertEquals("备忘记录共1条", words);
		ListView rows = (ListView) memos.findViewById(R.id.listview);
		TextView content = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text_two_line_item_6);
		assertEquals("店长要求下周补货", content.getText().toString());

		// 上次订单: the row as shown, then the order's header, each tapped where it is on screen.
		ListView section = (ListView) detail.findViewById(0);
		int i = 0;
		while (!VisitJobs.texts(section.getChildAt(i)).contains("上次有订单")) {
			i++;
		}
		assertShown(section.getChildAt(i));
		section.performItemClick(section.getChildAt(i), i, i);
		Activity order = AppStart.followNext(detail, 5000);
		assertTrue(String.valueOf(order), order instanceof OrderDetailActivity);
		// the reply's order type and line prices, as the screen shows them
		assertEquals("拜访下单", ((TextView) order.findViewById(R.id.text_ordertype_tex)).getText().toString());
		assertEquals("234.00元", ((TextView) order.findViewById(R.id.text_ordersum_tex)).getText().toString());
		View header = order.findViewById(R.id.relativelayout_orderdetail);
		assertShown(header);
		header.performClick();
		ListView goods = (ListView) order.findViewById(R.id.cornerlistview);
		assertShown(goods);
		TextView name = (TextView) goods.getChildAt(0).findViewById(R.id.text_three_line_item_1);
		assertShown(name);
		assertEquals("清爽可乐", name.getText().toString());
		// a goods line carries no button that does nothing
		assertFalse(goods.getChildAt(0).findViewById(R.id.button_inside_4).isShown());
	}
}
