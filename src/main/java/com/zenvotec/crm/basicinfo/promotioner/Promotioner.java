/*
 * Reads promoter data from the local SQLite database through Database.query. It lists a shop's
 * promoters from the basic table and checks whether rows exist in the basic table or in the
 * per-visit performance table. Every method takes an SQLiteDatabase that is already open and only
 * reads from it. Each filter passes its values as ? arguments, with ints turned into strings. The
 * existence checks share hasRow, which counts the matching rows and closes the cursor.
 */
package com.zenvotec.crm.basicinfo.promotioner;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;

import java.util.ArrayList;

/**
 * 促销员信息：基础表 table_dn_querypromotionerack，拜访表现表 promotioner_manage_msg
 */
public class Promotioner {

	/**
	 * 查询门店的促销员
	 * @param db
	 * @param shopId
	 * @return ArrayList<PromotionerForm>，没有时为空列表
	 */
	public static ArrayList<PromotionerForm> getPromotionerFromBasicTable(SQLiteDatabase db, int shopId) {
		ArrayList<PromotionerForm> forms = new ArrayList<PromotionerForm>();
		// All columns are fetched through a null projection with no ordering, so the list follows
		// the order SQLite returns.
		Cursor cursor = Database.query(db, false, "table_dn_querypromotionerack", null,
				"shopid = ?", new String[] { String.valueOf(shopId) }, null, null, null, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			// moveToFirst cannot fail here because the count was checked above, so the do-while
			// reads the first row before it advances.
			cursor.moveToFirst();
			do {
				PromotionerForm form = new PromotionerForm();
				form.setID(cursor.getInt(cursor.getColumnIndex("id")));
				form.setShopID(cursor.getInt(cursor.getColumnIndex("shopid")));
				form.setName(cursor.getString(cursor.getColumnIndex("name")));
				form.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				form.setType(cursor.getInt(cursor.getColumnIndex("type")));
				form.setWorkTime(cursor.getString(cursor.getColumnIndex("worktime")));
				// The column names differ from the setter names here: starttime and endtime feed
				// the work begin and end times.
				form.setWorkBeginTime(cursor.getString(cursor.getColumnIndex("starttime")));
				form.setWorkEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
				form.setWorkState(cursor.getInt(cursor.getColumnIndex("workstate")));
				form.setHasHistoryData(cursor.getInt(cursor.getColumnIndex("hashistorydata")));
				form.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				forms.add(form);
			} while (cursor.moveToNext());
		}
		// The cursor is closed whether or not it had rows, and an empty result still returns the
		// new empty list rather than null.
		if (cursor != null) {
			cursor.close();
		}
		return forms;
	}

	/**
	 * 门店在基础表中是否有促销员
	 */
	public static boolean isExistInBasicTable(SQLiteDatabase db, int shopId) {
		return hasRow(db, "table_dn_querypromotionerack", "shopid = ?",
				new String[] { String.valueOf(shopId) });
	}

	public static boolean hasPromotionerInBasicTable(SQLiteDatabase db, int shopId, int id) {
		return hasRow(db, "table_dn_querypromotionerack", "shopid = ? and id = ?",
				new String[] { String.valueOf(shopId), String.valueOf(id) });
	}

	/**
	 * 本次拜访是否已填写该促销员的表现
	 */
	public static boolean hasPromotionerInVisitTable(SQLiteDatabase db, int shopId, int id, String visitTime) {
		return hasRow(db, "promotioner_manage_msg", "shopid = ? and id = ? and visittime = ?",
				new String[] { String.valueOf(shopId), String.valueOf(id), visitTime });
	}

	/**
	 * 本次拜访是否已填写任一促销员的表现
	 */
	public static boolean hasPromotionerInVisitTable(SQLiteDatabase db, int shopId, String visitTime) {
		return hasRow(db, "promotioner_manage_msg", "shopid = ? and visittime = ?",
				new String[] { String.valueOf(shopId), visitTime });
	}

	private static boolean hasRow(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
		boolean isExist = false;
		Cursor cursor = Database.query(db, false, table, null, selection, selectionArgs, null,
				null, null, null);
		if (cursor != null) {
			isExist = cursor.getCount() > 0;
			cursor.close();
		}
		return isExist;
	}
}
