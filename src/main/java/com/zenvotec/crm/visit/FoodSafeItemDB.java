/*
 * Defines the local food safety answer table and reads one stored answer from it. Each row pairs a
 * record id with a visit id, a step id, the item text and the chosen value, while _id is the
 * table's own key. One lazily created instance is shared through getInstance until clearInstance
 * drops it.
 */
package com.zenvotec.crm.visit;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

public class FoodSafeItemDB extends DBTableManager {

	public interface MsgFoodSafeColumns extends BaseColumns {
		static final String TABLE_VISITID = "visitid"; // 拜访ID
		static final String TABLE_VISITSTEPID = "visitstepid"; // 拜访步骤ID
		static final String TABLE_VALUE = "value"; // 数据
		static final String TABLE_ID = "id"; // 数据Id
		static final String TABLE_ITEM = "item"; // 数据项
	}

	public final static String TABLE_WORK_FOODSAFE = "table_work_foodsafe";

	/**
	 * The schema does not make record id plus visit unique; writers check for an existing row
	 * before inserting.
	 */
	public final static String CREATE_TABLE_WORK_FOODSAFE = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_WORK_FOODSAFE
			+ " ("
			+ BaseColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ MsgFoodSafeColumns.TABLE_ID
			+ " INTEGER,"
			+ MsgFoodSafeColumns.TABLE_VISITID
			+ " TEXT,"
			+ MsgFoodSafeColumns.TABLE_VALUE
			+ " TEXT,"
			+ MsgFoodSafeColumns.TABLE_VISITSTEPID
			+ " INTEGER,"
			+ MsgFoodSafeColumns.TABLE_ITEM + " TEXT)";

	private static FoodSafeItemDB mInstance = null;

	public static FoodSafeItemDB getInstance() {
		if (mInstance == null) {
			mInstance = new FoodSafeItemDB();
		}
		return mInstance;
	}

	/**
	 * 重置实例
	 */
	public void clearInstance() {
		// Drops only the shared reference; the next getInstance call creates a fresh instance.
		if (mInstance != null)
			mInstance = null;
	}

	/**
	 * Returns the value for the row matching visit, step and record id, or an empty string when no
	 * row matches or the query throws and leaves cur null.
	 */
	public String getFoodSafeValue(String visitId, int visitStepId, int id) {
		Cursor cur = null;
		String value = "";
		boolean valid = true;

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_FOODSAFE, null,
					MsgFoodSafeColumns.TABLE_VISITID
							+ " =? and "
							+ MsgFoodSafeColumns.TABLE_VISITSTEPID
							+ " =?and "
							+ MsgFoodSafeColumns.TABLE_ID
							+ " =?",
					new String[] { visitId, String.valueOf(visitStepId),
							String.valueOf(id) }, null, null, null, null);
		} catch (Exception e) {
			if (valid == false) {
				cur.close();
			}
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			// Only the first matching row's value is used.
			value = cur.getString(cur
					.getColumnIndex(MsgFoodSafeColumns.TABLE_VALUE));
		}
		if (cur != null) {
			cur.close();
		}

		return value;
	}
}
