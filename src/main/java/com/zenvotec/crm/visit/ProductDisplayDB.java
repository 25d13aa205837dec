/*
 * Keeps per-visit product display records, each holding a displayed flag and a remark for one sort
 * id, in a SQLite table reached through a lazily created singleton. saveProductDisplay updates the
 * row matching visit id and sort id, or inserts one if none exists. getProductDisplay reads that
 * row back and fills defaults when it is absent. Both methods take the visit id from PrefsSys, so
 * they act on the current visit.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

/**数据库操作ProductDisplayDB
 * 
 */
public class ProductDisplayDB extends DBTableManager
{
	/**
	 * Created on first getInstance call with no synchronization; clearInstance resets it to null.
	 */
	private static ProductDisplayDB mInstance = null;
	
	public static final String TABLE_WORK_PRODUCT_DISPLAY = "table_work_product_display";    
	/**
	 * The schema has no unique constraint, so the one-row-per-visit-and-sortid rule is kept only
	 * by the exists check in saveProductDisplay.
	 */
	public static final String CREATE_TABLE_WORK_PRODUCT_DISPLAY = "CREATE TABLE IF NOT EXISTS table_work_product_display (" +
			"_id INTEGER PRIMARY KEY," +
    		"visitid TEXT," +
    		"shopid INTEGER," + 
    		"sortid INTEGER," +
    		"remark TEXT," +
    		"is_display INTEGER " + 
    		")";

	/**Interface MsgProductDisplayColumns商品陈列表字段定义 */
	public interface MsgProductDisplayColumns extends BaseColumns
	{
		static final String TABLE_VISITID = "visitid";
		static final String TABLE_SHOPID = "shopid"; 
		static final String TABLE_SORTID = "sortid";
		static final String TABLE_REMARK = "remark";
		static final String TABLE_IS_DISPLAY = "is_display";
	}
	
	public static ProductDisplayDB getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new ProductDisplayDB();
		}
		return mInstance;
	}
	
	/**
	 * 类清理
	 */
	public void clearInstance()
	{
		// Although an instance method, it clears the static singleton and its database reference,
		// so the next getInstance builds a new object.
		if (mInstance != null)
		{
			if (mInstance.mSQLiteDatabase != null)
			{
				mInstance.mSQLiteDatabase = null;
			}
			mInstance = null;
		}
	}
	
	/**保存商品陈列数据 */
	public void saveProductDisplay(int shopId, int sortId, int isDisplay, String remark)
	{
		ContentValues cv = new ContentValues();
		cv.put(MsgProductDisplayColumns.TABLE_VISITID, PrefsSys.getVisitId());
		cv.put(MsgProductDisplayColumns.TABLE_SHOPID, shopId);
		cv.put(MsgProductDisplayColumns.TABLE_SORTID, sortId);
		cv.put(MsgProductDisplayColumns.TABLE_IS_DISPLAY, isDisplay);
		cv.put(MsgProductDisplayColumns.TABLE_REMARK, remark);
		// The match is on sort id and visit id only. A save for the same sort id in the same visit
		// overwrites the earlier row, even if shopId differs.
		if(DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_PRODUCT_DISPLAY, MsgProductDisplayColumns.TABLE_SORTID, sortId, MsgProductDisplayColumns.TABLE_VISITID, PrefsSys.getVisitId()))
		{
			DBUtils.getInstance().updateTable(TABLE_WORK_PRODUCT_DISPLAY, cv, MsgProductDisplayColumns.TABLE_SORTID, sortId, MsgProductDisplayColumns.TABLE_VISITID, PrefsSys.getVisitId());
		}	
		else
		{
			DBUtils.getInstance().AddData(cv, TABLE_WORK_PRODUCT_DISPLAY);
		}	
	}
	
	/**删除商品陈列数据 */
	public void delProductDisplay(int sortId)
	{
		
	}
	
	/**获取商品陈列信息 */
	public ContentValues getProductDisplay(int shopId, int sortId)
	{
		// Default values returned when no row matches.
		int isDisplay = 0;  
		String remark = "";
		ContentValues cv = new ContentValues();
		String selection = MsgProductDisplayColumns.TABLE_VISITID + "=? and " + MsgProductDisplayColumns.TABLE_SORTID + "=?";  
    	String[] selectionArgs = {
    			PrefsSys.getVisitId(),
    			String.valueOf(sortId)
    	};
    	// Needs mSQLiteDatabase to be set. If several rows match, only the first is read.
    	Cursor cur = mSQLiteDatabase.query(TABLE_WORK_PRODUCT_DISPLAY, null, selection, selectionArgs, null, null, null);
    	if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			isDisplay = cur.getInt(cur.getColumnIndex(MsgProductDisplayColumns.TABLE_IS_DISPLAY));
			remark = cur.getString(cur.getColumnIndex(MsgProductDisplayColumns.TABLE_REMARK));
		}
    	if(cur != null)
    	{
    		cur.close();
    	}
		// The result always carries all five fields, with shopId echoed from the argument rather
		// than read from the row. Example: no row for sort id 7 gives is_display 0 and remark "".
		cv.put(MsgProductDisplayColumns.TABLE_VISITID, PrefsSys.getVisitId());
		cv.put(MsgProductDisplayColumns.TABLE_SHOPID, shopId);
		cv.put(MsgProductDisplayColumns.TABLE_SORTID, sortId);
		cv.put(MsgProductDisplayColumns.TABLE_IS_DISPLAY, isDisplay);
		cv.put(MsgProductDisplayColumns.TABLE_REMARK, remark);
		return cv;
	} 
}
