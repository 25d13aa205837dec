package com.zenvotec.crm.visit.jgbf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.framework.utils.GpsUtils;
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
 * Stock and order entry of a visit (StockAndOrderGroupActivity's 管理 tab): the sort 饮料 lists its
 * commodities, each opening a row of this visit's stock, order, gift and prices. The screen reads
 * the sort and commodity tables it was written for, which the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class StockManagerTest {
	private static final int SHOP = 1;

	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
		VisitJobs.closeMain();
	}

	@Test
	public void aSortOpenedAfterAKeywordSearchShowsItsCommodities() throws Exception {
		StockManagerActivity stock = open();
		((EditText) AppStart.shownView(stock.getWindow().getDecorView(), R.id.edit)).setText("柠檬");
		waitForSortLabel(stock, "饮料(1)");
		View row = commodityRow(stock, 0);
		assertEquals("36.00", ((TextView) row.findViewById(R.id.price_bignum)).getText().toString());
	}

	@Test
	public void aCommodityRowShowsTheStockAndOrderEnteredInThisVisit() throws Exception {
		StockManagerActivity stock = open();
		View row = commodityRow(stock, 0);
		((EditText) row.findViewById(R.id.store_bignum)).setText("2");
		((EditText) row.findViewById(R.id.order_bignum)).setText("3");

		// a fresh search builds the rows again from what this visit saved
		((EditText) AppStart.shownView(stock.getWindow().getDecorView(), R.id.edit)).setText("可乐");
		waitForSortLabel(stock, "饮料(1)");
		row = commodityRow(stock, 0);
		assertEquals("2", ((TextView) row.findViewById(R.id.store_bignum)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.order_bignum)).getText().toString());
		assertEquals("48.00", ((TextView) row.findViewById(R.id.price_bignum)).getText().toString());
	}

	@Test
	public void aSecondScanAddsItsCommodityToTheFirst() throws Exception {
		StockManagerActivity stock = open();
		scan(stock, "6901234500011");
		waitForSortLabel(stock, "饮料(1)");
		scan(stock, "6901234500059");
		waitForSortLabel(stock, "饮料(2)");
		View row = commodityRow(stock, 1);
		assertEquals("36.00", ((TextView) row.findViewById(R.id.price_bignum)).getText().toString());
	}

	/**
	 * Logs in, fills the sort 饮料 (child 碳酸饮料) with 清爽可乐 and 柠檬汽水, and opens the screen for
	 * shop 1 in a visit started now, once its first search has listed both.
	 */
	private StockManagerActivity open() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		SQLiteDatabase db = ((CrmApplication) main.getApplication()).getSQLDatabase();
		// the app's database outlives a test, so what an earlier one filled in is cleared first
		db.execSQL("DELETE FROM table_dn_querycommoditysortack");
		db.execSQL("DELETE FROM table_dn_querybasiccommodityack");
		db.execSQL("INSERT INTO table_dn_querycommoditysortack (sortid, psortid, sortname, flag) VALUES (1, 0, '饮料', 0)");
		db.execSQL("INSERT INTO table_dn_querycommoditysortack (sortid, psortid, sortname, flag) VALUES (11, 1, '碳酸饮料', 0)");
		db.execSQL("INSERT INTO table_dn_querybasiccommodityack (commodityid, sortid, commodityname, scalename, unit, barcode,"
				+ " boxprice, botprice, bots, TermialChannelPriceModify) VALUES (101, 11, '清爽可乐', '500ml', '箱;瓶', '6901234500011', '48', '2.5', 24, 1)");
		db.execSQL("INSERT INTO table_dn_querybasiccommodityack (commodityid, sortid, commodityname, scalename, unit, barcode,"
				+ " boxprice, botprice, bots, TermialChannelPriceModify) VALUES (103, 11, '柠檬汽水', '330ml', '箱;瓶', '6901234500059', '36', '1.5', 24, 1)");
		((CrmApplication) main.getApplication()).getVisitInfo().setStartTime(GpsUtils.getDateTime());

		StockAndOrderGroupActivity group = (StockAndOrderGroupActivity) AppStart.start(
				new Intent(main, StockAndOrderGroupActivity.class).putExtra("ShopId", SHOP));
		StockManagerActivity stock = (StockManagerActivity) group.getLocalActivityManager().getActivity("neworder");
		waitForSortLabel(stock, "饮料(2)");
		return stock;
	}

	/** The scanner's answer with this code, as the screen receives it. */
	private static void scan(StockManagerActivity stock, String code) {
		shadowOf(stock).callOnActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("scancode", code));
	}

	private static ExpandableListView sorts(StockManagerActivity stock) {
		return (ExpandableListView) AppStart.shownView(stock.getWindow().getDecorView(), R.id.orderlistview);
	}

	/** Waits until the search's result is shown: the first sort's label (name and count). */
	private static void waitForSortLabel(final StockManagerActivity stock, final String label) throws Exception {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sorts(stock).getExpandableListAdapter().getGroupCount() > 0;
			}
		}, 10000);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return label.equals(((TextView) AppStart.shownRow(sorts(stock), 0).findViewById(R.id.text)).getText().toString());
			}
		}, 10000);
		assertEquals(label, ((TextView) AppStart.shownRow(sorts(stock), 0).findViewById(R.id.text)).getText().toString());
	}

	/** The entry row of the first sort's commodity at this place, the sort and the commodity opened as a user opens them. */
	private static View commodityRow(StockManagerActivity stock, int commodity) throws Exception {
		ExpandableListView commodities = (ExpandableListView) AppStart.shownChild(sorts(stock), 0, 0);
		return AppStart.shownChild(commodities, commodity, 0);
	}
}
