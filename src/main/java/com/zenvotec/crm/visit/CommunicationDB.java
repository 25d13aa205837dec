/*
 * Stores a visit's communication entries in table_work_communication, keyed by type, item and the
 * current visit id read from PrefsSys on each call. saveOrderData writes an entry, updating it if
 * one with the same key exists. deleteOrderData removes an entry by the same key.
 * fillCheckStoreDate loads all entries of one type for the current visit. One shared instance
 * serves all callers.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;

public class CommunicationDB extends DBTableManager {
	public static final String TABLE_WORK_COMMUNICATION = "table_work_communication";
	/**
	 * Rows are identified by type, visitid and item together; _id is only the SQLite row key.
	 */
	public static final String CREATE_TABLE_WORK_COMMUNICATION = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_WORK_COMMUNICATION + " (" 
		+ MsgCommunicationColumns._ID + " INTEGER PRIMARY KEY,"
		+ MsgCommunicationColumns.TABLE_VISITID + " TEXT,"
		+ MsgCommunicationColumns.TABLE_ITEM + " TEXT,"
		+ MsgCommunicationColumns.TABLE_CONTENT + " TEXT,"
		+ MsgCommunicationColumns.TABLE_TYPE + " INTEGER"+" )";
		
	private static CommunicationDB mInstance = null; 

	/**
	 * Lazy singleton without synchronization.
	 */
	public static CommunicationDB getInstance() {
		if (mInstance == null) {
			mInstance = new CommunicationDB();
		}
		return mInstance;
	}
	
	/**
	 * Creates the instance when none exists, the same as getInstance.
	 */
	public static CommunicationDB getInstanceNoCreate(){
		if (mInstance == null) {
			mInstance = new CommunicationDB();
		}
		return mInstance;
	}
	
	/**
	 * The next getInstance call builds a fresh instance.
	 */
	public void clearInstance(){
		if (mInstance != null) {
			if (mInstance.mSQLiteDatabase != null) mInstance.mSQLiteDatabase = null;
			mInstance = null;
		}
	}
	
	/**
	 * 保存沟通数据，已存在则更新
	 */
	public void saveOrderData(int type, String item, String content){
		// The visit id is written into the row, so every row belongs to the visit current at save
		// time.
		ContentValues resultcv = new ContentValues();
		resultcv.put(MsgCommunicationColumns.TABLE_CONTENT, content);
		resultcv.put(MsgCommunicationColumns.TABLE_ITEM, item);
		resultcv.put(MsgCommunicationColumns.TABLE_TYPE, type);
		resultcv.put(MsgCommunicationColumns.TABLE_VISITID, PrefsSys.getVisitId());
		
		// An existing row with the same type, visit and item is updated in place; otherwise a new
		// row is inserted.
		if(DBUtils.getInstance().isExistbyIdAnd2Str(TABLE_WORK_COMMUNICATION, "type", type, "visitid", PrefsSys.getVisitId(), "item", item)){//类型和正在访问的key
			mSQLiteDatabase.update(TABLE_WORK_COMMUNICATION, resultcv, "type=? and visitid = ? and item = ?", new String[]{Integer.toString(type), PrefsSys.getVisitId(), item});
		}else{
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_COMMUNICATION);
		}
	}
	
	public void deleteOrderData(int type, String item){
		DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_COMMUNICATION, "type", type, "item", item, MsgCommunicationColumns.TABLE_VISITID, PrefsSys.getVisitId());
	}
	
	/**
	 * Clears and refills the caller's list and returns the row count; if the query fails, the list
	 * is empty and 0 is returned.
	 */
	public int fillCheckStoreDate(List<ContentValues> mStockInfo, int type){//每次调用都需要先分配，然后查询，消耗内存,所以用一个对象
		Cursor cur = null;  
		int num=0;
		mStockInfo.clear();

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_COMMUNICATION, null, 
					MsgCommunicationColumns.TABLE_VISITID + "=? and "+MsgCommunicationColumns.TABLE_TYPE+" = ?", new String[] { PrefsSys.getVisitId(), Integer.toString(type) }, null,null, null, null);
		}catch (Exception e) {
		}
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			num = cur.getCount();
			do{
				ContentValues cv = new ContentValues();
				// The type comes from the argument rather than from the cursor; the query has
				// already made the two equal.
				cv.put(MsgCommunicationColumns.TABLE_TYPE, type);
				cv.put(MsgCommunicationColumns.TABLE_CONTENT, cur.getString(cur.getColumnIndex(MsgCommunicationColumns.TABLE_CONTENT)));
				cv.put(MsgCommunicationColumns.TABLE_ITEM, cur.getString(cur.getColumnIndex(MsgCommunicationColumns.TABLE_ITEM)));
				cv.put(MsgCommunicationColumns.TABLE_VISITID, cur.getString(cur.getColumnIndex(MsgCommunicationColumns.TABLE_VISITID)));					
				mStockInfo.add(cv);
			}while (cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		return num;
	}
	
	public interface MsgCommunicationColumns extends BaseColumns {		//沟通表字段
		String TABLE_VISITID = "visitid";
		String TABLE_ITEM = "item";
		String TABLE_CONTENT = "content";
		String TABLE_TYPE = "type";
	}
}
