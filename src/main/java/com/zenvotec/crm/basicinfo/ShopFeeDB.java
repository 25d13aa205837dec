/*
 * Stores shop fee records in a local SQLite table and reads them back per shop. getInfo turns the
 * rows for one shopId into FormShopFee objects of this package. saveShopFee takes the fee form
 * from the shopfee package and upserts it by its id through DBUtils. getInstance hands out one
 * shared instance, and clearInstance drops both that instance and its database reference.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopFeeDB extends DBTableManager {

	public static final String TABLE_BASIC_SHOPFEE = "table_basic_shopfee";
	public interface AckShopFeeColumns extends BaseColumns{
		static final String TABLE_ID = "id";
		static final String TABLE_SHOPID = "shopId";
		static final String TABLE_TYPE = "type";
		static final String TABLE_NAME = "name";
		static final String TABLE_MONEY = "money";
		static final String TABLE_BEGINDATE = "beginDate";
		static final String TABLE_ENDDATE = "endDate";
		static final String TABLE_DEMAND = "demand";
		static final String TABLE_FLAG = "flag";
	}

	/**
	 * Money and both dates are TEXT columns, so they are stored and returned as plain strings.
	 */
	final public static String CREATE_TABLE_BASIC_SHOPFEE = "CREATE TABLE " + " IF NOT EXISTS " +
	TABLE_BASIC_SHOPFEE + " (" +AckShopFeeColumns._ID + " INTEGER PRIMARY KEY," +
	AckShopFeeColumns.TABLE_ID + " INTEGER," +
	AckShopFeeColumns.TABLE_SHOPID + " INTEGER,"+
	AckShopFeeColumns.TABLE_TYPE + " TEXT,"+
	AckShopFeeColumns.TABLE_NAME + " TEXT,"+
	AckShopFeeColumns.TABLE_MONEY + " TEXT,"+
	AckShopFeeColumns.TABLE_BEGINDATE + " TEXT,"+
	AckShopFeeColumns.TABLE_ENDDATE + " TEXT,"+
	AckShopFeeColumns.TABLE_DEMAND + " TEXT,"+
	AckShopFeeColumns.TABLE_FLAG + " INTEGER)";
	
	private static ShopFeeDB mInstance;
	public static ShopFeeDB getInstance(){
	   if(mInstance == null){
		   mInstance = new ShopFeeDB();
	   }	   
	   return mInstance;
	}
	@Override
	public void clearInstance() {
		if(null != mInstance)
		{
			if(mInstance.mSQLiteDatabase != null)
				mInstance.mSQLiteDatabase = null;
			mInstance = null;	
		}
	}
	
	/**
	 * Returns an empty list, never null, when the shop has no fee rows. The flag column is not
	 * read, and rows come back in query order with no ORDER BY.
	 */
	public List<FormShopFee> getInfo(int shopId){
		List<FormShopFee> mList = new ArrayList<FormShopFee>();
		Cursor mShopFeeCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPFEE, null, AckShopFeeColumns.TABLE_SHOPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		if (mShopFeeCursor != null && mShopFeeCursor.getCount() > 0) {
			mShopFeeCursor.moveToFirst();
			do{
				FormShopFee fs = new FormShopFee();
				fs.setName(mShopFeeCursor.getString(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_NAME)));
				fs.setType(mShopFeeCursor.getString(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_TYPE)));
				fs.setBeginDate(mShopFeeCursor.getString(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_BEGINDATE)));
				fs.setEndDate(mShopFeeCursor.getString(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_ENDDATE)));
				fs.setId(mShopFeeCursor.getInt(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_ID)));
				fs.setMoney(mShopFeeCursor.getString(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_MONEY)));
				fs.setDemand(mShopFeeCursor.getString(mShopFeeCursor.getColumnIndex(AckShopFeeColumns.TABLE_DEMAND)));
				mList.add(fs);
			}while(mShopFeeCursor.moveToNext());
		}
		if (mShopFeeCursor != null) {
			mShopFeeCursor.close();
			mShopFeeCursor = null;
		}
		return mList;
	}
	
	/**
	 * Both name and type receive the fee type name, the form's remark goes into demand, and flag
	 * is always written as 1. The method always returns true, so its result does not say whether
	 * the write happened.
	 */
	public boolean saveShopFee(com.zenvotec.crm.shopfee.FormShopFee form){
		ContentValues values = new ContentValues();
		values.put(AckShopFeeColumns.TABLE_BEGINDATE, form.getBeginDate());
		values.put(AckShopFeeColumns.TABLE_DEMAND, form.getRemark());
		values.put(AckShopFeeColumns.TABLE_FLAG, 1);
		values.put(AckShopFeeColumns.TABLE_ENDDATE, form.getEndDate());
		values.put(AckShopFeeColumns.TABLE_ID, form.getId());
		values.put(AckShopFeeColumns.TABLE_MONEY, form.getMoney());
		values.put(AckShopFeeColumns.TABLE_NAME, form.getFeeTypeName());
		values.put(AckShopFeeColumns.TABLE_TYPE, form.getFeeTypeName());
		values.put(AckShopFeeColumns.TABLE_SHOPID, form.getShopId());
		// Upsert keyed on the fee's id: a row with that id is updated, otherwise a new row is
		// added.
		if((DBUtils.getInstance().isExistbyId(TABLE_BASIC_SHOPFEE, AckShopFeeColumns.TABLE_ID, form.getId())))
		{
			DBUtils.getInstance().updateTable(TABLE_BASIC_SHOPFEE, values, AckShopFeeColumns.TABLE_ID, form.getId());
		}
		else
		{
			DBUtils.getInstance().AddData(values, TABLE_BASIC_SHOPFEE);
		}
		return true;
	}
}
