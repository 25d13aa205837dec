/*
 * Stores visit records in a local SQLite table and reads them back grouped by date.
 * parseVisitRecordData empties the table, then writes each record, updating rows that already hold
 * its time and inserting otherwise. getVisitRecordData reads the rows newest time first and splits
 * them into consecutive runs that share the same date string, with each run becoming an inner
 * list.
 */
package com.zenvotec.crm.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class QueryVisitRecordDB {
	public static final String TABLE_DN_QUERY_VISITRECORD = "table_dn_query_visitrecord";
	public static final String CREATE_TABLE_VISITRECORD = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_QUERY_VISITRECORD
			+ " ("
			+ QueryVisitRecordColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ QueryVisitRecordColumns.TABLE_SHOPID
			+ " INTEGER,"
			+ QueryVisitRecordColumns.TABLE_DATE
			+ " TEXT,"
			+ QueryVisitRecordColumns.TABLE_SHOPNAME
			+ " TEXT,"
			+ QueryVisitRecordColumns.TABLE_TIME
			+ " TEXT,"
			+ QueryVisitRecordColumns.TABLE_VISITSTATE + " INTEGER" + " )";

	public static ArrayList<ArrayList<FormVisitedRecord>> getVisitRecordData(
			SQLiteDatabase db) {
		ArrayList<ArrayList<FormVisitedRecord>> procutsList = new ArrayList<ArrayList<FormVisitedRecord>>();
		// Sorting is on the time column as text, descending; the grouping below only merges rows
		// of one date that sit next to each other in this order.
		Cursor cursor = db.query(true, TABLE_DN_QUERY_VISITRECORD, null, null,
				null, null, null, QueryVisitRecordColumns.TABLE_TIME + " desc",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			ArrayList<FormVisitedRecord> itemList = null;
			// A null list forces the first row to open a group. Dates A, A, B give groups of sizes
			// 2 and 1, while A, B, A give three groups.
			String date = "";
			do {
				String des = cursor.getString(cursor
						.getColumnIndex(QueryVisitRecordColumns.TABLE_DATE));
				// 按日期分组，日期变化时开始新的一组
				if (itemList == null || !date.equals(des)) {
					itemList = new ArrayList<FormVisitedRecord>();
					procutsList.add(itemList);
					date = des;
				}
				FormVisitedRecord item = new FormVisitedRecord();
				item.setDate(des);
				item.setShopID(cursor.getInt(cursor
						.getColumnIndex(QueryVisitRecordColumns.TABLE_SHOPID)));
				item.setVisitState(cursor
						.getInt(cursor
								.getColumnIndex(QueryVisitRecordColumns.TABLE_VISITSTATE)));
				item.setShopName(cursor.getString(cursor
						.getColumnIndex(QueryVisitRecordColumns.TABLE_SHOPNAME)));
				item.setTime(cursor.getString(cursor
						.getColumnIndex(QueryVisitRecordColumns.TABLE_TIME)));
				itemList.add(item);

			} while (cursor.moveToNext());
			cursor.close();
			return procutsList;
		}
		// An empty result still closes the cursor and returns an empty outer list, never null.
		if (cursor != null) {
			cursor.close();
		}
		return procutsList;
	}

	public static void parseVisitRecordData(SQLiteDatabase db,
			ArrayList<FormVisitedRecord> visitRecord) {
		Database database=new Database();
		// The table is cleared first, so after this call it holds only the given records; an empty
		// list leaves it empty.
		database.clearTable(db, TABLE_DN_QUERY_VISITRECORD);
		for (int i = 0; i < visitRecord.size(); i++) {
			ContentValues cv = new ContentValues();
			FormVisitedRecord item = visitRecord.get(i);
			cv.put(QueryVisitRecordColumns.TABLE_SHOPID, item.getShopID());
			cv.put(QueryVisitRecordColumns.TABLE_DATE, item.getDate());
			cv.put(QueryVisitRecordColumns.TABLE_SHOPNAME, item.getShopName());
			cv.put(QueryVisitRecordColumns.TABLE_TIME, item.getTime());
			cv.put(QueryVisitRecordColumns.TABLE_VISITSTATE,
					item.getVisitState());
				// Because the table was just cleared, rows with this time can only come from
				// earlier records in this same loop, and the update overwrites them with this
				// record's values.
				if (BaseInfoReferUtil.isExistbyStr(db,TABLE_DN_QUERY_VISITRECORD, QueryVisitRecordColumns.TABLE_TIME, item.getTime())) {
					Database.update(db, TABLE_DN_QUERY_VISITRECORD, cv, QueryVisitRecordColumns.TABLE_TIME + " =?", new String[]{item.getTime()});
				} else {
					Database.insert(db,TABLE_DN_QUERY_VISITRECORD, cv);
				}
		}
	}

	public interface QueryVisitRecordColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopID";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_SHOPNAME = "shopName";
		public static final String TABLE_TIME = "time";
		public static final String TABLE_VISITSTATE = "visitState";
	}

}
