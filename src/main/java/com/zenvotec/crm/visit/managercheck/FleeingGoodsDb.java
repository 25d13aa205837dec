/*
 * Local SQLite table of fleeing-goods check records keyed by visit id. saveFleeingGoods writes one
 * record through DBUtils, updating the existing row instead of inserting when that visit id is
 * already stored. getFleeingGoodsList reads the rows for a visit through the inherited
 * mSQLiteDatabase, so that database must be open before it is called. A lazily created singleton
 * is shared through getInstance.
 */
package com.zenvotec.crm.visit.managercheck;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class FleeingGoodsDb extends DBTableManager{

	/**
	 * Column names for the table; the _id primary key comes from BaseColumns.
	 */
	public interface FleeingGoodsColumns extends BaseColumns{
		String TABLE_VISITID = "visitid";
		String TABLE_SHOPID = "shopId";
		String TABLE_BARCODE = "barcode";
		String TABLE_FRANCHISERID = "franchiserid";
		String TABLE_ISFLEEING = "isfleeing";
		String TABLE_REMARK = "remark";
		String TABLE_PHOTOIDS = "photoIds";
	}
	 
	public static final String TABLE_WORK_FLEEINGGOODS = "table_work_fleeinggoods";
	
	private static FleeingGoodsDb mInstance;
	
	/**
	 * Builds the instance on the first call and reuses it until clearInstance drops it.
	 */
	public static FleeingGoodsDb getInstance(){
		if (mInstance == null) {
			mInstance = new FleeingGoodsDb();
		}
		return mInstance;
	}
	
	/**
	 * Only clears the static reference, so the next getInstance builds a new object while existing
	 * holders keep the old one.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * IF NOT EXISTS lets the statement run again on a database that already has the table. The
	 * visit id is TEXT to match its String type.
	 */
	public static final String CREATE_TABLE_WORK_FLEEINGGOODS = "CREATE TABLE  IF NOT EXISTS " + TABLE_WORK_FLEEINGGOODS + 
	" (_id INTEGER PRIMARY KEY," +
	FleeingGoodsColumns.TABLE_VISITID+" TEXT," +
	FleeingGoodsColumns.TABLE_SHOPID + " INTEGER," +
	FleeingGoodsColumns.TABLE_BARCODE + " TEXT," +
	FleeingGoodsColumns.TABLE_FRANCHISERID + " INTEGER," + 
	FleeingGoodsColumns.TABLE_ISFLEEING + " INTEGER," +
	FleeingGoodsColumns.TABLE_REMARK + " TEXT," +
	FleeingGoodsColumns.TABLE_PHOTOIDS + " TEXT)";
	
	/**
	 * A null form is ignored without any error.
	 */
	public void saveFleeingGoods(FleeingGoodsInfo form){
		if (form != null) {
			ContentValues cv = new ContentValues();
			cv.put(FleeingGoodsColumns.TABLE_VISITID, form.getVisitId());
			cv.put(FleeingGoodsColumns.TABLE_SHOPID, form.getShopId());
			cv.put(FleeingGoodsColumns.TABLE_BARCODE, form.getBarcode());
			cv.put(FleeingGoodsColumns.TABLE_FRANCHISERID, form.getFranchiserId());
			cv.put(FleeingGoodsColumns.TABLE_ISFLEEING, form.getIsFleeing());
			cv.put(FleeingGoodsColumns.TABLE_REMARK, form.getRemark());
			cv.put(FleeingGoodsColumns.TABLE_PHOTOIDS, form.getPhotoIds());
			// The existence check uses only the visit id. For example, a second save for the same
			// visit rewrites every column of the stored row with the new values.
			if (!DBUtils.getInstance().isExistByStr(TABLE_WORK_FLEEINGGOODS, FleeingGoodsColumns.TABLE_VISITID, form.getVisitId())) {
				DBUtils.getInstance().AddData(cv, TABLE_WORK_FLEEINGGOODS);
			}else {
				DBUtils.getInstance().updateTable(TABLE_WORK_FLEEINGGOODS, cv, FleeingGoodsColumns.TABLE_VISITID, form.getVisitId());
			}
		}
	}
	
	public ArrayList<FleeingGoodsInfo> getFleeingGoodsList(String visitId){
		ArrayList<FleeingGoodsInfo> list = new ArrayList<FleeingGoodsInfo>();
		FleeingGoodsInfo info;
		// Distinct query over all columns, filtered by the visit id passed as a bound argument.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_FLEEINGGOODS, null, FleeingGoodsColumns.TABLE_VISITID +" =? ", new String[]{visitId}, null, null, null, null);
		// No matching rows gives an empty list rather than null.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				info = new FleeingGoodsInfo();
				info.setVisitId(cur.getString(cur.getColumnIndex(FleeingGoodsColumns.TABLE_VISITID)));
				info.setShopId(cur.getInt(cur.getColumnIndex(FleeingGoodsColumns.TABLE_SHOPID)));
				info.setBarcode(cur.getString(cur.getColumnIndex(FleeingGoodsColumns.TABLE_BARCODE)));
				info.setFranchiserId(cur.getInt(cur.getColumnIndex(FleeingGoodsColumns.TABLE_FRANCHISERID)));
				info.setIsFleeing(cur.getInt(cur.getColumnIndex(FleeingGoodsColumns.TABLE_ISFLEEING)));
				info.setRemark(cur.getString(cur.getColumnIndex(FleeingGoodsColumns.TABLE_REMARK)));
				info.setPhotoIds(cur.getString(cur.getColumnIndex(FleeingGoodsColumns.TABLE_PHOTOIDS)));
				list.add(info);
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return list;	
	}
}
