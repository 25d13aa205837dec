/*
 * Opens the 门店拜访 route screen after login and sync, and checks that today's route lists three
 * shops. It then opens the day dialog from the date and picks its second entry. That pick must
 * refill the same list with that day's two shops.
 */
package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The route screen's day chooser: tapping the date lists the week's days, and picking one
 * lists that day's route shops.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitDayChooserTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aDayPickedListsThatDaysShops() throws Exception {
		Activity route = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		ListView shops = (ListView) route.findViewById(R.id.listview_route);
		assertEquals(3, shops.getAdapter().getCount());
		VisitJobs.tap(route, R.id.text_route);
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(days != null && days.isShowing());
		// The dialog lists seven entries, one for each day of the week.
		assertEquals(7, days.getListView().getAdapter().getCount());
		// Tomorrow's route is 城北线, shops 2;5.
		shadowOf(days).clickOnItem(1);
		// The list found before the pick is read again, so the pick must change that list's
		// adapter data rather than build a new list.
		assertEquals(2, shops.getAdapter().getCount());
	}
}
