/*
 * Reads user code items from a local SQLite table in which each row holds an id, a name, a sort
 * number and a type. One lazily created shared instance runs queries on the inherited
 * mSQLiteDatabase. Every lookup filters by type, asks for distinct rows and closes its cursor
 * before returning, and most of them sort by the no column. The methods differ mainly in the shape
 * of their result: parallel lists, FormUserCode objects, name or id arrays, a name array with a
 * leading placeholder, or ContentValues rows.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class UserCodeDB extends DBTableManager {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static UserCodeDB mInstance = null;

	public final static String TABLE_BASIC_USERCODE = "table_basic_usercode"; // 行编码表
	
	/**
	 * _id is the row key; the separate id column holds the item id that the lookups return.
	 */
	public final static String CREATE_TABLE_BASIC_USERCODE = "CREATE TABLE  IF NOT EXISTS "
		+ TABLE_BASIC_USERCODE 
		+ " (" + UserCodeDB.AckUserCodeColumns._ID + " INTEGER PRIMARY KEY,"
		+ AckUserCodeColumns.TABLE_ID + " INTEGER,"
		+ AckUserCodeColumns.TABLE_NAME + " TEXT,"
		+ AckUserCodeColumns.TABLE_NO + " INTEGER,"
		+ AckUserCodeColumns.TABLE_TYPE + " TEXT)";
	
	public static UserCodeDB getInstance() {
		if (mInstance == null) {
			mInstance = new UserCodeDB();
		}

		return mInstance;
	}

	/**
	 * After this call, the next getInstance call builds a new instance.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * 获取行业分类基础数据(带id和name)
	 * 
	 * @param type
	 *            表类型
	 * @param idArr
	 *            该表的id存放的数组
	 * @param nameStrArr
	 *            该表的name存放的数组
	 * @return void
	 */
	public void getUserCode(String type, ArrayList<Integer> idArr,
			ArrayList<String> nameStrArr) {
		// If either list is null, the method returns at once and neither list is cleared.
		if ((idArr == null) || (nameStrArr == null)) {
			return;
		}
		// Both lists are cleared and then filled in the same row order, so index i in idArr
		// matches index i in nameStrArr.
		idArr.clear();
		nameStrArr.clear();
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
		String selectionArgs[] = { type };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null,
				selection, selectionArgs, null, null,
				AckUserCodeColumns.TABLE_NO, null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				idArr.add(cur.getInt(cur.getColumnIndex(AckUserCodeColumns.TABLE_ID)));
				nameStrArr.add(cur.getString(cur
						.getColumnIndex(AckUserCodeColumns.TABLE_NAME)));
			}
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 按类别和名称查询代码项，没有时返回null
	 */
	public FormUserCode getItemByCode(String type, String code) {
		FormUserCode data = null;
		// Matches on the name column, and only the first matching row is read.
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ? and " + AckUserCodeColumns.TABLE_NAME + " = ?";
		String selectionArgs[] = { type, code };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null,
				selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			data = new FormUserCode();
			data.setId(cur.getInt(cur.getColumnIndex(AckUserCodeColumns.TABLE_ID)));
			data.setName(cur.getString(cur.getColumnIndex(AckUserCodeColumns.TABLE_NAME)));
			data.setType(cur.getString(cur.getColumnIndex(AckUserCodeColumns.TABLE_TYPE)));
			data.setNo(cur.getInt(cur.getColumnIndex(AckUserCodeColumns.TABLE_NO)));
		}
		if (cur != null) {
			cur.close();
		}
		return data;
	}

	public ArrayList<FormUserCode> getUserCode(String type) {
		ArrayList<FormUserCode> arrays = new ArrayList<FormUserCode>();
		// A null or empty type returns an empty list without querying.
		if (type != null && type.length() != 0) {
			String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
			String selectionArgs[] = { type };
			Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null,
					selection, selectionArgs, null, null,
					AckUserCodeColumns.TABLE_NO, null);
			if (cur != null && cur.getCount() > 0) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					FormUserCode data = new FormUserCode();
					data.setId(cur.getInt(cur.getColumnIndex(AckUserCodeColumns.TABLE_ID)));
					data.setName(cur.getString(cur
							.getColumnIndex(AckUserCodeColumns.TABLE_NAME)));
					data.setType(cur.getString(cur
							.getColumnIndex(AckUserCodeColumns.TABLE_TYPE)));
					data.setNo(cur.getInt(cur.getColumnIndex(AckUserCodeColumns.TABLE_NO)));
					arrays.add(data);
				}
			}

			if (cur != null) {
				cur.close();
			}
		}
		return arrays;
	}

	public String[] getUserCodeName(String type)
	{
		// Returns an empty array when no row has the type.
		String[] typeStr = new String[0];
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
		String selectionArgs[] = { type };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null, selection,
				selectionArgs, null, null, AckUserCodeColumns.TABLE_NO, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int i = 0;
			// The array is sized from the cursor count and filled in sort-number order.
			typeStr = new String[cur.getCount()];
			do {
				typeStr[i] = cur.getString(cur
						.getColumnIndex(AckUserCodeColumns.TABLE_NAME));
				i++;
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return typeStr;
	}
	
	public ArrayList<String> getUserCodeNameList(String type)
	{
		ArrayList<String> typeStr = new ArrayList<String>();
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
		String selectionArgs[] = { type };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null, selection,
				selectionArgs, null, null, AckUserCodeColumns.TABLE_NO, null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				typeStr.add(cur.getString(cur
						.getColumnIndex(AckUserCodeColumns.TABLE_NAME)));
			}
		}

		if (cur != null) {
			cur.close();
		}
		return typeStr;
	}
	
	public int[] getUserCodeId(String type)
	{
		int[] typeStr = new int[0];
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
		String selectionArgs[] = { type };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null, selection,
				selectionArgs, null, null, AckUserCodeColumns.TABLE_NO, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int i = 0;
			typeStr = new int[cur.getCount()];
			do {
				typeStr[i] = cur.getInt(cur
						.getColumnIndex(AckUserCodeColumns.TABLE_ID));
				i++;
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return typeStr;
	}
	
	public String[] getUserCodeNameByOrder(String type) {
		// Index 0 holds the placeholder "无" and names follow from index 1, so three rows give a
		// four-element array; with no rows the array is empty and has no placeholder.
		String[] typeStr = new String[0];
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
		String selectionArgs[] = { type };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null,
				selection, selectionArgs, null, null,
				AckUserCodeColumns.TABLE_NO, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int i = 1;
			typeStr = new String[cur.getCount() + 1];
			typeStr[0] = "无"; 
			do {
				typeStr[i] = cur.getString(cur
						.getColumnIndex(AckUserCodeColumns.TABLE_NAME));
				i++;
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return typeStr;
	}
	
	/**
	 * 为扩展的变量填入数据
	 * 
	 * @param type
	 * @param expandDataList
	 * @return void
	 */
	public void setExpandData(String type,
			ArrayList<ContentValues> expandDataList) {
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ?";
		String selectionArgs[] = { type };
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_USERCODE, null,
				selection, selectionArgs, null, null,
				AckUserCodeColumns.TABLE_NO, null);
		// Appends to the given list without clearing it; each entry carries the name under "name"
		// and the item id under "id".
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				ContentValues param = new ContentValues();
				param.put(
						AckUserCodeColumns.TABLE_NAME,
						cur.getString(cur
								.getColumnIndex(AckUserCodeColumns.TABLE_NAME)));
				param.put("id",
						cur.getInt(cur.getColumnIndex(AckUserCodeColumns.TABLE_ID)));
				expandDataList.add(param);
			}
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 获取某一类型中，主键ID所对应的值
	 * 
	 * @param type
	 *            类型
	 * @param id
	 *            主键ID
	 * @return String
	 */
	public String getUserCodeNameById(String type, int id) {
		// Returns an empty string when no row matches.
		String typeStr = "";
		String selection = AckUserCodeColumns.TABLE_TYPE + " = ? and " + AckUserCodeColumns.TABLE_ID + "=?";
		// The id is passed as a string selection argument.
		String selectionArgs[] = { type, Integer.toString(id) };
		Cursor cur = mSQLiteDatabase
				.query(true, TABLE_BASIC_USERCODE, null, selection,
						selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			typeStr = cur.getString(cur
					.getColumnIndex(AckUserCodeColumns.TABLE_NAME));
		}

		if (cur != null) {
			cur.close();
		}
		return typeStr;
	}
	
	/**
	 * Column names for the code table; _ID comes from BaseColumns.
	 */
	public interface AckUserCodeColumns extends BaseColumns {
		public static final String TABLE_ID = "id";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_NO = "no";
		public static final String TABLE_TYPE = "type";
	}	
}
