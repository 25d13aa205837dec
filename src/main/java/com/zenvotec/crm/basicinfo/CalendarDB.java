/*
 * Stores visit-calendar rows that pair a date string with a route id in a local SQLite table, and
 * looks them up in both directions. Reads go through the inherited mSQLiteDatabase, while inserts
 * and deletes go through DBUtils. Dates are read back by splitting on "-" into year, month and day
 * numbers. One shared instance is created lazily by getInstance.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

//拜访日历
public class CalendarDB extends DBTableManager {
	// 表名
	public static final String TABLE_BASIC_CALENDAR = "table_basic_calendar";

	// 表结构
	public interface AckCalendarColumns extends BaseColumns {
		// ID号
		public static final String TABLE_ID = "id";
		// 日期
		public static final String TABLE_DATE = "date";
		// 标识, 可根据需求加字段
		public static final String TABLE_FLAG = "flag";
	}

	// 创建表
	public static final String CREATE_TABLE_BASIC_CALENDAR = "CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_CALENDAR + " (" + AckCalendarColumns._ID
			+ " INTEGER PRIMARY KEY," + AckCalendarColumns.TABLE_ID + " INTEGER," + AckCalendarColumns.TABLE_DATE + " TEXT," + AckCalendarColumns.TABLE_FLAG
			+ " INTEGER)";

	/**
	 * Shared instance. It is created on the first getInstance call, and clearInstance drops it so
	 * the next call builds a new one.
	 */
	private static CalendarDB mInstance = null;

	private CalendarDB() {
	}

	public static CalendarDB getInstance() {
		if (mInstance == null) {
			mInstance = new CalendarDB();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * Reads every row and keeps those whose parsed year and month equal the arguments. Because the
	 * parts are compared as numbers, a month part "03" matches currentMonth 3. Each hit becomes a
	 * {year, month, day} array, and the list is empty when nothing matches.
	 */
	public ArrayList<Integer[]> getDatesThisMonth(int currentYear, int currentMonth) {
		ArrayList<Integer[]> dates = new ArrayList<Integer[]>();
		String[] dateAry = null;
		int year = 0;
		int month = 0;
		int day = 0;
		Integer[] dateArray = null;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDAR, null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				dateAry = cur.getString(cur.getColumnIndex(AckCalendarColumns.TABLE_DATE)).split("-");
				year = Integer.parseInt(dateAry[0]);
				month = Integer.parseInt(dateAry[1]);
				day = Integer.parseInt(dateAry[2]);
				if (year == currentYear && month == currentMonth) {
					dateArray = new Integer[] { year, month, day };
					dates.add(dateArray);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return dates;
	}

	/**
	 * Always inserts a new row and does not check for an existing row with the same date, so one
	 * date can end up with several route ids.
	 */
	public void addCalendar(String strDate, int routeId) {
		ContentValues values = new ContentValues();
		values.put(AckCalendarColumns.TABLE_DATE, strDate);
		values.put(AckCalendarColumns.TABLE_ID, routeId);
		DBUtils.getInstance().AddData(values, TABLE_BASIC_CALENDAR);
	}

	public void deleteCalendar(String strDate) {
		DBUtils.getInstance().DeleteDataByStr(TABLE_BASIC_CALENDAR, AckCalendarColumns.TABLE_DATE, strDate);
	}

	/**
	 * Returns the route id of the first row the cursor yields for that date, or 0 when no row has
	 * it. The value 0 therefore also means "not found".
	 */
	public int getRouteIdByDate(String strDate) {
		int id = 0;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDAR, null, AckCalendarColumns.TABLE_DATE + "=?", new String[] { strDate }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			id = cur.getInt(cur.getColumnIndex(AckCalendarColumns.TABLE_ID));
		}

		if (cur != null) {
			cur.close();
		}
		return id;
	}

    // 获取线路对应的日期
    public String getDateByRouteId(int routeId) {
        // Joins every date stored for the route with "、". For example, two rows A and B give
        // "A、B", and no rows give "".
        String dates = "";
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CALENDAR, null, AckCalendarColumns.TABLE_ID + "=?",
                new String[]{Integer.toString(routeId)}, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                dates += cur.getString(cur.getColumnIndex(AckCalendarColumns.TABLE_DATE)) + "、";
            } while (cur.moveToNext());
        }
        // Strips the trailing separator left by the loop. The length check keeps substring from
        // being called with -1 on an empty string.
        if (dates.length() > 0) {
            dates = dates.substring(0, dates.length() - 1);
        }
        if (cur != null) {
            cur.close();
        }

        return dates;
    }
}
