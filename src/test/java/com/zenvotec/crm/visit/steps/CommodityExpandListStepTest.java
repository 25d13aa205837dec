/*
 * Starts a van-sale visit, opens the step at row 10, and types "7" into the first field of the
 * dialog shown for the first commodity of the first group. It then checks that the record kept for
 * this visit and that commodity's id contains the typed value.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.zenvotec.crm.expandelist.DefinedCommodityRecordDB;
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

/** Commodity record (CommodityExpandList): the value typed in a commodity's dialog is kept for it. */
@RunWith(RobolectricTestRunner.class)
public class CommodityExpandListStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aCommodityValueIsSaved() throws Exception {
		Activity list = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 10));
		List<ExpandableListView> views = new ArrayList<ExpandableListView>();
		AppStart.collect(list.getWindow().getDecorView(), ExpandableListView.class, views);
		ExpandableListView lv = views.get(0);
		// The child id is read before the tap and is the key passed to getCommodityRecord.
		int id = (int) lv.getExpandableListAdapter().getChildId(0, 0);
		// tapRow takes a flat list position, so the shown child view is converted with
		// getPositionForView.
		AppStart.tapRow(lv, lv.getPositionForView(AppStart.shownChild(lv, 0, 0)));
		Dialog input = ShadowDialog.getLatestDialog();
		List<EditText> edits = new ArrayList<EditText>();
		AppStart.collect(input.getWindow().getDecorView(), EditText.class, edits);
		edits.get(0).setText("7");
		input.dismiss();
		String saved = DefinedCommodityRecordDB.getInstance().getCommodityRecord(PrefsSys.getVisitId(), 100212, id);
		// The stored text is the failure message; the check looks for 7 directly after a double
		// quote.
		assertTrue(saved, saved.contains("\"7"));
	}
}
