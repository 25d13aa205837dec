package com.zenvotec.crm.weekschedule;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.stub.server.StubServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** N8 计划总结: a week plan added from the menu tile is stored by the server and joins the list. */
@RunWith(RobolectricTestRunner.class)
public class WeekScheduleTest {
	private int mPort;

	@Before
	public void setUp() throws Exception {
		mPort = startServer();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void weekPlanIsAddedAndListed() throws Exception {
		QueryWeekScheduleListActivity list = openTile(login(mPort, "zhangsan"), "计划总结");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		int before = lv.getAdapter().getCount();

		clickTitleRight(list);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.listview);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		WeekScheduleDetailActivity plan = next(list);

		tap(plan.findViewById(R.id.btn_submit));
		assertEquals(plan.getString(R.string.weekschedule_detail_activity_select_plan), ShadowToast.getTextOfLatestToast());

		tap(plan.findViewById(R.id.text_date));
		shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Date", GpsUtils.getDate()));
		((EditText) plan.findViewById(R.id.edit_route)).setText("湖滨线");
		tap(plan.findViewById(R.id.text_shop));
		shadowOf(plan).receiveResult(shadowOf(plan).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putIntegerArrayListExtra("ShopIdList", new ArrayList<Integer>(Arrays.asList(1)))
				.putStringArrayListExtra("ShopNameList", new ArrayList<String>(Arrays.asList("湖滨店"))));
		((EditText) plan.findViewById(R.id.edit_content)).setText("拜访湖滨线门店");
		tap(plan.findViewById(R.id.btn_submit));
		waitFor(() -> plan.isFinishing(), 30000);
		assertEquals(1, lastStored("WeekSchedule").getIntValue("type"));
		assertEquals("湖滨线", lastStored("WeekSchedule").getString("routeName"));

		shadowOf(list).receiveResult(plan.getIntent(), Activity.RESULT_OK, shadowOf(plan).getResultIntent());
		assertEquals(before + 1, lv.getAdapter().getCount());
		assertEquals("拜访湖滨线门店", ((FormWeekSchedule) lv.getAdapter().getItem(0)).getContent());
	}
}
