/*
 * Stores per-commodity check results through a lazily created singleton, in a table whose rows are
 * matched by commodity id and visit id. Saving updates the row matching both ids or inserts a new
 * one. Deletion, the existence check and listing use the current visit id from PrefsSys, so they
 * only see the visit in progress.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class CheckCommodityDB {
	private static CheckCommodityDB mInstance;

	/**
	 * Creates the instance on the first call, without locking. clearInstance drops it, so the next
	 * call builds a new one.
	 */
	public static CheckCommodityDB getInstance(){
        if(mInstance==null){
        	mInstance = new CheckCommodityDB();
        } 
        return mInstance;
	}
    public void clearInstance(){
        if(mInstance!=null){
            mInstance = null;
        } 
    }
	public interface CheckCommodityColumns extends BaseColumns 
	{
		public static final String TABLE_SHOP_ID = "shopid";
		public static final String TABLE_COMMODITY_ID = "commodityid";
		public static final String TABLE_VISITID = "visitid";
		public static final String TABLE_REASON = "reason";
		public static final String TABLE_MEMO = "memo";
	}
	
	public final static String TABLE_FORM_CHECKCOMMODITY = "FormCheckCommodity";
	
	/**
	 * Visit ids are stored as TEXT and compared as strings in the queries below. The table has no
	 * unique constraint, so saveCheckCommodity's existence check is what keeps one row per
	 * commodity and visit.
	 */
	public static final String CREATE_CHECK_COMMODITY =  "CREATE TABLE  IF NOT EXISTS "
		+ TABLE_FORM_CHECKCOMMODITY +" ("
		+ CheckCommodityColumns._ID + " INTEGER PRIMARY KEY,"
	    + CheckCommodityColumns.TABLE_SHOP_ID + " INTEGER,"
	    + CheckCommodityColumns.TABLE_COMMODITY_ID + " INTEGER,"
	    + CheckCommodityColumns.TABLE_VISITID+ " TEXT,"
		+ CheckCommodityColumns.TABLE_REASON + " TEXT,"
		+ CheckCommodityColumns.TABLE_MEMO + " TEXT"
	    + ")";
	
	/**
	 * Uses the form's own visit id, whereas the other methods read it from PrefsSys. Always
	 * returns true.
	 */
	public boolean saveCheckCommodity(FormCheckCommodity form)
	{
		int commodityId = form.getCommodityId();
		String visitid = form.getVisitid();
		ContentValues values = new ContentValues();
		values.put(CheckCommodityColumns.TABLE_COMMODITY_ID, commodityId);
		values.put(CheckCommodityColumns.TABLE_MEMO, form.getMemo());
		values.put(CheckCommodityColumns.TABLE_REASON, form.getReason());
		values.put(CheckCommodityColumns.TABLE_SHOP_ID, form.getShopId());
		values.put(CheckCommodityColumns.TABLE_VISITID, visitid);	
		if(DBUtils.getInstance().isExistbyIdAndStr(TABLE_FORM_CHECKCOMMODITY, 
				CheckCommodityColumns.TABLE_COMMODITY_ID, commodityId, CheckCommodityColumns.TABLE_VISITID, visitid))
		{
			DBUtils.getInstance().updateTable(TABLE_FORM_CHECKCOMMODITY, values,
					CheckCommodityColumns.TABLE_COMMODITY_ID, commodityId, CheckCommodityColumns.TABLE_VISITID, visitid);
		}
		else  
			DBUtils.getInstance().AddData(values, TABLE_FORM_CHECKCOMMODITY);

		return true;
	}
	
	public void delCheckCommodity(int commodityId)
	{
		DBUtils.getInstance().DeleteDataByCondition(TABLE_FORM_CHECKCOMMODITY, CheckCommodityColumns.TABLE_COMMODITY_ID, commodityId,
				CheckCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId());
	}
	
	public boolean isExistCommdityRec(int commodityId)
	{
		String visitId = PrefsSys.getVisitId();
		boolean isHave = false;
		// A distinct query limited to the current visit: any matching row gives true, and a null
		// cursor gives false.
		Cursor cursor = DBUtils.getInstance().query(true, TABLE_FORM_CHECKCOMMODITY, null,
				CheckCommodityColumns.TABLE_VISITID + "=? AND " + CheckCommodityColumns.TABLE_COMMODITY_ID +"=?", 
				new String[]{visitId, String.valueOf(commodityId)}, null, null, null, null);
		if (cursor != null){
			if (cursor.getCount() > 0){
				isHave = true;
			}
			cursor.close();
		}   
		return isHave;
	}
	
	/**
	 * Returns an empty list when the current visit has no rows.
	 */
	public ArrayList<FormCheckCommodity> getCheckCommodity() {
		ArrayList<FormCheckCommodity> formList = new ArrayList<FormCheckCommodity>();
		FormCheckCommodity checkCommodity;
		Cursor cursor = DBUtils.getInstance().query(true, TABLE_FORM_CHECKCOMMODITY, null, 
					CheckCommodityColumns.TABLE_VISITID+" =? ", new String[]{PrefsSys.getVisitId()}, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				checkCommodity = new FormCheckCommodity();
				checkCommodity.setCommodityId(cursor.getInt(cursor.getColumnIndex(CheckCommodityColumns.TABLE_COMMODITY_ID)));
				checkCommodity.setMemo(cursor.getString(cursor.getColumnIndex(CheckCommodityColumns.TABLE_MEMO)));
				checkCommodity.setReason(cursor.getString(cursor.getColumnIndex(CheckCommodityColumns.TABLE_REASON)));
				checkCommodity.setShopId(cursor.getInt(cursor.getColumnIndex(CheckCommodityColumns.TABLE_SHOP_ID)));
				// Each form's visit id comes from PrefsSys rather than the column; the two match
				// because of the query filter.
				checkCommodity.setVisitid(PrefsSys.getVisitId());
				formList.add(checkCommodity);
			} while (cursor.moveToNext());
		}
		if (cursor != null){
			cursor.close();
		}
		return formList;
	}
}
