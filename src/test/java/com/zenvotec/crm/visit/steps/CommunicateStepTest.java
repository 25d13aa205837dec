/*
 * Drives a full distribution visit through the UI under Robolectric. It logs in and syncs into a
 * temporary folder, opens the first visit, adds two communications in the group screen's embedded
 * entry activity, fills a form step and submits, then runs VisitService until a "Visit" record is
 * stored. The add helper needs the entry activity already started: it selects a spinner item, lets
 * the main looper run, types the text and taps the save button. The stored record's "defined"
 * array must hold both item names with their texts.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.ShopCommunicationGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 客情沟通 (Communicate, 分销拜访): a communication on each of two items; both are kept and uploaded with the visit. */
@RunWith(RobolectricTestRunner.class)
public class CommunicateStepTest {
	/**
	 * The folder's root is handed to loginAndSync, so each test starts from its own empty storage.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		// Stops the stub server after each test so the next test can start its own.
		StubServer.stop();
	}

	private static void add(Activity entry, int item, String text) throws Exception {
		((Spinner) entry.findViewById(R.id.spinner_spin)).setSelection(item);
		// Spinner selection callbacks are posted to the main looper. Without idling here, the text
		// would be typed before the new item is handled.
		ShadowLooper.idleMainLooper();
		VisitJobs.firstEdit(entry.getWindow().getDecorView()).setText(text);
		VisitJobs.tap(entry, R.id.button_inside_1);
	}

	@Test
	public void twoItemsAreKeptAndUploaded() throws Exception {
		Activity list = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "分销拜访");
		ListView lv = (ListView) list.findViewById(R.id.listview);
		AppStart.tapRow(lv, 0);
		VisitStepActivity visit = (VisitStepActivity) AppStart.followNext(list, 5000);

		// The group hosts the entry screen as a local activity under the id "test1", which is how
		// it is reached below.
		ShopCommunicationGroupActivity group = (ShopCommunicationGroupActivity) AppStart.start(CarVisit.tap(visit, 2));
		Activity entry = group.getLocalActivityManager().getActivity("test1");
		add(entry, 0, "新品陈列到位");
		add(entry, 1, "价格按政策执行");
		group.finish();

		Activity form = AppStart.start(CarVisit.tap(visit, 1));
		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("铺货正常");
		VisitJobs.tap(form, R.id.button_bottom_4);
		VisitJobs.tap(visit, R.id.button_bottom_4);
		VisitJobs.confirmDialog();
		// The Callable is the stop condition: the service is run until at least one "Visit" record
		// exists.
		VisitJobs.runService(visit, VisitService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return VisitJobs.stored("Visit").size() > 0;
			}
		});
		// Picks the stored Visit whose schemeId is 1003; its "defined" array carries the
		// communications.
		JSONObject visited = VisitJobs.waitStored("Visit", "schemeId", 1003);
		String defined = visited.getJSONArray("defined").toJSONString();
		// The whole array text is the assertion message, so a failure shows what was actually
		// uploaded.
		assertTrue(defined, defined.contains("产品陈列") && defined.contains("新品陈列到位"));
		assertTrue(defined, defined.contains("价格政策") && defined.contains("价格按政策执行"));
	}
}
