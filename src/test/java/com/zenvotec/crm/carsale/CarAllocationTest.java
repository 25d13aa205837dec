package com.zenvotec.crm.carsale;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.zenvotec.crm.R;
import com.zenvotec.crm.carsale.allocation.AddCarAllocationActivity;
import com.zenvotec.crm.carsale.allocation.AllocationDB;
import com.zenvotec.crm.carsale.allocation.CarAddAllocationActivity;
import com.zenvotec.crm.carsale.allocation.CarAllocationCollectVerticalActivity;
import com.zenvotec.crm.carsale.allocation.CarAllocationGroupActivity;
import com.zenvotec.crm.carsale.allocation.CarAllocationListActivity;
import com.zenvotec.crm.carsale.allocation.ChooseWarehouseActivity;
import com.zenvotec.crm.carsale.allocation.DnAllocationQueryProtocol;
import com.zenvotec.crm.carsale.allocation.FormWarehouseInfo;
import com.zenvotec.crm.carsale.allocation.LFCarAddAllocationActivity;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.memomanage.NotesTestSupport;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 调拨申请: a new bill is opened from the list, refused while empty, sent with a line and then listed;
 * the warehouse form opens its bill with warehouses whose ids are not numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class CarAllocationTest {
	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void newBillIsSentAndListed() throws Exception {
		Activity main = login();
		AppStart.hostFlags();
		CarAllocationListActivity list = openTile(main, "调拨申请");
		click(list, "新增");
		CarAddAllocationActivity add = next(list);
		click(add, "确定");
		Intent bill = shadowOf(add).getNextStartedActivity();
		assertEquals(0, bill.getIntExtra("BillId", -1));
		String upTime = bill.getStringExtra("UpTime");
		int type = bill.getIntExtra("Type", -1);

		CarAllocationGroupActivity group = (CarAllocationGroupActivity) start(bill);
		group.comeToPage1();
		idle();
		CarAllocationCollectVerticalActivity collect = group.getCarCollectActivity();
		click(collect, "提交");
		assertEquals("请先选择调拨商品", ShadowToast.getTextOfLatestToast());

		// one line entered on the apply page, as its quantity fields save it
		ContentValues cv = new ContentValues();
		cv.put("id", 0);
		cv.put("uptime", upTime);
		cv.put("type", type);
		cv.put("status", 0);
		cv.put("commodityid", 101);
		cv.put("bignum", "2");
		cv.put("smallnum", "0");
		AllocationDB.getInstance().saveAllocationApplyData(cv);
		collect.refreshList();
		click(collect, "提交");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000);

		CarAllocationListActivity again = openTile(main, "调拨申请");
		waitFor(() -> {
			List<DnAllocationQueryProtocol> bills = AllocationDB.getInstance().getAllocationQueryData();
			return bills != null && bills.stream().anyMatch(b -> upTime.equals(b.getUpTime()));
		}, 30000);
		assertNotNull(again);

		// an out bill (调出) lists the van's stock (fetched by 库存查询) and takes no more than it holds:
		// a larger count is refused and the field cleared
		openTile(main, "库存查询");
		waitFor(() -> CarSaleStockDB.getInstance().isCurrentHasStock(), 30000);
		click(again, "新增");
		CarAddAllocationActivity addOut = next(again);
		Spinner kind = AppStart.findAll(addOut.getWindow().getDecorView(), Spinner.class).get(0);
		kind.setSelection(1);
		idle();
		click(addOut, "确定");
		Intent outBill = shadowOf(addOut).getNextStartedActivity();
		assertEquals(1, outBill.getIntExtra("Type", -1));
		CarAllocationGroupActivity outGroup = (CarAllocationGroupActivity) start(outBill);
		AddCarAllocationActivity apply = (AddCarAllocationActivity) outGroup.getLocalActivityManager().getActivity("add");
		EditText big = firstBigNum(apply.mExpandList);
		big.setText("9999");
		idle();
		assertEquals("输入的数量不能大于库存数量", ShadowToast.getTextOfLatestToast());
		assertEquals("", big.getText().toString());
	}

	@Test
	public void warehousesWithLetteredIdsOpenTheBill() throws Exception {
		Activity main = login();
		try {
			LFCarAddAllocationActivity add = (LFCarAddAllocationActivity) start(
					new Intent(RuntimeEnvironment.getApplication(), LFCarAddAllocationActivity.class));
			// warehouse ids are kept as text, here codes with letters
			pickWarehouse(add, R.string.carallocation_carallocationlistactivity_selectoutwarehouse, "CK01", "总仓");
			pickWarehouse(add, R.string.carallocation_carallocationlistactivity_selectinwarehouse, "C-02", "一号车");
			click(add, "确定");
			Intent bill = shadowOf(add).getNextStartedActivity();
			assertEquals(AddCarAllocationActivity.class.getName(), bill.getComponent().getClassName());
			assertEquals("CK01", bill.getStringExtra("OutWarehouseID"));
			assertEquals("总仓", bill.getStringExtra("OutWarehouseName"));
			assertEquals("C-02", bill.getStringExtra("InWarehouseID"));
			assertEquals("一号车", bill.getStringExtra("InWarehouseName"));
		} finally {
			// the main screen closes as the system closes it, so a later test's login syncs again
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		}
	}

	/** Taps the warehouse row with this title and returns this warehouse from the chooser it opens. */
	private static void pickWarehouse(Activity add, int title, String id, String name) throws Exception {
		NotesTestSupport.tap(NotesTestSupport.row(add, add.getString(title)).findViewById(R.id.text_2));
		Intent choose = shadowOf(add).getNextStartedActivity();
		assertEquals(ChooseWarehouseActivity.class.getName(), choose.getComponent().getClassName());
		FormWarehouseInfo picked = new FormWarehouseInfo();
		picked.setId(id);
		picked.setWarehouseName(name);
		shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("Warehouse", picked));
		idle();
	}

	/** The big-count field of the first commodity row of the apply page. */
	private static EditText firstBigNum(ExpandableListView list) throws Exception {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (list.getExpandableListAdapter().getChildrenCount(g) > 0) {
				EditText e = (EditText) AppStart.shownChild(list, g, 0).findViewById(R.id.edit_bignum);
				if (e != null && e.isShown()) {
					return e;
				}
			}
		}
		throw new AssertionError("no commodity row");
	}
}
