/*
 * Covers the supervisor co-visit tile. The query button opens a salesman's route list, which must
 * have rows, and its first bottom button opens the evaluation screen. Sending with no overall text
 * only shows a toast. After text is typed, the second send stores a ManagerEvaluate record with
 * that text. The screen is then polled for up to ten seconds until it finishes.
 */
package com.zenvotec.crm.visit.managercheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 主管协访: a salesman's route from the server, then the rating sent as UpManagerEvaluate. */
@RunWith(RobolectricTestRunner.class)
public class StaffRouteTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aSalesmanRouteIsShownAndTheRatingSent() throws Exception {
		Activity query = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "主管协访");
		assertTrue(String.valueOf(query), query instanceof StaffRouteQueryActivity);
		// clickAndFollow taps the button and returns the screen it starts, here the route list fed
		// by the stub server.
		Activity route = VisitJobs.clickAndFollow(query, R.id.button_inside_2);
		assertTrue(String.valueOf(route), route instanceof StaffRouteListActivity);
		assertTrue(((ListView) route.findViewById(R.id.listview)).getAdapter().getCount() > 0);

		Activity rate = VisitJobs.clickAndFollow(route, R.id.button_bottom_1);
		assertTrue(String.valueOf(rate), rate instanceof ManagerEvaluateActivity);
		// An empty rating is not sent.
		VisitJobs.tap(rate, R.id.button_common_right);
		assertEquals("请输入总体评价内容！", ShadowToast.getTextOfLatestToast());
		((EditText) rate.findViewById(R.id.edit_content_edt)).setText("陈列到位");
		VisitJobs.tap(rate, R.id.button_common_right);
		// The stored record is matched by its wholeEvaluate value, so this proves the typed text
		// itself was kept, not just some record.
		assertNotNull(VisitJobs.waitStored("ManagerEvaluate", "wholeEvaluate", "陈列到位"));
		// The screen closes after the send completes rather than during the tap, so it is polled.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rate.isFinishing();
			}
		}, 10000);
		// The result of waitFor is not checked, so this assertion is what fails if ten seconds
		// pass without the screen finishing.
		assertTrue(rate.isFinishing());
	}
}
