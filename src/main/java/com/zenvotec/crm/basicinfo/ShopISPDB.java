/*
 * Defines a local SQLite table of category and sub-category entries and reads all of its rows into
 * FormShopISP objects. getShopISPInfo is the only query and the class has no write method.
 * getInstance hands out one shared instance, and clearInstance drops it so that the next call
 * builds a new one.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;
import java.util.List;

public class ShopISPDB extends DBTableManager {

	public static final String TABLE_BASIC_SHOPISP = "table_basic_shopisp";
	public interface AckShopISPColumns extends BaseColumns{
		static final String TABLE_ID = "id";
		static final String TABLE_CATEGORY = "category";
		static final String TABLE_SUBID = "subid";
		static final String TABLE_SUBCATEGORY = "subcategory";
		static final String TABLE_TYPE = "type";
		static final String TABLE_FLAG = "flag";
	}

	/**
	 * The flag column is declared here but is never read by getShopISPInfo.
	 */
	final public static String CREATE_TABLE_BASIC_SHOPISP = "CREATE TABLE " + " IF NOT EXISTS " +
	TABLE_BASIC_SHOPISP + " (" +AckShopISPColumns._ID + " INTEGER PRIMARY KEY," +
	AckShopISPColumns.TABLE_FLAG + " INTEGER," +
	AckShopISPColumns.TABLE_ID + " INTEGER,"+
	AckShopISPColumns.TABLE_CATEGORY + " TEXT,"+
	AckShopISPColumns.TABLE_TYPE + " INTEGER,"+
	AckShopISPColumns.TABLE_SUBID + " INTEGER,"+
	AckShopISPColumns.TABLE_SUBCATEGORY + " TEXT)";
	
	private static ShopISPDB mInstance;
	public static ShopISPDB getInstance(){
	   if(mInstance == null){
		   mInstance = new ShopISPDB();
	   }	   
	   return mInstance;
	}
	@Override
	public void clearInstance() {
		if(null != mInstance)
		{
			mInstance = null;	
		}
	}
	/**
	 * Returns null rather than an empty list when the table is empty, so callers must check for
	 * null before iterating. Rows come back in query order, because there is no ORDER BY.
	 */
	public List<FormShopISP> getShopISPInfo() {
		ArrayList<FormShopISP> formList = null;
		Cursor mShopISPCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPISP, null, null, null, null, null, null, null);
		if (mShopISPCursor != null && mShopISPCursor.getCount() > 0) {
			mShopISPCursor.moveToFirst();
			formList = new ArrayList<FormShopISP>();
			do{
				FormShopISP mIspItem = new FormShopISP();
				mIspItem.setId(mShopISPCursor.getInt(mShopISPCursor.getColumnIndex(AckShopISPColumns.TABLE_ID)));
				mIspItem.setCategory(mShopISPCursor.getString(mShopISPCursor.getColumnIndex(AckShopISPColumns.TABLE_CATEGORY)));
				mIspItem.setSubId(mShopISPCursor.getInt(mShopISPCursor.getColumnIndex(AckShopISPColumns.TABLE_SUBID)));
				mIspItem.setSubCategory(mShopISPCursor.getString(mShopISPCursor.getColumnIndex(AckShopISPColumns.TABLE_SUBCATEGORY)));
				mIspItem.setType(mShopISPCursor.getInt(mShopISPCursor.getColumnIndex(AckShopISPColumns.TABLE_TYPE)));
				formList.add(mIspItem);
			}while(mShopISPCursor.moveToNext());
		}
		if (mShopISPCursor != null) {
			mShopISPCursor.close();
			mShopISPCursor = null;
		}
		return formList;
	}
}
