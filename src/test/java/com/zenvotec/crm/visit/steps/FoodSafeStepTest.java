/*
 * Opens food-safety step 14 after step 7 of a shop visit, takes the row list from the TableView
 * and taps the third cell of the first row. The marks are read back through
 * FoodSafeDB.getFoodSafeInfo, which fills its list arguments for the step id from the activity's
 * "StepId" extra. After one tap the first row reads [0, 0, 1, 0]. A second tap on the same cell
 * must return it to all zeros and leave an empty stored value for that item.
 */
package com.zenvotec.crm.visit.steps;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FoodSafeDB;
import com.zenvotec.crm.visit.FoodSafeActivity;
import com.zenvotec.crm.visit.FoodSafeItemDB;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 食品安全 (GMFoodSafe, 门店拜访 -> 更多步骤): the items are listed; a tapped mark is kept for the visit, and cleared when tapped again. */
@RunWith(RobolectricTestRunner.class)
public class FoodSafeStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aTappedMarkIsKept() throws Exception {
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		CarVisit.tap(visit, 7);
		FoodSafeActivity food = (FoodSafeActivity) AppStart.start(CarVisit.tap(visit, 14));
		TableView table = (TableView) food.findViewById(R.id.table_collect);
		// The rows are the table's second child.
		ListView rows = (ListView) table.getChildAt(1);
		assertEquals(2, rows.getAdapter().getCount());
		// Cell 2 of row 0 is the mark that shows up as the 1 in [0, 0, 1, 0].
		AppStart.tapShown(((ViewGroup) AppStart.shownRow(rows, 0)).getChildAt(2));

		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<Integer>> marks = new ArrayList<ArrayList<Integer>>();
		// data and the id list are filled too, but only marks is checked here.
		FoodSafeDB.getInstance().getFoodSafeInfo(data, new ArrayList<Integer>(), food.getIntent().getIntExtra("StepId", 0), marks);
		assertEquals("[0, 0, 1, 0]", marks.get(0).toString());

		// the same mark tapped again is cleared: the row reads as unanswered and keeps no value
		AppStart.tapShown(((ViewGroup) AppStart.shownRow(rows, 0)).getChildAt(2));
		int step = food.getIntent().getIntExtra("StepId", 0);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Cleared so that marks.get(0) can only come from the second read below.
		marks.clear();
		FoodSafeDB.getInstance().getFoodSafeInfo(new ArrayList<ArrayList<String>>(), ids, step, marks);
		assertEquals("[0, 0, 0, 0]", marks.get(0).toString());
		// ids.get(0) is the first item's id, filled by the call above; a cleared mark must leave
		// the empty string.
		assertEquals("", FoodSafeItemDB.getInstance().getFoodSafeValue(PrefsSys.getVisitId(), step, ids.get(0)));
	}
}
