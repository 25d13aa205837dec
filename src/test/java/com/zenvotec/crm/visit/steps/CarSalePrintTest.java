package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill print: a van sale of two lines is printed from its summary (打印) and from the settlement (车销对账) by the stand-in's bill templates. */
@RunWith(RobolectricTestRunner.class)
public class CarSalePrintTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void vanSaleOfTwoLinesPrintsItsBill() throws Exception {
		VisitStepActivity visit = CarVisit.startWithStock(store.getRoot());
		CheckStoreGroupActivity sale = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 2));
		CommonThreeListChooseCommodityActivity list =
				(CommonThreeListChooseCommodityActivity) sale.getLocalActivityManager().getActivity("test1");
		((EditText) AppStart.shownChild(list.mExpandList, 1, 0).findViewById(R.id.edit_bignum)).setText("2");
		((EditText) AppStart.shownChild(list.mExpandList, 2, 0).findViewById(R.id.edit_bignum)).setText("1");
		// the summary page's 打印 (no printer paired yet: the text goes to the printer screen)
		VisitJobs.tap(sale, R.id.text_2);
		Activity sum = sale.getLocalActivityManager().getActivity("test2");
		VisitJobs.tap(sum, R.id.button_bottom_child_1);
		String bill = shadowOf(sum).getNextStartedActivity().getStringExtra("String");
		assertTrue(bill, bill.contains("门店名称：联华超市(湖滨店)") && bill.contains("清爽可乐500ml\n2箱      64.80元/箱  129.60元")
				&& bill.contains("鲜橙汁450ml\n1箱      64.80元/箱  64.80元") && bill.contains("销售金额194.40"));
		// the same from the landscape summary
		VisitJobs.tap(sale, R.id.button_common_right);
		Activity wide = AppStart.start(shadowOf(sale).getNextStartedActivityForResult().intent);
		// its totals carry their labels: 应收 beside its amount, 本次收款 beside the field the user fills
		TextView need = (TextView) wide.findViewById(R.id.text_need);
		TextView pay = (TextView) wide.findViewById(R.id.text_this);
		assertTrue(need.isShown() && "应收:".equals(need.getText().toString())
				&& need.getParent() == wide.findViewById(R.id.edit_need_money).getParent());
		assertTrue(pay.isShown() && "本次收款:".equals(pay.getText().toString()) && pay.getParent() == wide.findViewById(R.id.layout_this)
				&& wide.findViewById(R.id.edit_this_money).isShown() && wide.findViewById(R.id.edit_this_money).getWidth() > 0);
		VisitJobs.tap(wide, R.id.button_bottom_child_1);
		assertEquals(bill.replaceAll("时间：.*", ""),
				shadowOf(wide).getNextStartedActivity().getStringExtra("String").replaceAll("时间：.*", ""));

		// 车销对账's 打印: head, van-sale body and foot from the templates
		Activity account = AppStart.start(CarVisit.tap(visit, 6));
		VisitJobs.tap(account, R.id.button_bottom_child_1);
		VisitJobs.confirmDialog();
		bill = shadowOf(account).getNextStartedActivity().getStringExtra("String");
		assertTrue(bill, bill.contains("客户名称:联华超市(湖滨店)") && bill.contains("清爽可乐500ml\n2箱       64.80    129.60")
				&& bill.contains("鲜橙汁450ml\n1箱       64.80    64.80") && bill.contains("应收金额:194.40"));
	}
}
