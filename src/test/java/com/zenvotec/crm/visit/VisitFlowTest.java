package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoStepTest;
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

/**
 * Shop visit (门店拜访, M_D_MDBF): today's route, shop detail, skipping a shop, running a visit, a
 * temporary visit that joins the route, from the menu tile after login, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitFlowTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	private static Activity shopDetail(Activity route, int row) throws Exception {
		AppStart.tapRow((ListView) route.findViewById(R.id.listview_route), row);
		Activity detail = AppStart.followNext(route, 5000);
		assertTrue(String.valueOf(detail), detail instanceof ShopDetailActivity);
		return detail;
	}

	@Test
	public void aRouteShopIsSkippedAndAnotherVisited() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		Activity route = VisitJobs.openTile(main, "门店拜访");
		assertTrue(String.valueOf(route), route instanceof VisitMainLineActivity);
		// Today's route 湖滨线 holds shops 1;3;4.
		assertEquals(3, ((ListView) route.findViewById(R.id.listview_route)).getAdapter().getCount());

		// canLeap 1: the third bottom button skips; a reason is required.
		Activity jump = VisitJobs.clickAndFollow(shopDetail(route, 0), R.id.button_bottom_3);
		assertTrue(String.valueOf(jump), jump instanceof JumpVisitActivity);
		VisitJobs.tap(jump, R.id.button_common_right);
		assertEquals(jump.getString(R.string.visit_jumpvisitactivity_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(!jump.isFinishing());
		AppStart.tapShown(jump.findViewById(R.id.radio_jump_closedoor));
		VisitJobs.tap(jump, R.id.button_common_right);
		assertTrue(jump.isFinishing());
		VisitJobs.runService(jump, VisitService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return VisitJobs.stored("Visit").size() > 0;
			}
		});
		JSONObject visit = VisitJobs.waitStored("Visit", "passReason", "关门");
		assertNotNull(visit);
		assertEquals(1, visit.getIntValue("isPass"));
		assertEquals(1, visit.getIntValue("shopId"));

		// The fifth button starts the visit of the next shop.
		Activity step = VisitJobs.clickAndFollow(shopDetail(route, 1), R.id.button_bottom_5);
		assertTrue(String.valueOf(step), step instanceof VisitStepActivity);
		// 门头照片 is a must step and nothing was done: ending is refused and names it.
		VisitJobs.tap(step, R.id.button_bottom_4);
		assertEquals("请先执行:门头照片", ShadowToast.getTextOfLatestToast());
		// The form step opens the generic form screen for its fields.
		Activity form = AppStart.start(VisitJobs.tapStep((VisitStepActivity) step, 1));
		assertTrue(String.valueOf(form), form instanceof VisitSelfDefineActivity);
	}

	@Test
	public void anEndedTemporaryVisitJoinsTodaysRoute() throws Exception {
		PhotoStepTest.sdCard();
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		Activity route = VisitJobs.openTile(main, "门店拜访");
		// 临时拜访: the local shop list offers 家乐福(延安路店), shop 2, not on today's route 1;3;4.
		TempVistQueryShopTabActivity search = (TempVistQueryShopTabActivity) VisitJobs.clickAndFollow(route, R.id.button_tempvisit);
		Activity local = search.getLocalActivityManager().getActivity("test1");
		ListView shops = (ListView) local.findViewById(R.id.listview);
		int row = 0;
		while (!VisitJobs.texts(AppStart.shownRow(shops, row)).contains("家乐福(延安路店)")) {
			row++;
		}
		AppStart.tapRow(shops, row);
		Activity detail = AppStart.followNext(local, 5000);
		VisitStepActivity visit = (VisitStepActivity) VisitJobs.clickAndFollow(detail, R.id.button_bottom_4);
		// its must steps done (the door photo, 陈列检查's field), the visit is ended
		VisitJobs.doMustSteps(visit);
		VisitJobs.tap(visit, R.id.button_bottom_4);
		VisitJobs.confirmDialog();
		assertTrue(visit.isFinishing());

		// Back on today's route, the shop follows the route's three, marked (临).
		ListView list = (ListView) VisitJobs.openTile(main, "门店拜访").findViewById(R.id.listview_route);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(VisitJobs.texts(AppStart.shownRow(list, 3)).contains("家乐福(延安路店)(临)"));
	}
}
