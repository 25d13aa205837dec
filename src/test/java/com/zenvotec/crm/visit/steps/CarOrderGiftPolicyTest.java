package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * With GiftStyle 2 a van order is checked against the shop's gift policies (可乐买十送一: 10 boxes of 101 give one), and the gift is
 * added; a 买满赠送 case of this device's own (4 箱 6 瓶 of 104 give 1 箱 of 103) shows both counts with their units in its detail,
 * and is still offered on the order's 104 line (9 箱 14 瓶) once the first gift is added; once it is applied (×2, 8 箱 12 瓶), a
 * 1 箱 case on 104 is still offered for what is left. An advance order of 10 boxes of 101 meets
 * the policy too, and its order line is deleted by a long press, in 竖屏 and in 横屏, after which 应收 shows the total of the
 * line left.
 */
@RunWith(RobolectricTestRunner.class)
public class CarOrderGiftPolicyTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	private static View withText(View v, String prefix) {
		if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().startsWith(prefix)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the row titled so, each shown with a size, one after another. */
	private static String rowTexts(Activity screen, String title) {
		for (TextView t : AppStart.findAll(screen.getWindow().getDecorView(), TextView.class)) {
			if (t.getText().toString().equals(title)) {
				String shown = "";
				for (TextView r : AppStart.findAll((View) t.getParent(), TextView.class)) {
					AppStart.assertShown(r);
					shown += " " + r.getText();
				}
				return shown.trim();
			}
		}
		return null;
	}

	/** 应收 as this 汇总 shows it. */
	private static String receivable(Activity collect) {
		return ((TextView) AppStart.shownView(collect.getWindow().getDecorView(), R.id.edit_need_money)).getText().toString();
	}

	/** Taps 计算 on this 汇总 and returns the case list it opens. */
	private static Activity calculate(Activity collect) throws Exception {
		AppStart.tapShown(withText(collect.getWindow().getDecorView(), "计算"));
		return AppStart.start(shadowOf(collect).getNextStartedActivity());
	}

	/** The state (可促销计算, 已促销计算, 无匹配) of the case shown at this row of the case list. */
	private static String status(Activity policies, int row) {
		View policy = AppStart.shownRow((ListView) policies.findViewById(R.id.listview), row);
		return ((TextView) policy.findViewById(R.id.text_two_line_item_8)).getText().toString();
	}

	/** Opens the case at this row, enters its gift boxes in the actual-gift column and adds the gift to the order. */
	private static void addGift(Activity policies, int row, String boxes) throws Exception {
		AppStart.tapRow((ListView) policies.findViewById(R.id.listview), row);
		Activity detail = AppStart.start(shadowOf(policies).getNextStartedActivity());
		AppStart.tapShown(withText(detail.getWindow().getDecorView(), "促销计算"));
		Activity calculate = AppStart.start(shadowOf(detail).getNextStartedActivity());
		View cell = null;
		for (int col = 0; calculate.getWindow().getDecorView().findViewWithTag("0x" + col) != null; col++) {
			cell = calculate.getWindow().getDecorView().findViewWithTag("0x" + col);
		}
		AppStart.tapShown(cell);
		Dialog gift = ShadowDialog.getLatestDialog();
		((EditText) gift.findViewById(R.id.edit_num_1)).setText(boxes);
		AppStart.tapShown(gift.findViewById(R.id.button_sure));
		AppStart.tapShown(withText(calculate.getWindow().getDecorView(), "添加赠品"));
	}

	@Test
	public void orderOfTenBoxesMeetsThePolicy() throws Exception {
		VisitStepActivity visit = CarVisit.start(store.getRoot());
		// This device's synced system code only, not the stand-in's data.
		ContentValues style = new ContentValues();
		style.put("value", "2");
		((CrmApplication) visit.getApplication()).getSQLDatabase()
				.update("table_basic_systemcode", style, "item=?", new String[] {"GiftStyle"});

		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 3));
		CommonThreeListChooseCommodityActivity list =
				(CommonThreeListChooseCommodityActivity) group.getLocalActivityManager().getActivity("test1");
		View row = AppStart.shownChild(list.mExpandList, 1, 0);
		((EditText) row.findViewById(R.id.edit_bignum)).setText("10");
		View juice = AppStart.shownChild(list.mExpandList, 3, 0);
		((EditText) juice.findViewById(R.id.edit_bignum)).setText("9");
		((EditText) juice.findViewById(R.id.edit_smallnum)).setText("14");
		assertEquals(1, PrefsSys.getLocalPromotionCaseCount());
		for (Object[] c : new Object[][] { { 2, "鲜橙汁买满赠送", "4,6,1,0" }, { 3, "鲜橙汁一箱送一瓶", "1,0,0,1" } }) {
			((CrmApplication) visit.getApplication()).getSQLDatabase().execSQL("INSERT INTO table_basic_promotioncase"
					+ " (id, title, begindate, enddate, franchisers, channels, mode, commodity2, gift2, quantity2) SELECT ?, ?,"
					+ " begindate, enddate, franchisers, channels, ?, ?, ?, ? FROM table_basic_promotioncase WHERE id=?",
					new Object[] { c[0], c[1], 2, "12,果汁,鲜橙汁,450ml", "11,碳酸饮料,柠檬汽水,330ml", c[2], 1 });
		}

		Activity collect = group.mCarCollectActivity;
		Activity policies = calculate(collect);
		ListView rows = (ListView) policies.findViewById(R.id.listview);
		assertEquals("可乐买十送一", ((TextView) AppStart.shownRow(rows, 0).findViewById(R.id.text_two_line_item_2)).getText().toString());
		assertEquals("可促销计算", status(policies, 0));
		AppStart.tapRow(rows, 1);
		Activity suffice = AppStart.start(shadowOf(policies).getNextStartedActivity());
		assertEquals("销售数量 4 箱 6 瓶", rowTexts(suffice, "销售数量"));
		assertEquals("赠品数量 1 箱 0 瓶", rowTexts(suffice, "赠品数量"));

		// The policy's one gift box is entered in the actual-gift column and added to the order.
		assertFalse(PromotionCalculatedDB.getInstance().getGiftData());
		addGift(policies, 0, "1");
		assertTrue(PromotionCalculatedDB.getInstance().getGiftData());

		// The other case, on the 鲜橙汁 line that no calculated case used, is still offered.
		policies = calculate(collect);
		assertEquals("可促销计算", status(policies, 1));
		// Its ×2 uses 8 箱 12 瓶 of the 9 箱 14 瓶 line, so the 一箱 case on the same goods is still offered.
		addGift(policies, 1, "2");
		policies = calculate(collect);
		assertEquals("已促销计算", status(policies, 1));
		assertEquals("可促销计算", status(policies, 2));

		// 预订单 (stored as type 2), 10 boxes of 101 and 1 of 鲜橙汁: 计算 finds the 10 boxes, and the long-pressed cola line is
		// deleted, 应收 then showing the 鲜橙汁 left.
		group = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 0));
		list = (CommonThreeListChooseCommodityActivity) group.getLocalActivityManager().getActivity("test1");
		((EditText) AppStart.shownChild(list.mExpandList, 1, 0).findViewById(R.id.edit_bignum)).setText("10");
		((EditText) AppStart.shownChild(list.mExpandList, 3, 0).findViewById(R.id.edit_bignum)).setText("1");
		collect = group.mCarCollectActivity;
		AppStart.tapShown(group.findViewById(R.id.text_2));
		policies = calculate(collect);
		assertEquals("可促销计算", status(policies, 0));
		ListView lines = (ListView) collect.findViewById(R.id.listview);
		assertEquals("712.80", receivable(collect));
		lines.getOnItemLongClickListener().onItemLongClick(lines, AppStart.shownRow(lines, 0), 0, 0);
		VisitJobs.confirmDialog();
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals("64.80", receivable(collect));

		// The same in the 横屏 汇总: 计算 finds the 10 boxes typed again, and the long-pressed first line, now 鲜橙汁, is deleted,
		// 应收 then showing the cola left.
		((EditText) AppStart.shownChild(list.mExpandList, 1, 0).findViewById(R.id.edit_bignum)).setText("10");
		AppStart.tapShown(group.findViewById(R.id.button_common_right));
		Activity wide = AppStart.followNext(group, 5000);
		policies = calculate(wide);
		assertEquals("可促销计算", status(policies, 0));
		ListView table = AppStart.findAll(wide.findViewById(R.id.table_collect), ListView.class).get(0);
		table.getOnItemLongClickListener().onItemLongClick(table, AppStart.shownRow(table, 0), 0, 0);
		VisitJobs.confirmDialog();
		assertEquals(1, table.getAdapter().getCount());
		assertEquals("648.00", receivable(wide));
	}
}
