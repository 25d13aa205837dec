/*
 * Opens the brand step, step 7 of a vehicle visit started by CarVisit, and checks that a brand
 * row's two buttons start the display and product-management screens. Product management is
 * started from its captured intent. There a promotion mode is chosen on the goods page and must
 * land in that page's stored values. Backing out with no brand done shows the please-complete
 * toast and keeps the list open. The second test checks that a remark typed under the display's
 * agreement survives unticking and ticking it again.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.brandmanage.AddProductActivity;
import com.zenvotec.crm.visit.brandmanage.BrandDisplayActivity;
import com.zenvotec.crm.visit.brandmanage.ProductManageGroupActivity;
import com.zenvotec.crm.visit.VisitJobs;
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

/** Brand management (BrandManage): each brand opens its display photos and product management (its goods with their promotion mode); leaving with no brand done is refused. */
@RunWith(RobolectricTestRunner.class)
public class BrandManageStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	@Test
	public void brandsOpenTheirScreensAndAnUndoneStepStays() throws Exception {
		Activity brands = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 7));
		ExpandableListView lv = (ExpandableListView) brands.findViewById(R.id.expandlistview);
		// Row 0 of group 0 is the first brand; what its buttons start is read back as started
		// intents, not as shown screens.
		View row = AppStart.shownChild(lv, 0, 0);
		AppStart.tapShown(row.findViewById(R.id.button_1));
		assertEquals(BrandDisplayActivity.class.getName(), shadowOf(brands).getNextStartedActivity().getComponent().getClassName());
		AppStart.tapShown(row.findViewById(R.id.button_2));
		// The intent is kept so that the same management screen can be started and inspected
		// below.
		Intent manage = shadowOf(brands).getNextStartedActivity();
		assertEquals(ProductManageGroupActivity.class.getName(), manage.getComponent().getClassName());

		// The brand's goods open with their promotion mode to choose.
		ProductManageGroupActivity group = (ProductManageGroupActivity) AppStart.start(manage);
		AddProductActivity goods = (AddProductActivity) group.getLocalActivityManager().getActivity("test1");
		// The first group is expanded and the looper idled so its child rows exist before views
		// inside them are looked up.
		goods.mExpandList.expandGroup(0);
		ShadowLooper.idleMainLooper();
		// each goods row shows its price and promotion photo targets
		AppStart.assertShown(goods.mExpandList.findViewById(R.id.layout_price_takepic));
		AppStart.assertShown(goods.mExpandList.findViewById(R.id.image_promotion));
		Spinner mode = (Spinner) goods.mExpandList.findViewById(R.id.spinner_promotion);
		// A fresh goods row has no mode yet and shows the 请选择 entry at position 0.
		assertEquals("请选择", ((TextView) mode.getSelectedView()).getText().toString());
		// Choosing position 1 must store promotion_mode 1 for group 0, child 0 of mSecondNameMap
		// once the selection callback has run.
		mode.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, (int) goods.mSecondNameMap.get(0).get(0).getAsInteger("promotion_mode"));
		// The management screen is finished before the brand list is backed out of.
		group.finish();

		brands.onBackPressed();
		assertEquals(brands.getString(R.string.visit_brandmanagelistactivity_pleasecomplete1), ShadowToast.getTextOfLatestToast());
		assertFalse(brands.isFinishing());
	}

	@Test
	public void aTypedRemarkStaysWhenTheAgreementIsTickedOffAndOn() throws Exception {
		Activity brands = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 7));
		ExpandableListView lv = (ExpandableListView) brands.findViewById(R.id.expandlistview);
		AppStart.tapShown(AppStart.shownChild(lv, 0, 0).findViewById(R.id.button_1));
		BrandDisplayActivity display = (BrandDisplayActivity) AppStart.start(shadowOf(brands).getNextStartedActivity());
		// section 1: the agreement (row 0), whose tick opens the remark (row 1) for typing
		AppStart.tapRow((ListView) display.findViewById(1), 0);
		((EditText) AppStart.shownRow((ListView) display.findViewById(1), 1).findViewById(R.id.edit_text)).setText("端架两组");
		// Two taps untick and tick the agreement again, and the remark must come back with the
		// text typed before.
		AppStart.tapRow((ListView) display.findViewById(1), 0);
		AppStart.tapRow((ListView) display.findViewById(1), 0);
		EditText remark = (EditText) AppStart.shownRow((ListView) display.findViewById(1), 1).findViewById(R.id.edit_text);
		assertEquals("端架两组", remark.getText().toString());
	}
}
