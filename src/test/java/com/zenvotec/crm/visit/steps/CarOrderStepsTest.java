package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Van order (Car_Order), advance order (Car_AdvanceOrder) and van return (Car_BackCommodity): a typed quantity is stored; a return takes another batch. */
@RunWith(RobolectricTestRunner.class)
public class CarOrderStepsTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	/** Opens the step at this row; returns the row of the first listed commodity (its sort opened by a tap when shut). */
	private static View firstRow(VisitStepActivity visit, int row) throws Exception {
		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, row));
		CommonThreeListChooseCommodityActivity list =
				(CommonThreeListChooseCommodityActivity) group.getLocalActivityManager().getActivity("test1");
		assertEquals(101, (int) list.mFirstNameMap.get(1).getAsInteger("id"));
		return AppStart.shownChild(list.mExpandList, 1, 0);
	}

	private static void type(View row, int id, String text) {
		((EditText) row.findViewById(id)).setText(text);
	}

	@Test
	public void typedQuantitiesAreStored() throws Exception {
		VisitStepActivity visit = CarVisit.start(store.getRoot());

		type(firstRow(visit, 3), R.id.edit_bignum, "3");
		ContentValues order = new ContentValues();
		AdviceOrderDB.getInstance().getOrderData(101, 1, 0, order);
		assertEquals("3", order.getAsString("bignum"));

		type(firstRow(visit, 0), R.id.edit_bignum, "4");
		ContentValues advance = new ContentValues();
		AdviceOrderDB.getInstance().getOrderData(101, 1, 2, advance);
		assertEquals("4", advance.getAsString("bignum"));

		// A return of a commodity with a shelf life is kept only with its batch, production date and price.
		View back = firstRow(visit, 4);
		type(back, R.id.edit_bignum, "2");
		HashMap<Integer, List<ContentValues>> stored = new HashMap<Integer, List<ContentValues>>();
		BackCommodityDB.getInstance().getCheckStoreData(stored, 0, 101, 1);
		assertEquals("", stored.get(0).get(0).getAsString("bignum"));
		type(back, R.id.edit_batch, "P20240501");
		back.findViewById(R.id.edit_product_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppStart.tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
		type(back, R.id.edit_boxprice, "70.00");
		BackCommodityDB.getInstance().getCheckStoreData(stored, 0, 101, 1);
		assertEquals("2", stored.get(0).get(0).getAsString("bignum"));
		assertEquals("P20240501", stored.get(0).get(0).getAsString("productcode"));

		// 添加批次, shown under the goods' last batch, adds a batch row
		CheckStoreGroupActivity backs = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 4));
		CommonThreeListChooseCommodityActivity list =
				(CommonThreeListChooseCommodityActivity) backs.getLocalActivityManager().getActivity("test1");
		AppStart.tapRow(list.mExpandList, 1);
		int batches = list.mExpandAdapter.getChildrenCount(1);
		AppStart.tapShown(list.mExpandList.findViewById(R.id.linearlayout_add_batch));
		assertEquals(batches + 1, list.mExpandAdapter.getChildrenCount(1));
	}
}
