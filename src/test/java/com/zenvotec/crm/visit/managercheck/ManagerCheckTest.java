/*
 * Walks one franchiser visit from the distribution-visit tile. The first list row opens the visit
 * steps, and step 1 opens the generic form, where the first edit field gets a record text and is
 * saved. The visit is then ended through a confirm dialog. VisitService is run until a Visit
 * record is stored, and that record must carry scheme 1003, target type 1 and the typed text among
 * its defined entries.
 */
package com.zenvotec.crm.visit.managercheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitSelfDefineActivity;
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

/** 分销拜访: a franchiser visited through the visit steps, ended and uploaded, from the menu tile. */
@RunWith(RobolectricTestRunner.class)
public class ManagerCheckTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aFranchiserVisitIsFilledEndedAndUploaded() throws Exception {
		Activity list = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "分销拜访");
		assertTrue(String.valueOf(list), list instanceof FranchiserVisitAcitivity);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// The list must hold at least one franchiser, since row 0 is tapped next.
		assertTrue(lv.getAdapter().getCount() > 0);
		AppStart.tapRow(lv, 0);
		VisitStepActivity step = (VisitStepActivity) AppStart.followNext(list, 5000);

		// 拜访记录: a required multi-line field in the generic form screen.
		Activity form = AppStart.start(VisitJobs.tapStep(step, 1));
		assertTrue(String.valueOf(form), form instanceof VisitSelfDefineActivity);
		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("铺货正常");
		VisitJobs.tap(form, R.id.button_bottom_4);
		// A filled required field lets the save close the form at once, so isFinishing is already
		// true here.
		assertTrue(form.isFinishing());

		// Ending the visit asks for confirmation first; the step screen finishes only after
		// confirmDialog.
		VisitJobs.tap(step, R.id.button_bottom_4);
		VisitJobs.confirmDialog();
		assertTrue(step.isFinishing());
		// VisitService is run for the step screen with the callable as its stop test: it is done
		// as soon as any Visit record is stored.
		VisitJobs.runService(step, VisitService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return VisitJobs.stored("Visit").size() > 0;
			}
		});
		JSONObject visit = VisitJobs.waitStored("Visit", "schemeId", 1003);
		assertNotNull(visit);
		// Target type 1 is what this franchiser visit must be stored with, alongside scheme 1003.
		assertEquals(1, visit.getIntValue("targetType"));
		assertTrue(visit.toJSONString(), visit.getJSONArray("defined").toJSONString().contains("铺货正常"));
	}
}
