/*
 * Opens shop-grade step 11, types a deduction into the view with id 0 and taps the right button.
 * With 12 the toast names 货架排面 followed by the prompt string, and the screen stays open. With 3
 * the tap is accepted, the screen finishes and the stored deduction for step 100213 reads 3.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.shopgrade.ShopGradeActivity;
import com.zenvotec.crm.shopgrade.ShopGradeDB;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;
import com.zenvotec.framework.preferences.PrefsSys;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shop score (ShopScore): a deduction above the item's score is refused, a valid one is saved. */
@RunWith(RobolectricTestRunner.class)
public class ShopScoreStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void deductionsAreCheckedAndSaved() throws Exception {
		ShopGradeActivity grade = (ShopGradeActivity) AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 11));
		((TextView) grade.findViewById(0)).setText("12");
		VisitJobs.tap(grade, R.id.button_common_right);
		// The text is the item name joined to the string resource, so changing either one breaks
		// this check.
		assertEquals("货架排面: " + grade.getString(R.string.visit_shopgradeactivity_prompt), ShadowToast.getTextOfLatestToast());
		// A refused deduction must leave the screen open for another try.
		assertFalse(grade.isFinishing());
		((TextView) grade.findViewById(0)).setText("3");
		VisitJobs.tap(grade, R.id.button_common_right);
		assertTrue(grade.isFinishing());
		// Read after finishing, so this shows that the accepted tap stored the value.
		assertEquals(3, ShopGradeDB.getInstance().getShopGradeData(PrefsSys.getVisitId(), 100213).get(0).getMinus());
	}
}
