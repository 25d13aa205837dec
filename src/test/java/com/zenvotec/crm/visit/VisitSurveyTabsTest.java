/*
 * Checks the multi-tab 门店调查 step at section 6 of the visit. Its group activity holds each tab as a
 * child activity, test1 and test2. The test asserts that each tab's labels are absent from the
 * other, fills each tab's first field and saves. It then reopens the step to read both values
 * back.
 */
package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A multi-tab form step of a visit (门店调查: tabs 基本情况 and 竞品情况): each tab shows its
 * own fields, and saving keeps every tab's values.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitSurveyTabsTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	/**
	 * Tab n is the group's child activity with id "test" + n.
	 */
	private static Activity tab(Activity group, int n) {
		return ((VisitSelfDefineGroupActivity) group).getLocalActivityManager().getActivity("test" + n);
	}

	@Test
	public void eachTabShowsAndKeepsItsOwnFields() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		Activity group = AppStart.start(VisitJobs.tapStep(visit, 6));
		assertTrue(String.valueOf(group), group instanceof VisitSelfDefineGroupActivity);
		List<String> shown1 = VisitJobs.texts(tab(group, 1).getWindow().getDecorView());
		List<String> shown2 = VisitJobs.texts(tab(group, 2).getWindow().getDecorView());
		// Labels are compared whole, including the leading "*" that 陈列面数's label carries.
		assertTrue(shown1.toString(), shown1.contains("*陈列面数") && !shown1.contains("竞品价格"));
		assertTrue(shown2.toString(), shown2.contains("竞品价格") && !shown2.contains("*陈列面数"));

		VisitJobs.firstEdit(tab(group, 1).getWindow().getDecorView()).setText("12");
		VisitJobs.firstEdit(tab(group, 2).getWindow().getDecorView()).setText("8.5");
		// One save on the group must keep both tabs' fields, not just the tab in front.
		VisitJobs.tap(group, R.id.button_bottom_4);
		assertTrue(group.isFinishing());

		// Tapping section 6 again builds a new group, so the values read back come from what the
		// save kept.
		group = AppStart.start(VisitJobs.tapStep(visit, 6));
		assertEquals("12", VisitJobs.firstEdit(tab(group, 1).getWindow().getDecorView()).getText().toString());
		assertEquals("8.5", VisitJobs.firstEdit(tab(group, 2).getWindow().getDecorView()).getText().toString());
	}
}
