/*
 * Logs in, opens 库存查询 and waits until the van stock table holds the server's rows. It then checks
 * that the query opens a detail screen with names, and that once the table is cleared it shows a
 * toast and opens nothing. Last, it checks that 业务查询 fills its result table.
 */
package com.zenvotec.crm.carsale;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.zenvotec.crm.R;
import com.zenvotec.crm.carsale.achievequery.CarAchieveQueryActivity;
import com.zenvotec.crm.carsale.achievequery.CarAchieveQueryResultActivity;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.carsale.stockquery.CarStockDetailActivity;
import com.zenvotec.crm.carsale.stockquery.CarStockQueryActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 库存查询 (van stock from the server on opening) and 业务查询 (sales by commodity). */
@RunWith(RobolectricTestRunner.class)
public class CarSaleQueryTest {
	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Counts every stock row through a cursor, treating a null cursor as zero rows and closing the
	 * cursor so no query stays open.
	 */
	private static int stockRows() {
		Cursor c = CarSaleStockDB.getInstance().getCursorCount(null, null);
		int n = c == null ? 0 : c.getCount();
		if (c != null) {
			c.close();
		}
		return n;
	}

	@Test
	public void vanStockAndSales() throws Exception {
		Activity main = login();
		CarStockQueryActivity query = openTile(main, "库存查询");
		// Opening the screen fetches stock in the background, so this polls for up to 30 s until
		// the table holds rows.
		waitFor(() -> stockRows() > 0, 30000);
		click(query, "查询");
		CarStockDetailActivity detail = next(query);
		assertTrue(detail.getIntent().getStringArrayExtra("nameArray").length > 0);

		// no stock left on the van: the query says so and opens nothing
		DBUtils.getInstance().clearTable(CarSaleStockDB.TABLE_WORK_CARSALESTOCK);
		// With the table now empty, the same query is refused locally.
		click(query, "查询");
		assertEquals("您查询的产品没有库存信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(query).getNextStartedActivity());

		CarAchieveQueryActivity sales = openTile(main, "业务查询");
		click(sales, "查询");
		CarAchieveQueryResultActivity result = awaitNext(sales);
		// The result screen must show at least one commodity row in its summary table.
		assertTrue(tableRows(result, R.id.table_collect) > 0);
	}
}
