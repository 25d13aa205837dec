/*
 * Robolectric tests that build base-info files in memory with record, run AutoSynDataParserTask on
 * them through parse, then check the tables, PrefsSys flags and the code the task sends to its
 * Handler. Each record is a one-byte name length, the ASCII name, a one-byte ack, a four-byte
 * big-endian length and that many bytes of GBK JSON. The tests expect ack 3 to fill a table, ack 2
 * to apply rows one by one (flag 3 deleting), and ack 1 to leave a table as it is. The task
 * reports 1 on success and 2 when a record runs past the end.
 */
package com.zenvotec.crm.basicinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.db.Database;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The unzipped base-info file ([name len][name][ack][4 len][GBK JSON]...) parsed into the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSynDataParserTaskTest {

	/**
	 * Every what code the Handler receives, in order; parse returns the last one.
	 */
	private final List<Integer> mCodes = new ArrayList<Integer>();

	@Before
	public void setUp() {
		// Clears the finish flag so each test sees whether its own parse set it.
		PrefsSys.setIsBaseInfoParserFinish(false);
	}

	private static void record(ByteArrayOutputStream out, String name, int ack, String json) throws Exception {
		byte[] data = json.getBytes("GBK");
		// write(int) keeps only the low 8 bits, so the name length and ack each take one byte, and
		// a name over 255 characters would wrap.
		out.write(name.length());
		out.write(name.getBytes("US-ASCII"));
		out.write(ack);
		// Big-endian length: for example, 300 bytes of JSON give 0, 0, 1, 44.
		out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16),
				(byte) (data.length >>> 8), (byte) data.length });
		out.write(data);
	}

	/** Runs the task as AutoSynDataProtocol does (no protocol object) and returns its code. */
	private int parse(byte[] file) {
		// The Handler runs on the main looper, so its messages arrive only when that looper is
		// idled below.
		AutoSynDataParserTask task = new AutoSynDataParserTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mCodes.add(msg.what);
			}
		});
		// Both steps are called directly, in the order the task runs them, so parsing happens on
		// the test thread with no worker thread.
		task.onPostExecute(task.doInBackground(new Object[] { file }));
		shadowOf(Looper.getMainLooper()).idle();
		// Fails with an index error if the task sent no message at all.
		return mCodes.get(mCodes.size() - 1);
	}

	@Test
	public void recordFileFillsTablesAndKeepsOnlyRelatedShops() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		record(out, "Shop", 3, "[{\"id\":1,\"customerName\":\"一号店\",\"flag\":0},"
				+ "{\"id\":2,\"customerName\":\"二号店\",\"flag\":0}]");
		record(out, "Route", 3, "[{\"id\":5,\"code\":\"R5\",\"name\":\"周一线路\",\"shopIds\":\"1;2\"}]");
		// An unknown table name is expected to be passed over without failing the rest of the
		// file.
		record(out, "Unknown", 2, "[{\"id\":1}]");
		record(out, "GroupPerson", 3, "[{\"id\":9,\"name\":\"张三\",\"groupId\":2,\"groupName\":\"一组\"}]");
		record(out, "UserCode", 3, "[{\"id\":1,\"name\":\"病假\",\"type\":\"LeaveType\",\"no\":1}]");
		record(out, "SystemCode", 3, "[{\"item\":\"PhotoFormat\",\"value\":\"640*480\"}]");
		// RelatedShop with ack 2 is expected to leave only shop 1, set its isMainMan, and cut
		// route 5's shop list from 1;2 down to 1.
		record(out, "RelatedShop", 2, "[{\"id\":1,\"isMainMan\":1}]");

		// 1 is the success code.
		assertEquals(1, parse(out.toByteArray()));

		assertTrue(PrefsSys.getIsBaseInfoParserFinish());
		ArrayList<FormShop> shops = ShopDB.getInstance().getAllShopInfo();
		assertEquals(1, shops.size());
		assertEquals("一号店", shops.get(0).getCustomerName());
		assertEquals(1, shops.get(0).getIsMainMan());
		FormRoute route = RouteDB.getInstance().getAllRouteInfo().get(0);
		assertEquals("1", route.getShopIds());
		assertEquals("周一线路", route.getName());
		assertEquals("张三", GroupPersonDB.getInstance().getGroupPersonList(0).get(0).getName());
		assertEquals("病假", UserCodeDB.getInstance().getUserCode("LeaveType").get(0).getName());
		assertEquals("640*480", SystemCodeDB.getInstance().getSystemCode("PhotoFormat"));
	}

	@Test
	public void ackOneKeepsTableAndFlagThreeDeletes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		record(out, "KACode", 3, "[{\"id\":1,\"name\":\"沃尔玛\"},{\"id\":2,\"name\":\"家乐福\"}]");
		assertEquals(1, parse(out.toByteArray()));

		out.reset();
		// Ack 1 with an empty array must keep the rows stored before.
		record(out, "KACode", 1, "[]");
		parse(out.toByteArray());
		assertTrue(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", 2));

		out.reset();
		// Row by row: flag 3 removes id 2, new id 3 is added, and untouched id 1 stays.
		record(out, "KACode", 2, "[{\"id\":2,\"flag\":3},{\"id\":3,\"name\":\"大润发\"}]");
		parse(out.toByteArray());
		assertTrue(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", 1));
		assertFalse(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", 2));
		assertTrue(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", 3));
	}

	@Test
	public void recordRunningPastTheEndStopsWithFailure() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		record(out, "KACode", 3, "[{\"id\":7,\"name\":\"沃尔玛\"}]");
		record(out, "Route", 3, "[{\"id\":5,\"name\":\"线路\"}]");
		byte[] file = out.toByteArray();
		// Dropping the last 3 bytes leaves the Route record's JSON shorter than its stated length.
		byte[] cut = new byte[file.length - 3];
		System.arraycopy(file, 0, cut, 0, cut.length);

		// 2 is the failure code. The finish flag stays false, yet the complete KACode record
		// before the cut is already stored.
		assertEquals(2, parse(cut));
		assertFalse(PrefsSys.getIsBaseInfoParserFinish());
		assertTrue(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", 7));
	}

	@Test
	public void aShopWithNoFranchiserIsLeftOutOfAFranchisersShops() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Shop 1's franchiser is JSON null, while shop 2's is the string [1].
		record(out, "Shop", 3, "[{\"id\":1,\"customerName\":\"一号店\",\"franchiser\":null,\"flag\":0},"
				+ "{\"id\":2,\"customerName\":\"二号店\",\"franchiser\":\"[1]\",\"flag\":0}]");
		record(out, "RelatedShop", 3, "[{\"id\":1},{\"id\":2}]");
		assertEquals(1, parse(out.toByteArray()));

		// getAllShopInfo(1) must list only shop 2, leaving out the shop whose franchiser is null.
		ArrayList<FormShop> shops = ShopDB.getInstance().getAllShopInfo(1);
		assertEquals(1, shops.size());
		assertEquals("二号店", shops.get(0).getCustomerName());
	}

	@Test
	public void everyPackagePromotionGivesItsGoods() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		record(out, "Commodity", 3, "[{\"id\":101,\"name\":\"清爽可乐\",\"sId\":11,\"scaleName\":\"500ml\",\"flag\":0},"
				+ "{\"id\":104,\"name\":\"鲜橙汁\",\"sId\":12,\"scaleName\":\"450ml\",\"flag\":0}]");
		// The first comma field of commodity1, 11 or 12, matches a commodity's sId, so the
		// expected goods are commodities 101 and 104.
		record(out, "PromotionCase", 3, "[{\"id\":1,\"mode\":1,\"commodity1\":\"11,碳酸饮料,清爽可乐,500ml,10,0\",\"flag\":0},"
				+ "{\"id\":2,\"mode\":1,\"commodity1\":\"12,果汁,鲜橙汁,450ml,10,0\",\"flag\":0}]");
		assertEquals(1, parse(out.toByteArray()));

		ArrayList<Integer> goods = new ArrayList<Integer>();
		PromotionCaseDB.getInstance().getPackagePromotionCommodityIDs(goods);
		assertTrue(String.valueOf(goods), goods.contains(101) && goods.contains(104));
	}

	@Test
	public void anEmptyGroupPersonRecordLeavesNoTransactionOpen() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An empty body with ack 2; the next record must still parse, and no database transaction
		// may be left open.
		record(out, "GroupPerson", 2, "");
		record(out, "KACode", 3, "[{\"id\":1,\"name\":\"沃尔玛\"}]");
		assertEquals(1, parse(out.toByteArray()));

		assertFalse(Database.getInstance().openSQLiteDatabase().inTransaction());
	}

	@Test
	public void anEmptyRouteRecordIsPassedOver() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An empty Route body must be skipped while the KACode record after it is still stored.
		record(out, "Route", 2, "");
		record(out, "KACode", 3, "[{\"id\":1,\"name\":\"沃尔玛\"}]");
		assertEquals(1, parse(out.toByteArray()));
		assertTrue(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", 1));
	}

	@Test
	public void anUnchangedSystemCodeRecordKeepsTheGpsInterval() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// GpsInterval from SystemCode is copied into PrefsSys as 60.
		record(out, "SystemCode", 3, "[{\"item\":\"GpsInterval\",\"value\":\"60\"}]");
		assertEquals(1, parse(out.toByteArray()));
		assertEquals(60, PrefsSys.getGpsInterval());

		out.reset();
		// A later ack 1 SystemCode record with an empty array must not reset the interval.
		record(out, "SystemCode", 1, "[]");
		assertEquals(1, parse(out.toByteArray()));
		assertEquals(60, PrefsSys.getGpsInterval());
	}
}
