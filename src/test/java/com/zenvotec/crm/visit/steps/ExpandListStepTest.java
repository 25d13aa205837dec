/*
 * Opens the step at index 9, checks that it is an ExpandListRegisterActivity, types 9.9 into the
 * first input of group 0's first child and presses Back. The rows are read from ExpandRecordDB for
 * step 100211 only after onBackPressed. Competitor 1 must hold 9.9. Competitor 2, whose must
 * column was left empty, must have no record at all: a null result, not an empty list.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.zenvotec.crm.expandelist.ExpandListRegisterActivity;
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

/** List register (ExpandList without a summary): the value typed for a competitor is saved on leaving, a row with its must column empty is not. */
@RunWith(RobolectricTestRunner.class)
public class ExpandListStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aRowIsSavedOnLeaving() throws Exception {
		// The visit comes from CarVisit.start on the temporary folder, so no earlier records
		// exist.
		Activity register = AppStart.start(CarVisit.tap(CarVisit.start(store.getRoot()), 9));
		assertTrue(register instanceof ExpandListRegisterActivity);
		List<ExpandableListView> views = new ArrayList<ExpandableListView>();
		AppStart.collect(register.getWindow().getDecorView(), ExpandableListView.class, views);
		ExpandableListView lv = views.get(0);
		List<EditText> edits = new ArrayList<EditText>();
		// Only EditTexts inside that one child row are collected, so edits.get(0) is the first
		// input of competitor 1's row.
		AppStart.collect(AppStart.shownChild(lv, 0, 0), EditText.class, edits);
		edits.get(0).setText("9.9");
		// Leaving the screen is the step under test; a read before this call is not what the
		// assertions below cover.
		register.onBackPressed();
		assertEquals("9.9", ExpandRecordDB.getInstance().getExpandRecordData(PrefsSys.getVisitId(), 100211, 1, "Rival", "").get(0));
		// The other competitor's must column stayed empty: no row.
		assertNull(ExpandRecordDB.getInstance().getExpandRecordData(PrefsSys.getVisitId(), 100211, 2, "Rival", ""));
	}
}
