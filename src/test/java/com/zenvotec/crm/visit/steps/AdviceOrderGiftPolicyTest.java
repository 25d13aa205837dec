package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 门店拜访 → 建议订单 with GiftStyle 2 (柠檬汽水 23 箱, 苹果汁 7 箱 9 瓶): once the 买十送一 case (moved onto 柠檬汽水) is
 * applied, changing an order line or deleting one from the 汇总 cancels it, so it is offered again. Moved onto 苹果汁 as 3 箱 4 瓶
 * beside a 买满赠送 case of 1 箱 on 苹果汁, it uses 6 箱 8 瓶 of the 7 箱 9 瓶 line, and the 1 箱 case is still offered. A 买满赠送
 * case whose gift goods this device has not synced opens its detail, the sale counts shown with the units of its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class AdviceOrderGiftPolicyTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	/** On the order tab, taps this goods line of the 新品 list (after 必备品项) and closes its dialog with these counts. */
	private static void order(CheckStoreGroupActivity group, int child, String big, String small) throws Exception {
		AppStart.tapShown(group.findViewById(R.id.text_1));
		Activity orders = group.getLocalActivityManager().getActivity("test1");
		ExpandableListView list = AppStart.findAll(orders.getWindow().getDecorView(), ExpandableListView.class).get(0);
		AppStart.shownChild(list, 1, child);
		AppStart.tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, child)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_bignum)).setText(big);
		((EditText) dialog.findViewById(R.id.edit_smallnum)).setText(small);
		dialog.onBackPressed();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the button of this id shown with a size (the 汇总 keeps a hidden copy of its bottom bar); returns the screen it opens. */
	private static Activity tap(Activity screen, int id) throws Exception {
		AppStart.tapShown(AppStart.shownView(screen.getWindow().getDecorView(), id));
		return AppStart.followNext(screen, 5000);
	}

	/** The case list the 汇总 tab's 计算 opens. */
	private static ListView policies(CheckStoreGroupActivity group) throws Exception {
		AppStart.tapShown(group.findViewById(R.id.text_2));
		return (ListView) tap(group.getLocalActivityManager().getActivity("test2"), R.id.button_bottom_3).findViewById(R.id.listview);
	}

	/** The state of the case at this row of the list. */
	private static String status(CheckStoreGroupActivity group, int row) throws Exception {
		return ((TextView) AppStart.shownRow(policies(group), row).findViewById(R.id.text_two_line_item_8)).getText().toString();
	}

	/** Adds the 买十送一 case's 2 gift boxes to the order. */
	private static void apply(CheckStoreGroupActivity group) throws Exception {
		ListView policies = policies(group);
		AppStart.tapRow(policies, 0);
		Activity calculate = tap(AppStart.followNext((Activity) policies.getContext(), 5000), R.id.button_bottom_4);
		// the first gift row's last column, the gift given
		AppStart.tapShown(calculate.getWindow().getDecorView().findViewWithTag("0x4"));
		Dialog gift = ShadowDialog.getLatestDialog();
		((EditText) gift.findViewById(R.id.edit_num_1)).setText("2");
		AppStart.tapShown(gift.findViewById(R.id.button_sure));
		AppStart.tapShown(AppStart.shownView(calculate.getWindow().getDecorView(), R.id.button_bottom_4));
		assertEquals("已促销计算", status(group, 0));
	}

	/** The texts of the row titled so, one after another. */
	private static String rowTexts(Activity screen, String title) {
		for (TextView t : AppStart.findAll(screen.getWindow().getDecorView(), TextView.class)) {
			if (t.getText().toString().equals(title)) {
				String shown = "";
				for (TextView r : AppStart.findAll((View) t.getParent(), TextView.class)) {
					shown += " " + r.getText();
				}
				return shown.trim();
			}
		}
		return null;
	}

	@Test
	public void changingOrDeletingAnOrderLineOffersTheAppliedCaseAgain() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		SQLiteDatabase db = ((CrmApplication) main.getApplication()).getSQLDatabase();
		ContentValues style = new ContentValues();
		style.put("value", "2");
		db.update("table_basic_systemcode", style, "item=?", new String[] {"GiftStyle"});
		db.execSQL("UPDATE table_basic_promotioncase SET commodity1=? WHERE id=?", new Object[] {"11,碳酸饮料,柠檬汽水,330ml,10,0", 1});
		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(VisitJobs.tapStep(VisitJobs.startVisit(main, "门店拜访"), 4));
		order(group, 0, "23", "");
		order(group, 1, "7", "9");

		apply(group);
		order(group, 0, "24", "");
		assertEquals("可促销计算", status(group, 0));

		// 苹果汁 deleted from the 汇总 by a long press
		apply(group);
		ListView lines = (ListView) group.getLocalActivityManager().getActivity("test2").findViewById(R.id.listview);
		assertEquals("苹果汁1L", VisitJobs.texts(AppStart.shownRow(lines, 1)).get(0));
		lines.getOnItemLongClickListener().onItemLongClick(lines, AppStart.shownRow(lines, 1), 1, 1);
		VisitJobs.confirmDialog();
		assertEquals("可促销计算", status(group, 0));

		// 苹果汁 ordered again, deleted from the 横屏 汇总, back to 竖屏
		order(group, 1, "7", "9");
		apply(group);
		Activity wide = tap(group, R.id.button_common_right);
		ListView table = AppStart.findAll(wide.findViewById(R.id.table_collect), ListView.class).get(0);
		assertEquals("苹果汁1L", VisitJobs.texts(AppStart.shownRow(table, 1)).get(0));
		table.getOnItemLongClickListener().onItemLongClick(table, AppStart.shownRow(table, 1), 1, 1);
		VisitJobs.confirmDialog();
		AppStart.tapShown(wide.findViewById(R.id.button_common_right));
		assertEquals("可促销计算", status(group, 0));

		// the case moved onto 苹果汁 (3 箱 4 瓶) beside a 1 箱 买满赠送 case on 苹果汁: applied ×2, 1 箱 1 瓶 are left for the other
		db.execSQL("UPDATE table_basic_promotioncase SET commodity1=? WHERE id=?", new Object[] {"12,果汁,苹果汁,1L,3,4", 1});
		db.execSQL("INSERT INTO table_basic_promotioncase (id, title, begindate, enddate, franchisers, channels, mode, commodity2, gift2,"
				+ " quantity2) SELECT ?, ?, begindate, enddate, franchisers, channels, ?, ?, ?, ? FROM table_basic_promotioncase WHERE id=?",
				new Object[] {2, "苹果汁买满赠送", 2, "12,果汁,苹果汁,1L", "11,碳酸饮料,柠檬汽水,330ml", "1,0,1,0", 1});
		order(group, 1, "7", "9");
		apply(group);
		assertEquals("可促销计算", status(group, 1));
	}

	@Test
	public void caseOnGiftGoodsNotOnThisDeviceOpensItsDetail() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		SQLiteDatabase db = ((CrmApplication) main.getApplication()).getSQLDatabase();
		ContentValues style = new ContentValues();
		style.put("value", "2");
		db.update("table_basic_systemcode", style, "item=?", new String[] {"GiftStyle"});
		db.execSQL("INSERT INTO table_basic_promotioncase (id, title, begindate, enddate, franchisers, channels, mode, commodity2,"
				+ " gift2, quantity2) SELECT ?, ?, begindate, enddate, franchisers, channels, ?, ?, ?, ? FROM table_basic_promotioncase"
				+ " WHERE id=?", new Object[] {2, "鲜橙汁买满送新品", 2, "12,果汁,鲜橙汁,450ml", "11,碳酸饮料,未上架汽水,330ml", "4,6,1,0", 1});

		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(VisitJobs.tapStep(VisitJobs.startVisit(main, "门店拜访"), 4));
		ListView policies = policies(group);
		AppStart.tapRow(policies, 1);
		Activity detail = AppStart.followNext((Activity) policies.getContext(), 5000);
		assertEquals("销售数量 4 箱 6 瓶", rowTexts(detail, "销售数量"));
	}
}
