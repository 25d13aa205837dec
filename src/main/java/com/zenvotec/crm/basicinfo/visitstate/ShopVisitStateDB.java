/*
 * Keeps a per-shop visit state table filled from a JSON array and answers lookups of one shop's
 * state. parseShopVisitState replaces the whole table with the rows from the array.
 * getShopVisitState reads the state of the first type 1 row it finds for a shop.
 */
package com.zenvotec.crm.basicinfo.visitstate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopVisitStateDB {

	public interface ShopVisitStateColumns extends BaseColumns
	{ 
		// 门店拜访状态表
		public static final String TABLE_SHOPID                       = "shopid";              //门店ID
		public static final String TABLE_STATE                        = "state";               //门店拜访状态
		public static final String TABLE_TYPE                         = "type";                //数据类型
	}
	
	public static final String TABLE_DN_QUERYSHOPVISITSTATE = "table_dn_queryshopvisitstate";   //门店拜访状态数据库表 
	// 门店拜访状态表
	public static final String CREATE_QUERYSHOPVISITSTATE_TABLE = "CREATE TABLE IF NOT EXISTS "
		            + TABLE_DN_QUERYSHOPVISITSTATE 
		            + " ("
		            + ShopVisitStateColumns._ID + " INTEGER PRIMARY KEY,"
		            + ShopVisitStateColumns.TABLE_SHOPID + " INTEGER,"
		            + ShopVisitStateColumns.TABLE_STATE + " INTEGER,"
		            + ShopVisitStateColumns.TABLE_TYPE + " INTEGER"                
		            + ")";

	/**
	 * 解析 写数据库
	 * @param jsonArray 门店的数据数组
	 */
	public static void parseShopVisitState (SQLiteDatabase db, Database database, JSONArray jsonArray) 
		throws JSONException {
		
		// After the clear every item is a plain insert, so duplicate ShopId entries in the array
		// become separate rows.
		database.clearTable(db, TABLE_DN_QUERYSHOPVISITSTATE);	//清空门店状态表
        
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optInt gives 0 for a missing key, so a missing shop id, state or type is stored as
            // 0.
            int shopId = jsonObject.optInt("ShopId");			
            int state = jsonObject.optInt("State");				
            int type = jsonObject.optInt("Type");		
            ContentValues values = new ContentValues();
            values.put(ShopVisitStateColumns.TABLE_SHOPID, shopId);
            values.put(ShopVisitStateColumns.TABLE_STATE, state);
            values.put(ShopVisitStateColumns.TABLE_TYPE, type);
			database.insert(db, TABLE_DN_QUERYSHOPVISITSTATE, values);
		}
	}
	

	// 获取门店拜访状态，无记录时返回0
	public static int getShopVisitState (SQLiteDatabase db, int shopId) {
		Cursor cursor = null;
		int state = 0;
		try {
			// Only rows with type 1 count. If several rows match, the first one the cursor yields
			// wins. If none match, the initial 0 is returned, so callers cannot tell a stored
			// state of 0 from a missing record.
			cursor = db.query(true, TABLE_DN_QUERYSHOPVISITSTATE, null, ShopVisitStateColumns.TABLE_SHOPID + "=? and " + ShopVisitStateColumns.TABLE_TYPE + "=?", new String[] {String.valueOf(shopId), "1"}, null, null, null, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					state = cursor.getInt(cursor.getColumnIndex(ShopVisitStateColumns.TABLE_STATE));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}

}
