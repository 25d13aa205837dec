/*
 * Stores and reads a shop's contact people in one SQLite table through a lazily created shared
 * instance. saveShopSalerToDatabase writes FormShopSaler objects, inserting or updating each one
 * by its "id" column, and getInfo reads back every row for one shop ID as new FormShopSaler
 * objects. Both use the inherited mSQLiteDatabase, which must be set before either is called.
 * clearInstance drops both that handle and the shared instance, so the next getInstance builds a
 * fresh object.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopSalerDB extends DBTableManager {
	public static final String TABLE_BASIC_SHOPSALER = "table_basic_shopsaler";

	/**
	 * Shared instance, created on the first getInstance call and reset to null by clearInstance.
	 */
	private static ShopSalerDB mInstance = null;

	public static ShopSalerDB getInstance(){
		if(mInstance == null){
			mInstance = new ShopSalerDB();
		}
		return mInstance;
	}
	/**
	 * Clears the handle on the current shared instance, which need not be this object, before
	 * dropping it, so a reference still held elsewhere no longer has a database.
	 */
	public void clearInstance(){
		if(mInstance != null){
			if(mInstance.mSQLiteDatabase!=null){
				mInstance.mSQLiteDatabase = null;
			}
			mInstance = null;
		}
	}

	/**
	 * Returns an empty list rather than null when the shop has no rows; flag and shopId are stored
	 * but not copied back into the forms.
	 */
	public ArrayList<FormShopSaler> getInfo(int shopId){
		ArrayList<FormShopSaler> list = new ArrayList<FormShopSaler>();
		// The query passes true for distinct, so fully identical rows come back once.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPSALER, null, AckShopSalerColumns.TABLE_SHOPID+"=?", 
				new String[]{Integer.toString(shopId)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
				FormShopSaler shopSaler = new FormShopSaler();
				shopSaler.setName(cur.getString(cur.getColumnIndex(AckShopSalerColumns.TABLE_NAME)));
				shopSaler.setSex(cur.getString(cur.getColumnIndex(AckShopSalerColumns.TABLE_SEX)));
				shopSaler.setMobile(cur.getString(cur.getColumnIndex(AckShopSalerColumns.TABLE_MOBILE)));
				shopSaler.setType(cur.getInt(cur.getColumnIndex(AckShopSalerColumns.TABLE_TYPE)));
				shopSaler.setId(cur.getInt(cur.getColumnIndex(AckShopSalerColumns.TABLE_ID)));
				shopSaler.setWorkTime(cur.getString(cur.getColumnIndex(AckShopSalerColumns.TABLE_WORKTIME)));
				shopSaler.setRemark(cur.getString(cur.getColumnIndex(AckShopSalerColumns.TABLE_REMARK)));
				list.add(shopSaler);
			}
		}
		// The cursor is closed even when it held no rows.
		if(cur != null){
			cur.close();
		}
		return list;
	}
	
	/**
	 * An empty list writes nothing; each element costs one existence lookup plus one update or
	 * insert.
	 */
	public void saveShopSalerToDatabase(List<FormShopSaler> shopSalerList){
		int size = shopSalerList.size();
		for(int i=0; i<size; i++){
			FormShopSaler form = shopSalerList.get(i);
			ContentValues cv = new ContentValues();
			cv.put(AckShopSalerColumns.TABLE_MOBILE, form.getMobile());
			cv.put(AckShopSalerColumns.TABLE_NAME, form.getName());
			cv.put(AckShopSalerColumns.TABLE_FLAG, form.getFlag());
			cv.put(AckShopSalerColumns.TABLE_SEX, form.getSex());
			cv.put(AckShopSalerColumns.TABLE_ID, form.getId());
			cv.put(AckShopSalerColumns.TABLE_WORKTIME, form.getWorkTime());
			cv.put(AckShopSalerColumns.TABLE_TYPE, form.getType());
			cv.put(AckShopSalerColumns.TABLE_SHOPID, form.getShopId());
			cv.put(AckShopSalerColumns.TABLE_REMARK, form.getRemark());
			
			// Matching is on the "id" column, not _ID, so a saler already saved with id 7 is
			// updated in place instead of being added again.
			if(DBUtils.getInstance().isExistbyId(ShopSalerDB.TABLE_BASIC_SHOPSALER, AckShopSalerColumns.TABLE_ID, form.getId())){
				DBUtils.getInstance().updateTable(TABLE_BASIC_SHOPSALER, cv, AckShopSalerColumns.TABLE_ID, form.getId());
			}else{
				DBUtils.getInstance().AddData(cv, TABLE_BASIC_SHOPSALER);
			}
		}
	}
	
	/**
	 * Column names shared by the create statement, getInfo and saveShopSalerToDatabase.
	 */
	public interface AckShopSalerColumns extends BaseColumns { 
		//门店联系人信息
		public static final String TABLE_ID = "id";//联系人id
		public static final String TABLE_SHOPID = "shopId";//门店id
		public static final String TABLE_NAME = "name";//姓名
		public static final String TABLE_TYPE = "type";//类型
		public static final String TABLE_SEX = "sex";//性别
		public static final String TABLE_MOBILE = "mobile";//电话
		public static final String TABLE_REMARK = "remark";//备注
		public static final String TABLE_WORKTIME = "workTime";//工作时间
		public static final String TABLE_FLAG = "flag";//标志位
	}
	
	/**
	 * _ID is the row key, while "id" is a plain INTEGER with no unique constraint, so keeping one
	 * row per id depends on the check in saveShopSalerToDatabase.
	 */
	public static final String CREATE_TABLE_BASIC_SHOPSALER = "CREATE TABLE  IF NOT EXISTS "
		 + TABLE_BASIC_SHOPSALER + " ("+BaseColumns._ID+" INTEGER PRIMARY KEY,"
		 + AckShopSalerColumns.TABLE_ID + " INTEGER,"
		 + AckShopSalerColumns.TABLE_SHOPID + " INTEGER,"
		 + AckShopSalerColumns.TABLE_NAME + " TEXT,"
		 + AckShopSalerColumns.TABLE_TYPE + " INTEGER,"
		 + AckShopSalerColumns.TABLE_SEX + " TEXT,"
		 + AckShopSalerColumns.TABLE_MOBILE + " TEXT,"
		 + AckShopSalerColumns.TABLE_REMARK + " TEXT,"
		 + AckShopSalerColumns.TABLE_WORKTIME + " TEXT,"
		 + AckShopSalerColumns.TABLE_FLAG + " INTEGER)";
}
