/*
 * Defines a local SQLite table of material records tied to shops and reads the records for one
 * shop into FormShopMaterial objects. getInfo is the only query and the class has no write method.
 * getInstance hands out a shared instance, and clearInstance clears both that instance and its
 * database reference so the next getInstance starts fresh.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;
import java.util.List;

public class ShopMaterialDB extends DBTableManager {

	public static final String TABLE_BASIC_SHOPMATERIAL = "table_basic_shopmaterial";
	public interface AckShopMaterialColumns extends BaseColumns{
		static final String TABLE_ID = "id";
		static final String TABLE_SHOPID = "shopId";
		static final String TABLE_ITEM = "item";
		static final String TABLE_QUANTITY = "quantity";
		static final String TABLE_SCALE = "scale";
		static final String TABLE_STATE = "state";
		static final String TABLE_RATE = "rate";
		static final String TABLE_MONEY = "money";
		static final String TABLE_BACKMONEY = "backMoney";
		static final String TABLE_BEGINDATE = "beginDate";
		static final String TABLE_ENDDATE = "endDate";
		static final String TABLE_FLAG = "flag";
	}

	/**
	 * Quantity, state and rate are INTEGER columns, while money, backMoney and both dates are
	 * TEXT.
	 */
	final public static String CREATE_TABLE_BASIC_SHOPMATERIAL = "CREATE TABLE " + " IF NOT EXISTS " +
	TABLE_BASIC_SHOPMATERIAL + " (" +AckShopMaterialColumns._ID + " INTEGER PRIMARY KEY," +
	AckShopMaterialColumns.TABLE_ID + " INTEGER," +
	AckShopMaterialColumns.TABLE_SHOPID + " INTEGER,"+
	AckShopMaterialColumns.TABLE_ITEM + " TEXT,"+
	AckShopMaterialColumns.TABLE_QUANTITY + " INTEGER,"+
	AckShopMaterialColumns.TABLE_SCALE + " TEXT,"+
	AckShopMaterialColumns.TABLE_STATE + " INTEGER,"+
	AckShopMaterialColumns.TABLE_RATE + " INTEGER,"+
	AckShopMaterialColumns.TABLE_MONEY + " TEXT,"+
	AckShopMaterialColumns.TABLE_BACKMONEY + " TEXT,"+
	AckShopMaterialColumns.TABLE_BEGINDATE + " TEXT,"+
	AckShopMaterialColumns.TABLE_ENDDATE + " TEXT,"+
	AckShopMaterialColumns.TABLE_FLAG + " INTEGER)";
	
	private static ShopMaterialDB mInstance;
	public static ShopMaterialDB getInstance(){
	   if(mInstance == null){
		   mInstance = new ShopMaterialDB();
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
	 * Matches rows on shopId and returns an empty list, not null, when there are none. The flag
	 * column is not read.
	 */
	public List<FormShopMaterial> getInfo(int shopId){
		List<FormShopMaterial> mList = new ArrayList<FormShopMaterial>();
		Cursor mShopMaterialCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPMATERIAL, null, AckShopMaterialColumns.TABLE_SHOPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		if (mShopMaterialCursor != null && mShopMaterialCursor.getCount() > 0) {
			mShopMaterialCursor.moveToFirst();
			do{
				FormShopMaterial fsm = new FormShopMaterial();
				fsm.setItem(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_ITEM)));
				fsm.setScale(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_SCALE)));
				fsm.setBeginDate(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_BEGINDATE)));
				fsm.setEndDate(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_ENDDATE)));
				fsm.setId(mShopMaterialCursor.getInt(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_ID)));
				// quantity is declared INTEGER but read with getString, so FormShopMaterial
				// receives it as text converted by SQLite.
				fsm.setQuantity(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_QUANTITY)));
				fsm.setState(mShopMaterialCursor.getInt(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_STATE)));
				fsm.setRate(mShopMaterialCursor.getInt(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_RATE)));
				fsm.setMoney(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_MONEY)));
				fsm.setBackMoney(mShopMaterialCursor.getString(mShopMaterialCursor.getColumnIndex(AckShopMaterialColumns.TABLE_BACKMONEY)));
				mList.add(fsm);
			}while(mShopMaterialCursor.moveToNext());
		}
		if (mShopMaterialCursor != null) {
			mShopMaterialCursor.close();
			mShopMaterialCursor = null;
		}
		return mList;
	}
}
