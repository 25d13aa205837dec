/*
 * Keeps the store plan rows of one visit in a SQLite table and reads them back as
 * FormVisitStorePlan objects. saveVisitStorePlanList writes each list element through
 * saveVisitStepRecord. That method updates the row already stored for the same shop, product and
 * visit, or inserts a new one, so saving the same list twice does not add rows. getStorePlanList
 * returns every row for one shop and visit. The table comes from CREATE_QUERY_VISIT_STOREPLAN,
 * which must have been run on the database before these methods are used.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryVisitStorePlanDb {
	
	/**
	 * Column names shared by the create statement, the writes and the reads. The visit id is
	 * stored as TEXT and compared as a bound string.
	 */
	public interface QueryVisitStoreplanColumns extends BaseColumns{
		
		public static final String TABLE_SHOP_ID = "shopid";
		public static final String TABLE_VISIT_ID = "visitid";//当前拜访id
		public static final String TABLE_SHOP_NAME = "shopname";
		public static final String TABLE_PRODUCTID = "productid";
		public static final String TABLE_PRODUCTNAME = "ProductName";
		public static final String TABLE_PRODUCTCODE = "productcode";
		public static final String TABLE_PRODUCTPRICE = "productprice";
	}
	
	public static final String TABLE_QUERY_VISIT_STOREPLAN = "table_query_visit_storeplan";
	
	/**
	 * The table has no unique constraint on shop, product and visit. Keeping one row per
	 * combination depends on the existence check in saveVisitStepRecord.
	 */
	public static final String CREATE_QUERY_VISIT_STOREPLAN = "CREATE TABLE  IF NOT EXISTS "+ TABLE_QUERY_VISIT_STOREPLAN +" (_id INTEGER PRIMARY KEY,"
															+ QueryVisitStoreplanColumns.TABLE_SHOP_ID + " INTEGER,"
															+ QueryVisitStoreplanColumns.TABLE_VISIT_ID + " TEXT,"
															+ QueryVisitStoreplanColumns.TABLE_SHOP_NAME + " TEXT,"
															+ QueryVisitStoreplanColumns.TABLE_PRODUCTID + " INTEGER,"
															+ QueryVisitStoreplanColumns.TABLE_PRODUCTNAME + " TEXT,"
															+ QueryVisitStoreplanColumns.TABLE_PRODUCTCODE + " TEXT,"
															+ QueryVisitStoreplanColumns.TABLE_PRODUCTPRICE + " TEXT)";
	
	/**
	 * A null or empty list does nothing. Rows already stored but missing from the list are left in
	 * place.
	 */
	public static void saveVisitStorePlanList(SQLiteDatabase db, String visitId, List<FormVisitStorePlan> storePlaList) {
		if(storePlaList != null && storePlaList.size() > 0){
			for(int i=0; i<storePlaList.size(); i++){
				// Each element is saved on its own, and errors are swallowed inside
				// saveVisitStepRecord, so a failing element does not stop the ones after it.
				saveVisitStepRecord(db, visitId, storePlaList.get(i));
			}
		}
	}
	
	/**
	 * Checks for a row with the same shop id, product id and visit id; if one exists it is updated
	 * with all seven columns, otherwise a new row is added. Exceptions are ignored, so the caller
	 * gets no sign that a write failed.
	 */
	private static void saveVisitStepRecord(SQLiteDatabase db, String visitId, FormVisitStorePlan formObj) {
		try {
			Database sqlite = new Database();
			ContentValues vals = new ContentValues();
			vals.put(QueryVisitStoreplanColumns.TABLE_SHOP_ID, formObj.getShopID());
			vals.put(QueryVisitStoreplanColumns.TABLE_VISIT_ID, visitId);
			vals.put(QueryVisitStoreplanColumns.TABLE_SHOP_NAME, formObj.getShopName());
			vals.put(QueryVisitStoreplanColumns.TABLE_PRODUCTID, formObj.getProductID());
			vals.put(QueryVisitStoreplanColumns.TABLE_PRODUCTNAME, formObj.getProductName());
			vals.put(QueryVisitStoreplanColumns.TABLE_PRODUCTCODE, formObj.getProductCode());
			vals.put(QueryVisitStoreplanColumns.TABLE_PRODUCTPRICE, formObj.getProductPrice());
			
			if (BaseInfoReferUtil.isExistby3Id(db, TABLE_QUERY_VISIT_STOREPLAN, QueryVisitStoreplanColumns.TABLE_SHOP_ID, formObj.getShopID(), 
					QueryVisitStoreplanColumns.TABLE_PRODUCTID, formObj.getProductID(), QueryVisitStoreplanColumns.TABLE_VISIT_ID, visitId)) {
				 sqlite.UpData(db, vals, TABLE_QUERY_VISIT_STOREPLAN, 
						 QueryVisitStoreplanColumns.TABLE_PRODUCTID, formObj.getProductID(), 
						 QueryVisitStoreplanColumns.TABLE_SHOP_ID, formObj.getShopID(), 
						 QueryVisitStoreplanColumns.TABLE_VISIT_ID, visitId);
			} else {
				 sqlite.AddData(db, vals, TABLE_QUERY_VISIT_STOREPLAN);
			}
		} catch (Exception e) {		
		}	
	}
	
	public static List<FormVisitStorePlan> getStorePlanList(SQLiteDatabase db, int shopId, String visitId) {
		Cursor c = null;
		List<FormVisitStorePlan> storePlanList = new ArrayList<FormVisitStorePlan>();
		try {
			// The shop id is concatenated into the selection as an integer and the visit id is
			// bound as a parameter. Because _id is among the selected columns, every stored row
			// counts as distinct, so the distinct flag merges nothing.
			c = db.query(true, TABLE_QUERY_VISIT_STOREPLAN, null, 
			QueryVisitStoreplanColumns.TABLE_SHOP_ID + " = " + shopId + " and " +QueryVisitStoreplanColumns.TABLE_VISIT_ID + "=?", 
			new String[] { visitId }, null, null, null, null);
			
			// When no row matches, the returned list is empty, never null.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				while (true) {				
					FormVisitStorePlan formObj = new FormVisitStorePlan();
					int shopid = (c.getInt(c.getColumnIndex(QueryVisitStoreplanColumns.TABLE_SHOP_ID)));
					String shopName = (c.getString(c.getColumnIndex(QueryVisitStoreplanColumns.TABLE_SHOP_NAME)));					
					int productId = (c.getInt(c.getColumnIndex(QueryVisitStoreplanColumns.TABLE_PRODUCTID)));	
					String productName = (c.getString(c.getColumnIndex(QueryVisitStoreplanColumns.TABLE_PRODUCTNAME)));	
					String productPrice = (c.getString(c.getColumnIndex(QueryVisitStoreplanColumns.TABLE_PRODUCTPRICE)));	
					String productCode = (c.getString(c.getColumnIndex(QueryVisitStoreplanColumns.TABLE_PRODUCTCODE)));	
					
					formObj.setShopID(shopid);
					formObj.setShopName(shopName);
					formObj.setProductID(productId);
					formObj.setProductName(productName);
					formObj.setProductPrice(productPrice);
					formObj.setProductCode(productCode);
					storePlanList.add(formObj);
					// moveToNext returns false after the last row, which ends the loop.
					if (!c.moveToNext()) {
						break;
					}
				}
			
			}
		
			if (c != null) {
				c.close();
				c = null;
			}
			
		}catch (Exception e) {
			// After an error, any rows read before it stay in the returned list.
			Log.e("QueryVisitStorePlanDb", "getStorePlanList failed", e);
		}
		return storePlanList;
	}

	
}
