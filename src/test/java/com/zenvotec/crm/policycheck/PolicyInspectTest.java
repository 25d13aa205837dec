package com.zenvotec.crm.policycheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** V14 活动巡查: from the menu tile, a group picked in the group screen, the shops with registered schemes listed. */
@RunWith(RobolectricTestRunner.class)
public class PolicyInspectTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void listsShopsOfPickedGroup() throws Exception {
		AppStart.asPhone("863222000012345");
		Activity main = AppStart.loginToMain(AppStart.startServer(), "zhangsan", "123456");
		PolicyInspectActivity inspect = (PolicyInspectActivity) AppStart.start(AppStart.clickTile(main, "活动巡查"));
		inspect.findViewById(R.id.group_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(inspect).peekNextStartedActivityForResult();
		PolicyGroupActivity groups = (PolicyGroupActivity) AppStart.followNext(inspect, 5000);

		// 杭州销售部 -> 杭州一组 -> 全部人员
		ListView lv = (ListView) groups.findViewById(R.id.point_lv);
		for (String name : new String[] {"杭州销售部", "杭州一组", "全部人员"}) {
			int pos = -1;
			for (int i = 0; i < lv.getAdapter().getCount() && pos < 0; i++) {
				TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.text_text);
				if (name.equals(t.getText().toString())) {
					pos = i;
				}
			}
			assertTrue(name, pos >= 0);
			lv.performItemClick(null, pos, 0);
		}
		assertTrue(groups.isFinishing());
		assertEquals(11, shadowOf(groups).getResultIntent().getIntExtra("GroupId", 0));
		shadowOf(inspect).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());

		final ListView shops = (ListView) inspect.findViewById(R.id.listview_shop);
		assertTrue(AppStart.waitFor(() -> shops.getAdapter().getCount() > shops.getHeaderViewsCount() + shops.getFooterViewsCount(), 30000));
		// shop 1 holds the registered 端架陈列 scheme
		TextView name = (TextView) shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops).findViewById(R.id.text_two_line_item_1);
		assertTrue(name.getText().toString(), name.getText().toString().contains("联华超市"));
	}
}
