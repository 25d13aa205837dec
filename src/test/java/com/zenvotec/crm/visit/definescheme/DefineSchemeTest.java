package com.zenvotec.crm.visit.definescheme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 自定义表单: M_F_ZDYBD needs a shop, so its tile lists shops; the form for one shop refuses an
 * empty required field, then is saved and sent as UpDefinedForm.
 */
@RunWith(RobolectricTestRunner.class)
public class DefineSchemeTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void aShopFormIsFilledAndSent() throws Exception {
		Activity route = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "自定义表单");
		assertTrue(String.valueOf(route), route instanceof DefineTransparentActivity);
		Activity shops = AppStart.followNext(route, 5000);
		assertTrue(String.valueOf(shops), shops instanceof DefineQueryShopListActivity);
		ListView list = (ListView) shops.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity form = AppStart.followNext(shops, 5000);
		assertTrue(String.valueOf(form), form instanceof DefineSchemeActivity);

		// 检查项目 is required: an empty form is not saved.
		VisitJobs.tap(form, R.id.button_bottom_4);
		assertTrue(!form.isFinishing());

		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("冷柜卫生");
		VisitJobs.tap(form, R.id.button_bottom_4);
		assertTrue(form.isFinishing());
		VisitJobs.runService(form, VisitService.class, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return VisitJobs.stored("DefinedForm").size() > 0;
			}
		});
		JSONObject sent = VisitJobs.waitStored("DefinedForm", "schemeId", 2001);
		assertNotNull(sent);
		assertTrue(sent.toJSONString(), sent.getJSONArray("defined").toJSONString().contains("冷柜卫生"));
	}
}
