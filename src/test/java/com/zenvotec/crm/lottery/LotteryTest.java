/*
 * Logs in against a server on the port from setUp and opens 品牌互动. Once its list has loaded, it
 * opens the first lottery's plan detail and then its winner records, both from buttons in that
 * same row. Both screens are started from the list, so each is taken with next(list).
 */
package com.zenvotec.crm.lottery;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.testsupport.AppStart;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 品牌互动: the lottery list, a lottery's prizes and its received prizes. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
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
	public void lotteryDetailAndReceivedPrizes() throws Exception {
		LotteryListActivity list = openTile(login(mPort, "zhangsan"), "品牌互动");
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		// The rows arrive asynchronously, so this polls for up to 30 seconds before item 0 is
		// read; the winner list is awaited the same way.
		waitFor(() -> lv.getAdapter().getCount() > 0, 30000);
		// the stand-in's lottery (data/tables/Lottery.json), its prizes and its winners
		assertEquals("夏日畅饮抽奖", ((FormLottery) lv.getAdapter().getItem(0)).getName());

		click(AppStart.shownRow(lv, 0), "方案详情");
		LotteryDetailActivity detail = next(list);
		assertTrue(texts(detail).contains("一等奖: 自行车"));

		click(AppStart.shownRow(lv, 0), "中奖记录");
		ReceivedPrizeActivity received = next(list);
		final ListView rv = (ListView) received.findViewById(R.id.listview);
		waitFor(() -> rv.getAdapter().getCount() > 0, 30000);
		assertEquals("周先生", ((FormReceivedPrize) rv.getAdapter().getItem(0)).getPerson());
	}
}
