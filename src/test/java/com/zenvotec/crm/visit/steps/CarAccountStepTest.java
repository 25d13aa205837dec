/*
 * Starts the settlement step, step 6 of a vehicle visit. The test polls for up to ten seconds
 * until the visit's stored debt string begins with "9002,". That string is read from VisitOtherDB
 * under the current visit id. The bills screen is then opened from the bottom bar, all bills are
 * selected and settled, and tapping the detail's money and goods headers must hide each section.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.carsale.CarOweBillListlActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settlement (Car_Account): the shop's arrears are queried (UpArrearsQuery), kept for the visit and listed; a bill's detail opens. */
@RunWith(RobolectricTestRunner.class)
public class CarAccountStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void arrearsAreQueriedAndListed() throws Exception {
		final Activity account = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 6));
		// The arrears arrive after the screen opens, so the stored value is polled; the assertion
		// on waitFor fails the test if ten seconds pass.
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String owe = VisitOtherDB.getInstance().getOtherSingleContent(PrefsSys.getVisitId(),
						VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), null);
				// A null value means nothing is stored yet for this visit; the "9002," prefix is
				// what the stored arrears must begin with.
				return owe != null && owe.startsWith("9002,");
			}
		}, 10000));
		Activity bills = VisitJobs.clickAndFollow(account, R.id.button_bottom_child_6);
		assertTrue(bills instanceof CarOweBillListlActivity);
		// 全选, 结算: the bill's detail folds its money and its goods by their headers
		AppStart.tapShown(bills.findViewById(R.id.button_bottom_child_1));
		AppStart.tapShown(bills.findViewById(R.id.button_bottom_child_3));
		Activity detail = AppStart.followNext(bills, 5000);
		// Each header tap folds its own section, so the money edit and then the goods list must no
		// longer be shown.
		AppStart.tapShown(detail.findViewById(R.id.orderoney_layout));
		assertFalse(detail.findViewById(R.id.edit).isShown());
		AppStart.tapShown(detail.findViewById(R.id.order_detail));
		assertFalse(detail.findViewById(R.id.listview).isShown());
	}
}
