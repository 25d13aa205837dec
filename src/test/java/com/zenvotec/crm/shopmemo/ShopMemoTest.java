/*
 * Runs the shop memo screens against a stub server that is started before and stopped after each
 * test. Each test logs in, opens the 门店备忘 tile and taps the first memo row to reach its detail
 * screen. One test processes that memo and checks both the local memo table and the records the
 * server stored. The other reads the detail's contact row.
 */
package com.zenvotec.crm.shopmemo;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 门店备忘: the base-info memos are listed by shop; "处理" marks one done on the server (M_ShopMemo). */
@RunWith(RobolectricTestRunner.class)
public class ShopMemoTest {
	/**
	 * Port of the stub server for the current test; set in setUp and handed to each login.
	 */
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
	public void memoIsProcessed() throws Exception {
		// The first tile the logged-in user sees with this title; the data gives this user two
		// memos.
		ShopMemoListActivity list = openTile(login(mPort, "zhangsan"), "门店备忘");
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		AppStart.tapRow(lv, 0);
		ShopMemoDetailActivity detail = next(list);

		// The process button is found by its resource text, so the label must match the string
		// resource exactly.
		click(detail, detail.getString(R.string.shopmemo_detail_process));
		// The request is asynchronous, so the test polls the latest toast for up to 30 seconds
		// instead of asserting at once.
		waitFor(() -> "备忘处理成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
		// Two memos before and one after: the processed memo leaves the local list.
		assertEquals(1, ShopMemoDB.getInstance().getShopMemoList().size());
		int done = 0;
		// Summing status over every stored ShopMemo record gives 1, so across all records exactly
		// one unit of processed status was written.
		for (int i = 0; i < stored("ShopMemo").size(); i++) {
			done += stored("ShopMemo").getJSONObject(i).getIntValue("status");
		}
		assertEquals(1, done);
	}

	/** The detail's 联系人 row shows the shop's contact person, not its name. */
	@Test
	public void detailShowsTheContactPerson() throws Exception {
		ShopMemoListActivity list = openTile(login(mPort, "zhangsan"), "门店备忘");
		AppStart.tapRow((ListView) list.findViewById(R.id.listview), 0);
		ShopMemoDetailActivity detail = next(list);
		// The row is found by its label text; text_2 is the row's value cell.
		View man = row(detail, detail.getString(R.string.shopmemo_detail_man));
		assertEquals("周店长", ((TextView) man.findViewById(R.id.text_2)).getText().toString());
	}
}
