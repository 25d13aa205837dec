package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.brandmanage.BrandDisplayActivity;
import com.zenvotec.crm.visit.brandmanage.ProductManageGroupActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Brand management (BrandManage): each brand opens its display photos and product management; leaving with no brand done is refused. */
@RunWith(RobolectricTestRunner.class)
public class BrandManageStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void brandsOpenTheirScreensAndAnUndoneStepStays() throws Exception {
		Activity brands = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 7));
		ExpandableListView lv = (ExpandableListView) brands.findViewById(R.id.expandlistview);
		View row = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
		row.findViewById(R.id.button_1).performClick();
		assertEquals(BrandDisplayActivity.class.getName(), shadowOf(brands).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(600);
		row.findViewById(R.id.button_2).performClick();
		assertEquals(ProductManageGroupActivity.class.getName(), shadowOf(brands).getNextStartedActivity().getComponent().getClassName());

		brands.onBackPressed();
		assertEquals(brands.getString(R.string.visit_brandmanagelistactivity_pleasecomplete1), ShadowToast.getTextOfLatestToast());
		assertFalse(brands.isFinishing());
	}
}
