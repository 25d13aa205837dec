/*
 * Singleton manager for table_work_saler, which holds one work-record text per saler per visit.
 * saveSalerData inserts or updates a row keyed by saler id and the current visit id from PrefsSys.
 * getSalerWorkRec reads one record back, and getSalerWorkCount counts the rows of the current
 * visit, which ShopSalerListActivity uses to decide whether a step may be closed.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

public class ShopSalerRecordDB extends DBTableManager {
	private static ShopSalerRecordDB mInstance;	
	public static final String TABLE_WORK_SALER = "table_work_saler";			//促销员工作记录
	public static final String CREATE_TABLE_WORK_SALER = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_WORK_SALER + " (_id INTEGER PRIMARY KEY,"
		+ MsgShopSalerColumns.TABLE_ID + " INTEGER,"
		+ MsgShopSalerColumns.TABLE_VISITID + " TEXT,"			
		+ MsgShopSalerColumns.TABLE_WORKRECORD + " TEXT )";

	public interface MsgShopSalerColumns extends BaseColumns {
		static final String TABLE_ID = "id";				
		static final String TABLE_VISITID = "visitid";
		static final String TABLE_WORKRECORD = "workrecord";
	}
	
	/**
	 * Created lazily on first call; clearInstance drops it, so the next call builds a new
	 * instance.
	 */
	public static ShopSalerRecordDB getInstance() {
		if (null == mInstance) {
			mInstance = new ShopSalerRecordDB();
		}
		return mInstance;
	}
	/**
	 * clear this instance
	 */
	public void clearInstance() {
		if (null != mInstance) {	
			mInstance = null;
		}
	}
	/**
	 * @param salerid  	促销员ID
	 * @param record 	工作记录
	 */
	public void saveSalerData(int salerid, String record, String visitid){
		ContentValues resultcv = new ContentValues();
		resultcv.put(MsgShopSalerColumns.TABLE_ID, salerid);
		resultcv.put(MsgShopSalerColumns.TABLE_WORKRECORD, record);		
		resultcv.put(MsgShopSalerColumns.TABLE_VISITID, visitid);		
		// The existence check and the update filter use the current visit id from PrefsSys, while
		// the visitid argument is the value written into the row.
		boolean isExist = DBUtils.getInstance().isExistbyIdAndStr(
				TABLE_WORK_SALER, MsgShopSalerColumns.TABLE_ID, salerid,					
				MsgShopSalerColumns.TABLE_VISITID,
				PrefsSys.getVisitId());
		if (isExist) {
			mSQLiteDatabase.update(TABLE_WORK_SALER,
					resultcv, MsgShopSalerColumns.TABLE_ID + "=?"	+ " and " + MsgShopSalerColumns.TABLE_VISITID + " = ?",
					new String[] { Integer.toString(salerid), PrefsSys.getVisitId() });			
		} else {
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_SALER); //新增
		}
	}	
	
	/**
	 * Returns an empty string when the current visit has no row for this saler; if several match,
	 * only the first is read.
	 */
	public String getSalerWorkRec(int salerid){
		String workRec = "";
		Cursor cur = null;		
		cur = mSQLiteDatabase.query(true, TABLE_WORK_SALER, null, MsgShopSalerColumns.TABLE_ID + "=?"+" and "+MsgShopSalerColumns.TABLE_VISITID + "=?" , new String[] {
				Integer.toString(salerid),PrefsSys.getVisitId()}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			workRec = cur.getString(cur.getColumnIndex(MsgShopSalerColumns.TABLE_WORKRECORD));
		}
		if (cur != null) {
			cur.close();
		}
		return workRec;
	}
	/**
	 * 促销员工作完成个数
	 */
	public int getSalerWorkCount() {
		int salerWorkCount = 0;
		Cursor cur = null;		
		// The distinct query takes all columns including the primary key _id, so each stored row
		// of the current visit is returned and counted once.
		cur = mSQLiteDatabase.query(true, TABLE_WORK_SALER, null, MsgShopSalerColumns.TABLE_VISITID + "=?" ,
				new String[] {PrefsSys.getVisitId()}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				salerWorkCount++;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return salerWorkCount;
	}
	
		
}
