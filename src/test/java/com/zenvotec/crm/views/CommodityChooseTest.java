/*
 * Checks the two commodity chooser views against commodity sorts and commodities written straight
 * into the app's SQLite tables. Each test builds spinners in a bare activity and records every
 * commodity id the chooser reports through its listener. It then restores a stored commodity,
 * clears name and scale, and picks another sort. The main looper is idled after each step because
 * spinner selection callbacks run there and cascade to the lower spinners.
 */
package com.zenvotec.crm.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenvotec.crm.CrmApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The four commodity spinners (sort, second sort, name, scale), and the three (sort, name, scale), over the
 * commodity base info.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityChooseTest {

	@Test
	public void freeChoiceShowsARestoredCommodityAtEveryLevel() throws Exception {
		// The choosers read the tables at construction, so the rows must exist first.
		fillCommodities();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
		Spinner[] spinners = spinners(screen, 4);
		final ArrayList<Integer> reported = new ArrayList<Integer>();
		// A start id of 0 means no commodity is restored, so every level takes its first entry.
		MNCommdityChooseView chooser = new MNCommdityChooseView(screen, spinners[0], spinners[1], spinners[2], spinners[3],
				new MNCommdityChooseView.MNCommodityListener() {
					@Override
					public void onCommodityChange(int id) {
						reported.add(id);
					}
				}, 0);
		// Selection callbacks run on the main looper; until it idles, nothing is reported.
		ShadowLooper.idleMainLooper();
		// the first entry of each level: 饮料, 碳酸饮料, 清爽可乐, 500ml
		assertEquals(Integer.valueOf(101), reported.get(reported.size() - 1));

		// a record of 苹果汁 1L is shown again
		chooser.refreshView(105);
		ShadowLooper.idleMainLooper();
		assertEquals("饮料", spinners[0].getSelectedItem());
		assertEquals("果汁", spinners[1].getSelectedItem());
		assertEquals("苹果汁", spinners[2].getSelectedItem());
		assertEquals("1L", spinners[3].getSelectedItem());
		assertEquals(Integer.valueOf(105), reported.get(reported.size() - 1));
		// clearing name and scale shows the placeholder and reports no commodity
		chooser.clearGoodsAndScale();
		ShadowLooper.idleMainLooper();
		// The placeholder "请选择" is selected in both cleared spinners rather than either being
		// emptied.
		assertEquals("请选择", spinners[2].getSelectedItem());
		assertEquals("请选择", spinners[3].getSelectedItem());
		// 0 is reported while no commodity is chosen.
		assertEquals(Integer.valueOf(0), reported.get(reported.size() - 1));

		// a pick of another sort still fills the levels below it
		spinners[0].setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("酸奶", spinners[1].getSelectedItem());
		assertEquals("原味酸奶", spinners[2].getSelectedItem());
		assertEquals(Integer.valueOf(106), reported.get(reported.size() - 1));
	}

	@Test
	public void threeLevelFreeChoiceShowsARestoredCommodity() throws Exception {
		fillCommodities();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
		Spinner[] spinners = spinners(screen, 3);
		final ArrayList<Integer> reported = new ArrayList<Integer>();
		ThreeCommodityChooseView chooser = new ThreeCommodityChooseView(screen, spinners[0], spinners[1], spinners[2],
				new ThreeCommodityChooseView.ThreeCommodityListener() {
					@Override
					public void onCommodityChange(int id) {
						reported.add(id);
					}
				}, 0, 0);
		ShadowLooper.idleMainLooper();

		// a record of 苹果汁 1L is shown again
		chooser.refreshView(105);
		ShadowLooper.idleMainLooper();
		// For 105 the first spinner shows the commodity's own sort, 果汁, not the top sort 饮料.
		assertEquals("果汁", spinners[0].getSelectedItem());
		assertEquals("苹果汁", spinners[1].getSelectedItem());
		assertEquals("1L", spinners[2].getSelectedItem());
		assertEquals(Integer.valueOf(105), reported.get(reported.size() - 1));
		// clearing name and scale shows the placeholder and reports no commodity
		chooser.clearGoodsAndScale();
		ShadowLooper.idleMainLooper();
		assertEquals("请选择", spinners[1].getSelectedItem());
		assertEquals("请选择", spinners[2].getSelectedItem());
		assertEquals(Integer.valueOf(0), reported.get(reported.size() - 1));

		// a pick of another sort still fills the levels below it
		spinners[0].setSelection(4);
		ShadowLooper.idleMainLooper();
		assertEquals("原味酸奶", spinners[1].getSelectedItem());
		assertEquals("200g", spinners[2].getSelectedItem());
		assertEquals(Integer.valueOf(106), reported.get(reported.size() - 1));
	}

	/**
	 * psortid 0 marks a top-level sort. The two 清爽可乐 rows share a name and differ only in scale,
	 * so the scale spinner picks between 101 and 102.
	 */
	private static void fillCommodities() {
		SQLiteDatabase db = CrmApplication.getApp().getSQLDatabase();
		// 饮料 > 碳酸饮料, 果汁; 乳品 > 酸奶
		sort(db, 1, 0, "饮料");
		sort(db, 11, 1, "碳酸饮料");
		sort(db, 12, 1, "果汁");
		sort(db, 2, 0, "乳品");
		sort(db, 21, 2, "酸奶");
		commodity(db, 101, 11, "清爽可乐", "500ml");
		commodity(db, 102, 11, "清爽可乐", "1.25L");
		commodity(db, 104, 12, "鲜橙汁", "450ml");
		commodity(db, 105, 12, "苹果汁", "1L");
		commodity(db, 106, 21, "原味酸奶", "200g");
	}

	/**
	 * The spinners go in a vertical column set as the activity's content, so they are attached and
	 * laid out like real views.
	 */
	private static Spinner[] spinners(Activity screen, int count) {
		LinearLayout column = new LinearLayout(screen);
		column.setOrientation(LinearLayout.VERTICAL);
		Spinner[] spinners = new Spinner[count];
		for (int i = 0; i < spinners.length; i++) {
			spinners[i] = new Spinner(screen);
			column.addView(spinners[i]);
		}
		screen.setContentView(column);
		return spinners;
	}

	/**
	 * Writes one sort row under its parent id into the sort table the choosers read.
	 */
	private static void sort(SQLiteDatabase db, int id, int parent, String name) {
		ContentValues row = new ContentValues();
		row.put("sortid", id);
		row.put("psortid", parent);
		row.put("sortname", name);
		db.insert("table_dn_querycommoditysortack", null, row);
	}

	/**
	 * Writes one commodity with its sort id and scale name into the commodity table.
	 */
	private static void commodity(SQLiteDatabase db, int id, int sort, String name, String scale) {
		ContentValues row = new ContentValues();
		row.put("commodityid", id);
		row.put("sortid", sort);
		row.put("commodityname", name);
		row.put("scalename", scale);
		db.insert("table_dn_querybasiccommodityack", null, row);
	}
}
