/*
 * Opens step 3 after step 7 of a shop visit: a CheckStoreGroupActivity that hosts the entry
 * activity under "test1". The first brand's label must end in a positive count in parentheses, for
 * example "Brand(3)". Tapping the brand's layout ticks it, and the count taken from the label must
 * equal the number of goods stored as selected for the visit. Expanding group 1 then shows a goods
 * row whose photo area starts MultiPhotoActivity.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.visit.AddShopEntryActivity;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.ShopEntryDB;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 进场登记 (ShopEntry, 门店拜访 -> 更多步骤): the brands are listed with their goods count; ticking a brand enters its goods; a goods row's 拍照 opens its photos. */
@RunWith(RobolectricTestRunner.class)
public class ShopEntryStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aBrandIsListedAndTickedWithItsGoods() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		CarVisit.tap(visit, 7);
		CheckStoreGroupActivity group = (CheckStoreGroupActivity) AppStart.start(CarVisit.tap(visit, 3));
		AddShopEntryActivity entry = (AddShopEntryActivity) group.getLocalActivityManager().getActivity("test1");
		// getPackedPositionForGroup(0) followed by getFlatListPosition gives the group's row
		// position in the list, whatever is expanded.
		View brand = AppStart.shownRow(entry.mExpandList, entry.mExpandList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
		String name = ((TextView) brand.findViewById(R.id.text_text)).getText().toString();
		// The pattern needs at least one goods: [1-9] rules out "(0)" and leading zeros.
		assertTrue(name, name.matches(".+\\([1-9]\\d*\\)"));

		AppStart.tapShown(brand.findViewById(R.id.layout));
		// The greedy .* keeps the digits of the last parentheses: "Brand(3)" gives 3.
		assertEquals(Integer.parseInt(name.replaceAll(".*\\((\\d+)\\)", "$1")),
				ShopEntryDB.getInstance().getAlreadySelectedCommodityArray(PrefsSys.getVisitId()).length());
		// a goods row's 拍照 opens its photos
		entry.mExpandList.expandGroup(1);
		// Idling lets the expanded group's rows be laid out before findViewById looks for the
		// photo area.
		ShadowLooper.idleMainLooper();
		AppStart.tapShown(entry.mExpandList.findViewById(R.id.relativelayout_takephoto));
		// Only the started Intent's target is checked; the photo screen itself is not opened.
		assertEquals(MultiPhotoActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}
}
