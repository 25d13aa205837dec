package com.zenvotec.crm.visit;

import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.customervisit.CustomerVisitMainLineActivity;
import com.zenvotec.crm.customervisit.CustomerVisitSelfDefineActivity;
import com.zenvotec.crm.customervisit.CustomerVisitStepActivity;
import com.zenvotec.crm.ordermanager.OrdersTestSupport;
import com.zenvotec.crm.routeplan.RoutinePlanActivity;
import com.zenvotec.crm.work.VisitWorkListActivity;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 客户拜访: today's plan, its work item, the franchiser's visit steps; a step's form is filled
 * and the visit is sent online as UpDefinedVisit; 添加工作 sends a temporary work of today, its type
 * chosen in the list 新增日程 opens with (UpPlan).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerVisitTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aPlannedFranchiserVisitIsSubmittedOnline() throws Exception {
		Activity plans = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "客户拜访");
		assertTrue(String.valueOf(plans), plans instanceof CustomerVisitMainLineActivity);
		AppStart.tapRow((ListView) plans.findViewById(R.id.listview_route), 0);
		// the plan's work "M_YYSBF&" (its code and no shops, as the app stores it) gives its work item
		VisitWorkListActivity work = (VisitWorkListActivity) AppStart.followNext(plans, 5000);
		AppStart.tapRow(VisitJobs.stepList(work, 0), 0);
		CustomerVisitStepActivity step = (CustomerVisitStepActivity) AppStart.followNext(work, 5000);

		AppStart.tapRow(VisitJobs.stepList(step, 1), 0);
		Activity form = AppStart.followNext(step, 5000);
		assertTrue(String.valueOf(form), form instanceof CustomerVisitSelfDefineActivity);
		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("库存充足");
		VisitJobs.tap(form, R.id.button_bottom_4);
		assertTrue(form.isFinishing());

		VisitJobs.tap(step, R.id.button_bottom_2);
		VisitJobs.confirmDialog();
		JSONObject visit = VisitJobs.waitStored("Visit", "schemeId", 1007);
		assertNotNull(visit);
		assertEquals(1, visit.getIntValue("shopId"));
		assertTrue(visit.toJSONString(), visit.getJSONArray("defined").toJSONString().contains("库存充足"));

		// 添加工作: a temporary work of today, its type chosen, is sent to the server
		tapShown(plans.findViewById(R.id.button_tempvisit));
		RoutinePlanActivity add = (RoutinePlanActivity) AppStart.followNext(plans, 5000);
		// the work types are listed as the screen opens; scrolled to 客户拜访, a tap on it chooses it
		ListView works = (ListView) add.findViewById(R.id.cornerlistview);
		int at = works.getAdapter().getCount() - 1;
		works.setSelection(at);
		OrdersTestSupport.idle();
		TextView chosen = (TextView) works.getChildAt(at - works.getFirstVisiblePosition()).findViewById(R.id.text_one_line_item_1);
		assertEquals("客户拜访", chosen.getText().toString());
		tapShown(chosen);
		OrdersTestSupport.click(add, "提交");
		JSONObject plan = VisitJobs.waitStored("Plan", "isTemp", 1);
		assertNotNull(plan);
		assertEquals("M_YYSBF&", plan.getString("work"));

		// another day of the week, picked from the title's list, stays picked when the screen is made anew (the phone turned)
		tapShown(plans.findViewById(R.id.text_route));
		AppStart.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
		String day = ((TextView) plans.findViewById(R.id.text_route)).getText().toString();
		Bundle saved = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(plans, saved);
		Activity again = Robolectric.buildActivity(CustomerVisitMainLineActivity.class, plans.getIntent()).setup(saved).visible().get();
		assertEquals(day, ((TextView) again.findViewById(R.id.text_route)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.button_tempvisit).getVisibility());
	}
}
