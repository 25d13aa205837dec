/*
 * Looks up area names in the local SQLite table table_dn_queryareaack and builds area lists from
 * it through one shared instance. getInstance creates that instance lazily and takes the database
 * handle from the application, fetching it again whenever it is null, so it must run before any
 * query method. An area id keeps each level in its own byte, highest first. getAreaFullNameByID
 * splits an id that way and joins the names getAreaNameById finds for each part. A failed query
 * gives an empty result rather than an exception.
 */
package com.zenvotec.crm.views;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.CrmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZenvotecNewAreaData {
	private static ZenvotecNewAreaData mInstance = null;
	private final String[] mColumnNames = new String[] { "id", "str" };
	private SQLiteDatabase mSQLiteDatabase = null;

	public static ZenvotecNewAreaData getInstance() {
		if (mInstance == null) {
			mInstance = new ZenvotecNewAreaData();
		}
		if (mInstance.mSQLiteDatabase == null) {
			mInstance.mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
		}

		return mInstance;
	}

	/**
	 * Drops the shared instance and its database reference, so the next getInstance builds a new
	 * one and fetches the handle again.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			if (mInstance.mSQLiteDatabase != null) {
				mInstance.mSQLiteDatabase = null;
			}
			mInstance = null;
		}
	}

	/**
	 * 根据区域ID查找全称
	 * 
	 * @param areaId
	 * @return
	 */
	public String getAreaFullNameByID(int areaId) {
		StringBuffer sb;
		int proviceId;
		int cityId;
		String areaFullName = "";

		if (areaId != 0) {
			sb = new StringBuffer();

			// The lowest non-zero level picks the branch. For 0x15010100 the bits 0x0000FF00 hold
			// 0x01, so it reads the names for 0x15000000, 0x15010000 and the id itself and joins
			// them with no separator. A level with no row adds an empty string.
			if ((areaId & 0x0000FF00) != 0) {
				proviceId = areaId & (~0x00FFFFFF);
				cityId = areaId & (~0x0000FFFF);

				sb.append(getAreaNameById(proviceId));
				sb.append(getAreaNameById(cityId));
				sb.append(getAreaNameById(areaId));
			} else if ((areaId & 0x00FF0000) != 0) {
				proviceId = areaId & (~0x00FFFFFF);

				sb.append(getAreaNameById(proviceId));
				sb.append(getAreaNameById(areaId));
			} else if ((areaId & 0xFF000000) != 0) { // 只有省
				sb.append(getAreaNameById(areaId));
			}

			if (sb.length() > 0) {
				areaFullName = sb.toString();
			}
		}
		return areaFullName;
	}

	public ArrayList<Map<String, Object>> getAreasListByType(int type, int pAreaId) {
		ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>();
		Cursor cur = null;

		try {
			cur = mSQLiteDatabase.query(false, "table_dn_queryareaack", null, "areatype=? and parentid=?",
					new String[] { Integer.toString(type), Integer.toString(pAreaId) }, null, null, null, null);
		} catch (Exception ex) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				Map<String, Object> map = new HashMap<String, Object>();
				int areaId = cur.getInt(cur.getColumnIndex("areaid"));
				String areaName = cur.getString(cur.getColumnIndex("areaname"));
				// Types 1, 2 and 3 each give a map of "id" to areaid and "str" to areaname. Rows
				// of any other type are skipped, so any other type returns an empty list.
				if (type == 1) {
					map.put(mColumnNames[0], areaId);
					map.put(mColumnNames[1], areaName);
					array.add(map);
				} else if (type == 2) {
					map.put(mColumnNames[0], areaId);
					map.put(mColumnNames[1], areaName);
					array.add(map);
				} else if (type == 3) {
					map.put(mColumnNames[0], areaId);
					map.put(mColumnNames[1], areaName);
					array.add(map);
				}
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return array;
	}

	/**
	 * 根据区域ID查找名称
	 * 
	 * @param areaId
	 * @return
	 */
	public String getAreaNameById(int areaId) {
		Cursor cur = null;
		String areaName = "";
		try {
			cur = mSQLiteDatabase.query(false, "table_dn_queryareaack", null, "areaid=?",
					new String[] { Integer.toString(areaId) }, null, null, null, null);
		} catch (Exception ex) {
			if (cur != null) {
				cur.close();
			}
		}

		// Only the first matching row is read. No match, or a query that threw and left cur null,
		// leaves the empty string.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			areaName = cur.getString(cur.getColumnIndex("areaname"));
		}

		if (cur != null) {
			cur.close();
		}
		return areaName;
	}

	/**
	 * 查询所有关联区域的列表。
	 * 
	 * @return
	 */
	public ArrayList<Integer> getRelatedAreaList() {
		ArrayList<Integer> relatedAreaList = new ArrayList<Integer>();
		Cursor cur = null;

		try {
			cur = mSQLiteDatabase
					.query(true, "table_dn_queryrelatedareaack", null, null, null, null, null, null, null);
		} catch (Exception ex) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int relatedAreaId = cur.getInt(cur.getColumnIndex("relatedAreaid"));
				relatedAreaList.add(relatedAreaId);
			} while (cur.moveToNext());
		}

		// 初始化选择区域时，加上这区域地址ID。
		relatedAreaList.add(0x06000000);
		// These fixed ids are added after the table rows on every call. The list therefore holds
		// them even when the table is empty or the query fails, and holds one twice if the table
		// has it too.
		relatedAreaList.add(0x0B010000);
		relatedAreaList.add(0x15010100);

		if (cur != null) {
			cur.close();
		}
		return relatedAreaList;
	}
}
