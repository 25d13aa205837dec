package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Van order (Car_Order), advance order (Car_AdvanceOrder) and van return (Car_BackCommodity): a typed quantity is stored; a return takes another batch;
 * the order's landscape summary takes the customer's signature when the step asks for one; goods of a single unit are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CarOrderStepsTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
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
		// the stand-in serves the van order's step with needIdiograph (signature wanted)
		String scheme = new String(Files.readAllBytes(Paths.get("stubs/server/data/tables/VisitScheme.json")), StandardCharsets.UTF_8);
		Files.write(new File(store.newFolder("tables"), "VisitScheme.json").toPath(), scheme
				.replaceFirst("\"Car_Order\",\\s*\"args\": \"\\{", "$0\\\\\"needIdiograph\\\\\": 1, ").getBytes(StandardCharsets.UTF_8));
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

		// the order's landscape summary: 签名确认 shows the pad; after 横屏 a stroke and 确认 store the signature
		// under the order's step, which the summary shows on return
		CheckStoreGroupActivity orders = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 3));
		VisitJobs.tap(orders, R.id.text_2);
		VisitJobs.tap(orders, R.id.button_common_right);
		Activity wide = AppStart.start(shadowOf(orders).getNextStartedActivityForResult().intent);
		assertFalse(wide.findViewById(R.id.imageview_signature_horizental).isShown());
		VisitJobs.tap(wide, R.id.button_bottom_child_4);
		Activity pad = AppStart.start(shadowOf(wide).getNextStartedActivity());
		AppStart.assertShown(pad.findViewById(R.id.view_paint));
		VisitJobs.tap(pad, R.id.button_common_right);
		pad = AppStart.start(shadowOf(pad).getNextStartedActivity());
		View paint = pad.findViewById(R.id.view_paint_landscape);
		AppStart.assertShown(paint);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40 + 60 * action, 60, 0));
		}
		VisitJobs.tap(pad, R.id.button_bottom_4);
		VisitJobs.confirmDialog();
		assertTrue(pad.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(wide);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(wide);
		AppStart.assertShown(wide.findViewById(R.id.imageview_signature_horizental));
	}

	/** Goods with no small unit are listed with their one unit, the small-unit fields hidden. */
	@Test
	public void singleUnitGoodsAreListed() throws Exception {
		// the stand-in serves the first goods (101) without a small unit
		String goods = new String(Files.readAllBytes(Paths.get("stubs/server/data/tables/Commodity.json")), StandardCharsets.UTF_8);
		Files.write(new File(store.newFolder("tables"), "Commodity.json").toPath(),
				goods.replaceFirst("\"smallUnit\": \"瓶\"", "\"smallUnit\": \"\"").getBytes(StandardCharsets.UTF_8));
		VisitStepActivity visit = CarVisit.start(store.getRoot());

		View row = firstRow(visit, 3);
		assertEquals("箱", ((TextView) row.findViewById(R.id.text_bignum)).getText().toString());
		assertFalse(row.findViewById(R.id.edit_smallprice).isShown());
	}
}
