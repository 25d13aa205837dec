package com.zenvotec.crm.achievequery;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O5 业绩: a right's achievements (the reply's first row is the table header) and the GM achievements. */
@RunWith(RobolectricTestRunner.class)
public class AchieveQueryTest {
	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void rightAndGmAchievements() throws Exception {
		Activity main = login();
		AchieveQueryActivity query = openTile(main, "业务业绩");
		click(query, "查询");
		AchieveTableActivity table = awaitNext(query);
		assertEquals("M_YWYJCX", table.getIntent().getStringExtra("RightCode"));
		assertTrue(tableRows(table, R.id.table_collect) > 0);

		AchieveQueryActivity gm = openTile(main, "业绩查询");
		click(gm, "查询");
		table = awaitNext(gm);
		assertTrue(texts(table).contains("数值"));
		assertTrue(tableRows(table, R.id.table_collect) > 0);
	}
}
