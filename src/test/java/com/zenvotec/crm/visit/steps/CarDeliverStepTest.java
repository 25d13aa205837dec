/*
 * Starts a van-sale visit in a temporary store, taps the step row at index 5 and checks that the
 * screen it leads to is the delivery list, holding one order shown as "PS0001", and that tapping
 * that order opens the delivery detail screen.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.crm.visit.carsale.CarDeliveryActivity;
import com.zenvotec.crm.visit.carsale.CarDeliveryDetailActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery (Car_Deliver): the shop's delivering orders are queried (UpDeliveringOrderQuery), listed and opened. */
@RunWith(RobolectricTestRunner.class)
public class CarDeliverStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		// Stops the stub server after each test so that the next test starts its own.
		StubServer.stop();
	}

	@Test
	public void deliveringOrdersAreQueriedAndOpened() throws Exception {
		VisitStepActivity visit = CarVisit.start(store.getRoot());
		// The tap starts no intent itself, so the next screen is taken with followNext instead.
		assertNull(CarVisit.tap(visit, 5));
		Activity deliver = AppStart.followNext(visit, 10000);
		assertTrue(String.valueOf(deliver), deliver instanceof CarDeliveryActivity);
		ListView list = (ListView) deliver.findViewById(R.id.listview);
		// The stub data yields exactly one delivering order for this shop.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("PS0001", ((TextView) AppStart.shownRow(list, 0).findViewById(R.id.text_two_line_item_1)).getText().toString());
		AppStart.tapRow(list, 0);
		assertTrue(AppStart.followNext(deliver, 5000) instanceof CarDeliveryDetailActivity);
	}
}
