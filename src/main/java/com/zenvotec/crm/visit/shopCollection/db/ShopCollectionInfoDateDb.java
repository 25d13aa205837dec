/*
 * Keeps a local copy of shop-collection date windows. The parse method wipes the table and reloads
 * it from a server JSON array of BeginDate, EndDate and Flag entries. The read method returns
 * every stored row as beans carrying only the two dates. Parse must run before a read returns
 * anything.
 */
package com.zenvotec.crm.visit.shopCollection.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.visit.shopCollection.bean.ShopCollectionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ShopCollectionInfoDateDb {
	public static List<ShopCollectionBean> getShopCollectionInfoDateRecord(SQLiteDatabase sqLiteDatabase) {
    	String 	table  = "table_dn_glj_queryshopcollectioninfodate";
    	String 	selection  = null;
    	String[] selectionArgs = null;
    	List<ShopCollectionBean> list = new ArrayList<ShopCollectionBean>();
    	// Distinct query over all columns with no filter or order, so rows come back in whatever
    	// order SQLite yields.
    	Cursor cursor = sqLiteDatabase.query(true,table,null,selection,selectionArgs,null,null,null,null);
    	// An empty table or a null cursor yields an empty list, never null.
    	if (cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	do {
	    		ShopCollectionBean shopCollectionInfoDate = new ShopCollectionBean();
	    		shopCollectionInfoDate.setBeginDate(cursor.getString(cursor.getColumnIndex("BeginDate")));
	    		// Flag is stored but not read back here, so beans from this method keep their
	    		// default flag.
	    		shopCollectionInfoDate.setEndDate(cursor.getString(cursor.getColumnIndex("EndDate")));
	    		list.add(shopCollectionInfoDate);
    		} while (cursor.moveToNext());
    	}
    	if (cursor != null) {
    		cursor.close();
    	}
    	return list;
    }
	public static void parserShopCollectionInfoDate(SQLiteDatabase sqLiteDatabase, Database db, JSONArray formArr) 
    		throws JSONException {
        String table = "table_dn_glj_queryshopcollectioninfodate";
    	// The table is cleared before the input is checked, so a null or empty array leaves it
    	// empty rather than unchanged.
    	db.clearTable(sqLiteDatabase, table);
    	
    	if(formArr == null || formArr.length() < 1) return;
    	
        ArrayList<ShopCollectionBean> infos = new ArrayList<ShopCollectionBean>();
    	for (int i=0; i < formArr.length(); i++) {
    		 ShopCollectionBean shopCollectionInfoDate= new ShopCollectionBean();
    		 JSONObject obj = formArr.getJSONObject(i);
            if (obj == null) continue;
            // optString gives an empty string and optInt gives 0 when a key is missing, so
            // incomplete entries are still stored.
            String beginDate = obj.optString("BeginDate");
            shopCollectionInfoDate.setBeginDate(beginDate);
            String endDate = obj.optString("EndDate");
            shopCollectionInfoDate .setEndDate(endDate);
            int flag = obj.optInt("Flag");
            shopCollectionInfoDate.setFlag(flag);
            infos.add(shopCollectionInfoDate);
    	 }
    	
    	if(infos.size() > 0) {
		    ContentValues values = new ContentValues();
		    for (int i=0; i < infos.size(); i++) {
		    	// One ContentValues is reused, and clearing it keeps each insert to its own three
		    	// keys.
		    	values.clear();
		    	values.put("BeginDate", infos.get(i).getBeginDate());
		    	values.put("EndDate", infos.get(i).getEndDate());
		    	values.put("FLAG", infos.get(i).getFlag());
		    	// Each row is inserted on its own, with no transaction around the loop.
		    	Database.insert(sqLiteDatabase, table, values);
		    }
    	 }
    }
}
