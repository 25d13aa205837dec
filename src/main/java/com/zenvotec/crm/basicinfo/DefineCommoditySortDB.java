/*
 * Reads a commodity sort table whose rows form a tree through pId, with pId 0 marking a top-level
 * sort. getFirstSortIdbySortId climbs from any sort to its top-level ancestor using one query per
 * level. getFirstBrand lists the top-level sorts into two parallel caller lists. The shared
 * instance follows the same lazy getInstance and clearInstance pattern as the other table
 * managers.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class DefineCommoditySortDB extends DBTableManager {

	
	private static DefineCommoditySortDB mInstance;



	/** 分销品类定义 */
	public static final String TABLE_BASIC_DEFINECOMMODITYSORT = "table_basic_definecommoditysort";

	public static DefineCommoditySortDB getInstance() {
		if (mInstance == null) {
			mInstance = new DefineCommoditySortDB();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	
	// CREATE TABLE
	public static final String CREATE_TABLE_BASIC_DEFINECOMMODITYSORT = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_BASIC_DEFINECOMMODITYSORT
			+ " ("
			+ AckDefineCommoditySortColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ AckDefineCommoditySortColumns.TABLE_ID
			+ " INTEGER,"
			+ AckDefineCommoditySortColumns.TABLE_PID
			+ " INTEGER,"
			+ AckDefineCommoditySortColumns.TABLE_NAME
			+ " TEXT,"
			+ AckDefineCommoditySortColumns.TABLE_FLAG + " INTEGER" + ")";

	
	//----------------分销品类----------------------------//

	//传入二级品类的id，返回对应一级品类的id
	public int getFirstSortIdbySortId(int sortId){
		// Walks up the parent chain: each pass looks up the current id and, if its pId is
		// non-zero, moves to that parent. For example, sort 12 with pId 4 and sort 4 with pId 0
		// returns 4, while an id that is missing or already top-level is returned unchanged.
		int tmpSortId = sortId;
		int tmpPid = 0;
		Cursor cur = null;
		do{		
			// Reset on each pass so that a missing row or a failed query ends the loop instead of
			// reusing the previous parent.
			tmpPid = 0;
			try {
				cur = mSQLiteDatabase.query(true,
						TABLE_BASIC_DEFINECOMMODITYSORT, null,
						AckDefineCommoditySortColumns.TABLE_ID + "=?",
						new String[] { Integer.toString(tmpSortId) }, null, null, null,
						null);
			} catch (Exception ex) {
				if (cur != null) {
					cur.close();
				}
			}
			
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					tmpPid = cur.getInt(cur.getColumnIndex(AckDefineCommoditySortColumns.TABLE_PID));
					if(tmpPid != 0){
						tmpSortId = tmpPid;
					}		
				}
				cur.close();
			}
		}while(tmpPid != 0);
		
		return tmpSortId;
		
	}
	
	/**
	 * 取得一级分销品类
	 */
	public void getFirstBrand(ArrayList<Integer> idArr,
			ArrayList<String> nameStrArr) {
		// Top-level sorts are the rows with pId 0; names and ids are appended pairwise, so the
		// same index in both caller lists refers to one sort.
		int pid = 0;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_DEFINECOMMODITYSORT, null,
					AckDefineCommoditySortColumns.TABLE_PID + "=?",
					new String[] { Integer.toString(pid) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					nameStrArr.add(cur
							.getString(cur
									.getColumnIndex(DefineCommoditySortDB.AckDefineCommoditySortColumns.TABLE_NAME)));
					idArr.add(cur.getInt(cur
							.getColumnIndex(DefineCommoditySortDB.AckDefineCommoditySortColumns.TABLE_ID)));
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}
	
	//----------------End 分销品类----------------------------//
	

	public interface AckDefineCommoditySortColumns extends BaseColumns {

		/** id */
		public static final String TABLE_ID = "id";
		/**
		 * Parent sort id, 0 for top-level entries; getFirstSortIdbySortId stops climbing when it
		 * reads 0.
		 */
		public static final String TABLE_PID = "pId";
		/** 名称 */
		public static final String TABLE_NAME = "name";
		public static final String TABLE_FLAG = "flag";
		
	}
	
	

}
