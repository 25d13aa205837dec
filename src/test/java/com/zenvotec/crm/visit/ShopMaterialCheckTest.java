package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 物料检查 (门店拜访): a material's 完好率 cleared and the screen left by Back warns and stays open. */
@RunWith(RobolectricTestRunner.class)
public class ShopMaterialCheckTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aClearedRateWarnsOnBack() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		// materialStep only returns the step's intent; AppStart.start is what launches the screen.
		Activity materials = AppStart.start(materialStep(visit));
		ExpandableListView list = (ExpandableListView) materials.findViewById(R.id.expandablelistview);
		AppStart.tapShown(AppStart.shownChild(list, 0, 0).findViewById(R.id.button_2));
		ShopMaterialDetailActivity material = (ShopMaterialDetailActivity) AppStart.followNext(materials, 5000);

		VisitJobs.firstEdit(material.getWindow().getDecorView()).setText("");
		// Runs the work the text change queued on the main looper, so that Back is handled after
		// it.
		ShadowLooper.idleMainLooper();
		material.onBackPressed();
		assertEquals(material.getString(R.string.visit_shopmaterialdetailactivity_rate_restriction), ShadowToast.getTextOfLatestToast());
		assertFalse(material.isFinishing());
	}

	/** The intent of the 物料检查 step, at the top of the list or in its folder (更多步骤). */
	private static Intent materialStep(VisitStepActivity visit) {
		// There are two passes. The first looks at the first row of each step shown. If none reads
		// 物料检查, tapping step 7 opens the folder and the second pass looks again. A step found in
		// neither pass throws.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < visit.numberOfSectionsInTableView(); i++) {
				if (VisitJobs.texts(AppStart.shownRow(VisitJobs.stepList(visit, i), 0)).contains("物料检查")) {
					return VisitJobs.tapStep(visit, i);
				}
			}
			VisitJobs.tapStep(visit, 7);
		}
		throw new AssertionError("no step 物料检查");
	}
}
