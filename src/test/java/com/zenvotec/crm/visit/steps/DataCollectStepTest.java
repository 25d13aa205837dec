/*
 * Opens the step at index 8 of a visit started by CarVisit.start and finds the first
 * ExpandableListView in its window. It taps the first child of the first group and types a price
 * into the dialog that appears. After the dialog is dismissed, the price is read back from
 * ExpandRecordDB for the current visit id, step 100210 and the tapped child's id.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.expandelist.ExpandRecordDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Data collection (DataCollect): a commodity's price entered in its dialog is kept for the visit. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aCommodityPriceIsSaved() throws Exception {
		Activity list = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 8));
		List<ExpandableListView> views = new ArrayList<ExpandableListView>();
		AppStart.collect(list.getWindow().getDecorView(), ExpandableListView.class, views);
		ExpandableListView lv = views.get(0);
		// The child id is read from the adapter before the tap, so the lookup below uses the same
		// key the row carries.
		int id = (int) lv.getExpandableListAdapter().getChildId(0, 0);
		// shownChild makes the row exist as a view; getPositionForView turns it into the flat
		// position that tapRow takes.
		AppStart.tapRow(lv, lv.getPositionForView(AppStart.shownChild(lv, 0, 0)));
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edit_price)).setText("3.5");
		// No button is tapped; the value must be in the store once the dialog is dismissed.
		input.dismiss();
		assertEquals("3.5", ExpandRecordDB.getInstance().getExpandRecordData(PrefsSys.getVisitId(), 100210, id, "", "").get(0));
	}
}
