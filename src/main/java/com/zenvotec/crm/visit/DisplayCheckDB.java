/*
 * Stores display check answers for the current visit in a local SQLite table and reads them back.
 * Every read, write and delete scopes rows by the visit id taken from PrefsSys at call time, so
 * callers pass only an item index or item id. Saving inserts a row or updates the one that matches
 * the index and visit pair. Reads copy cursor rows into ContentValues, either the single row for
 * an index or all rows of the visit. One lazily created instance is shared through getInstance
 * until clearInstance drops it.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.List;

public class DisplayCheckDB extends  DBTableManager{
	
	// 本地数据表字段
	public interface MsgDisplayCheckColumns extends BaseColumns 
	{
		static final String TABLE_VISITID = "visitid";            //拜访ID
		static final String TABLE_SHOPID  = "shopid";          //客户ID
		static final String TABLE_ITEM_ID  = "item_id";             //标准项ID
		static final String TABLE_INDEX   = "item_index";               //序号
		static final String TABLE_RESULT  = "result";        //结果
		static final String TABLE_ITEM    = "item";             //项目名称
		 /**
		  * Photo reference column, stored as TEXT; getOrderData copies it, but the two-argument
		  * getDisplayCheckResult does not.
		  */
		 static final String TABLE_PHOTO_ID = "photoId";
	}
	
	public final static String TABLE_WORK_DISPLAY_CHECK = "table_work_display_check";								//展示相关信息
	
	/**
	 * Rows carry only an automatic key in _id, and the schema does not make index plus visit
	 * unique, so the lookup in saveDisplayCheckData is what keeps one row per pair.
	 */
	public final static String CREATE_TABLE_WORK_DISPLAY_CHECK
	= "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_DISPLAY_CHECK + " (" +
			BaseColumns._ID + " INTEGER PRIMARY KEY," +
			MsgDisplayCheckColumns.TABLE_VISITID + " TEXT," +
			MsgDisplayCheckColumns.TABLE_SHOPID + " INTEGER," +
			MsgDisplayCheckColumns.TABLE_INDEX + " INTEGER," +
			MsgDisplayCheckColumns.TABLE_ITEM_ID + " INTEGER," +
			MsgDisplayCheckColumns.TABLE_RESULT + " INTEGER," +
			MsgDisplayCheckColumns.TABLE_ITEM + " TEXT," +
			MsgDisplayCheckColumns.TABLE_PHOTO_ID + " TEXT" +
			" )";
	
	
	private static DisplayCheckDB mInstance = null;
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards, until
	 * clearInstance resets the static reference.
	 */
	public static DisplayCheckDB getInstance() {
		
			if (mInstance == null) {
				mInstance = new DisplayCheckDB();
			}
		return mInstance;
	}
	
	/*
	 * 释放实例
	 */
	public void clearInstance() {
		// Drops only the shared reference; the next getInstance call creates a fresh instance.
		if (mInstance != null)
			mInstance = null;
	}
	
	/**
	 * 保存数据：按序号和拜访ID存在则更新，否则新增
	 */
	public void saveDisplayCheckData(ContentValues cv) {
		
		// cv must carry item_index: a missing key makes getAsInteger return null, and unboxing
		// null into int throws.
		int index   = cv.getAsInteger(MsgDisplayCheckColumns.TABLE_INDEX);
		
		// The lookup pairs the index with the current visit id, so the same index under another
		// visit counts as absent and gets a new row.
		boolean isExist = DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_DISPLAY_CHECK, MsgDisplayCheckColumns.TABLE_INDEX, index, 
				MsgDisplayCheckColumns.TABLE_VISITID, PrefsSys.getVisitId());
		
		if (isExist) {
			// The where clause uses the same two keys as the lookup, so it rewrites the rows that
			// were found; columns absent from cv keep their stored values.
			mSQLiteDatabase.update(TABLE_WORK_DISPLAY_CHECK,cv, "item_index=? and visitid = ?", new String[]{Integer.toString(index),PrefsSys.getVisitId()});
		}else {
			// A new row holds only the columns in cv; the visit id is stored only if the caller
			// put it there, because this method does not add it.
			DBUtils.getInstance().AddData(cv, TABLE_WORK_DISPLAY_CHECK);
		}
	}
	
	public void deleteOrderData(ContentValues cv) {
		if(cv != null){
			//字段
			int    itemID = cv.getAsInteger(MsgDisplayCheckColumns.TABLE_ITEM_ID);      //标准项
			
			// Deletes every row of the current visit with a matching item id; cv must carry
			// item_id for the same unboxing reason as in saveDisplayCheckData.
			DBUtils.getInstance().DeleteDataByCondition( TABLE_WORK_DISPLAY_CHECK,MsgDisplayCheckColumns.TABLE_ITEM_ID,itemID,
					MsgDisplayCheckColumns.TABLE_VISITID,PrefsSys.getVisitId() );
		}
	}
	
	/**
	 * Appends the current visit's rows to the caller's list without clearing it first, so two
	 * calls on the same list give every row twice.
	 */
	public void getOrderData(List<ContentValues> cv) {
		Cursor cur = null; 
	    Boolean valid = true;
	    List<ContentValues> listArray = new ArrayList<ContentValues>();
		try {
	           cur = mSQLiteDatabase.query(true, TABLE_WORK_DISPLAY_CHECK,
					    null, 
					    MsgDisplayCheckColumns.TABLE_VISITID + "=?",
						new String[] { PrefsSys.getVisitId()}, null , null, null, null);
		} catch (Exception ex) {
			// If the query throws, cur stays null, so the copy loop below is skipped and the
			// caller's list gains nothing.
			if (valid == false) {
				cur.close();
			}
		}
		// The count check keeps moveToFirst and the do-while from reading an empty cursor.
		if ((cur != null) && (cur.getCount() > 0)) {
			// 如果游标不为空，则有表，标记字段存在
			cur.moveToFirst();
			do{				
			   ContentValues childValues = new ContentValues();
			   childValues.put( MsgDisplayCheckColumns.TABLE_ITEM_ID,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_ITEM_ID)));		
			   childValues.put( MsgDisplayCheckColumns.TABLE_SHOPID,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_SHOPID)));	
			   childValues.put( MsgDisplayCheckColumns.TABLE_ITEM,cur.getString(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_ITEM)));
			   childValues.put( MsgDisplayCheckColumns.TABLE_INDEX,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_INDEX)));
			   childValues.put( MsgDisplayCheckColumns.TABLE_RESULT,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_RESULT)));
			   childValues.put( MsgDisplayCheckColumns.TABLE_PHOTO_ID,cur.getString(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_PHOTO_ID)));
			   
			   listArray.add(childValues);			   
		    }while(cur.moveToNext());
		}
		
		if (cur != null) {
			// 游标关闭
			cur.close();
		}

		// 将查询结果返回给调用者
		if (cv != null) {
			// Rows are gathered in a local list and added in one step, so a null argument still
			// runs the query but discards the rows.
			cv.addAll(listArray);
		}
	}	
	
	/**
	 * Returns the stored result for this index in the current visit, or -1 when no row matches;
	 * for example, a saved row with index 3 and result 1 gives 1, while an index never saved gives
	 * -1.
	 */
	public int getDisplayCheckResult(int index){
		int result = -1;
		Cursor cur = null; 
	    Boolean valid = true;
		try {
	           cur = mSQLiteDatabase.query(true, TABLE_WORK_DISPLAY_CHECK,
					    null, 
					    MsgDisplayCheckColumns.TABLE_VISITID + "=? and " + MsgDisplayCheckColumns.TABLE_INDEX + "=?",
						new String[] { PrefsSys.getVisitId(),String.valueOf(index)}, null , null, null, null);
		} catch (Exception ex) {
			if (valid == false) {
				cur.close();
			}
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			// 如果游标不为空，则有表，标记字段存在
			cur.moveToFirst();
			// Only the first matching row is read; any further rows for the same pair are ignored.
			result = cur.getInt( cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_RESULT));		   	   
		}
		
		if (cur != null) {
			// 游标关闭
			cur.close();
		}

		return result;
	}
	
	/**
	 * Loads the row for this index in the current visit into cv and returns true; returns false
	 * when cv is null or no row matches.
	 */
	public boolean getDisplayCheckResult(int index,ContentValues cv){
		boolean result = false;
		
		if(cv == null){
			return result;
		}
		
		Cursor cur = null; 
	    Boolean valid = true;
		try {
	           cur = mSQLiteDatabase.query(true, TABLE_WORK_DISPLAY_CHECK,
					    null, 
					    MsgDisplayCheckColumns.TABLE_VISITID + "=? and " + MsgDisplayCheckColumns.TABLE_INDEX + "=?",
						new String[] { PrefsSys.getVisitId(),String.valueOf(index)}, null , null, null, null);
		} catch (Exception ex) {
			if (valid == false) {
				cur.close();
			}
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			// 如果游标不为空，则有表，标记字段存在
			result = true;
			cur.moveToFirst();
			// cv is cleared only once a row is found, so on a miss the caller's values stay
			// untouched.
			cv.clear();
			cv.put( MsgDisplayCheckColumns.TABLE_INDEX,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_INDEX)));
			cv.put( MsgDisplayCheckColumns.TABLE_RESULT,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_RESULT)));
			cv.put( MsgDisplayCheckColumns.TABLE_ITEM_ID,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_ITEM_ID)));
			cv.put( MsgDisplayCheckColumns.TABLE_ITEM,cur.getString(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_ITEM)));
			cv.put( MsgDisplayCheckColumns.TABLE_SHOPID,cur.getInt(cur.getColumnIndex(MsgDisplayCheckColumns.TABLE_SHOPID)));	
		}
		
		if (cur != null) {
			// 游标关闭
			cur.close();
		}

		return result;
	}
	
}
