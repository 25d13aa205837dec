package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.crm.visit.carsale.CarPreStoreMoneyActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Van sale (Car_Sale) from the van stock the shop detail loaded, refused once the van is empty, its summary asking for the signature when the step wants one; advance payment (Car_AdvancePaid), kept confirmed once 车销对账 prints it. */
@RunWith(RobolectricTestRunner.class)
public class CarSaleStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	@Test
	public void vanSaleNeedsStockAndAdvancePaymentIsKept() throws Exception {
		VisitStepActivity visit = CarVisit.startWithStock(store.getRoot());
		Intent sale = CarVisit.tap(visit, 2);
		assertEquals(CheckStoreGroupActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals(6, sale.getIntExtra("Type", 0));
		// its 汇总 page names each amount
		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(sale);
		AppStart.tapShown(group.findViewById(R.id.text_2));
		TextView pay = (TextView) group.mCarCollectActivity.findViewById(R.id.text_this);
		AppStart.assertShown(pay);
		assertEquals("本次收款:", pay.getText().toString());

		// An empty stock reply clears the van's table: the sale is refused.
		DBUtils.getInstance().clearTable("table_work_carsalestock");
		assertNull(CarVisit.tap(visit, 2));
		assertEquals("车辆库存为0，无法执行车销销售",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_text)).getText().toString());

		CarPreStoreMoneyActivity paid = (CarPreStoreMoneyActivity) AppStart.start(CarVisit.tap(visit, 1));
		// The amount keypad's keys (both shown at 480x800) enter the figures they show.
		paid.findViewById(R.id.edit_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		View keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppStart.tapShown(keypad.findViewById(R.id.button_five));
		AppStart.tapShown(keypad.findViewById(R.id.button_zero));
		AppStart.tapShown(keypad.findViewById(R.id.imagebutton_delete));
		assertEquals("5", ((EditText) keypad.findViewById(R.id.edit_edit)).getText().toString());
		AppStart.tapShown(keypad.findViewById(R.id.button_zero));
		assertEquals("50", ((EditText) keypad.findViewById(R.id.edit_edit)).getText().toString());
		((EditText) paid.findViewById(R.id.edit_text)).setText("50.5");
		assertEquals("50.5", VisitOtherDB.getInstance().getOtherSingleContent(PrefsSys.getVisitId(),
				VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null));

		// 车销对账's 打印 confirms the amount; opened again it stays confirmed and locked
		Activity account = AppStart.start(CarVisit.tap(visit, 6));
		VisitJobs.tap(account, R.id.button_bottom_child_1);
		VisitJobs.confirmDialog();
		paid = (CarPreStoreMoneyActivity) AppStart.start(CarVisit.tap(visit, 1));
		assertFalse(paid.findViewById(R.id.edit_text).isEnabled());
		assertEquals(1, VisitOtherDB.getInstance().getOtherSingleStatus(PrefsSys.getVisitId(),
				VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null));
	}

	/** Once a line is sold, the summary's 签名确认 opens the signature pad. */
	@Test
	public void soldLineIsSigned() throws Exception {
		// the stand-in serves the van sale's step with needIdiograph (signature wanted)
		String scheme = new String(Files.readAllBytes(Paths.get("stubs/server/data/tables/VisitScheme.json")), StandardCharsets.UTF_8);
		Files.write(new File(store.newFolder("tables"), "VisitScheme.json").toPath(), scheme
				.replaceFirst("\"Car_Sale\",\\s*\"args\": \"\\{", "$0\\\\\"needIdiograph\\\\\": 1, ").getBytes(StandardCharsets.UTF_8));
		VisitStepActivity visit = CarVisit.startWithStock(store.getRoot());
		CheckStoreGroupActivity sale = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 2));
		CommonThreeListChooseCommodityActivity list =
				(CommonThreeListChooseCommodityActivity) sale.getLocalActivityManager().getActivity("test1");
		((EditText) AppStart.shownChild(list.mExpandList, 1, 0).findViewById(R.id.edit_bignum)).setText("2");
		VisitJobs.tap(sale, R.id.text_2);
		Activity sum = sale.getLocalActivityManager().getActivity("test2");
		VisitJobs.tap(sum, R.id.button_bottom_child_4);
		Intent pad = shadowOf(sum).getNextStartedActivity();
		assertEquals(SignatureActivity.class.getName(), pad == null ? null : pad.getComponent().getClassName());
	}
}
