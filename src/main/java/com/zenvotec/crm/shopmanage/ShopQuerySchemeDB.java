/*
 * Reads the mark ids of the query scheme table through one lazily created instance and decides
 * which of them counts as the last control. isHighQueryLastCtrl re-reads the whole table on each
 * call and scans it from the end.
 */
package com.zenvotec.crm.shopmanage;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class ShopQuerySchemeDB extends DBTableManager {
	public static final String TABLE_BASIC_SHOPQUERYSCHEME = "table_basic_shopqueryscheme";
	public interface AckShopQuerySchemeColumns extends BaseColumns { 
		public static final String TABLE_MARKID = "markid"; 
		}
	
	public static final String CREATE_TABLE_BASIC_QUERYSHOPSCHEME = "CREATE TABLE "
		+ " IF NOT EXISTS "+ TABLE_BASIC_SHOPQUERYSCHEME + " (" 
		
		+ AckShopQuerySchemeColumns._ID + " INTEGER PRIMARY KEY,"
		+ AckShopQuerySchemeColumns.TABLE_MARKID+" TEXT"

		+ ")";
	
	private static ShopQuerySchemeDB mInstance;

	
	public static ShopQuerySchemeDB getInstance() {
		if (mInstance == null) {
			mInstance = new ShopQuerySchemeDB();
		}
		return mInstance;
	}
	
	/**
	 * Only the static reference is dropped; the old object keeps its database handle.
	 */
	public void clearInstance(){
		if(mInstance!=null){
			mInstance=null;
		}
	}
	
	//根据设置的模板获取相应列表
	public ArrayList<String> getShopQuerySchemeData() {
		Cursor cur = null;
		ArrayList<String> array = new ArrayList<String>();
		try{
			// Distinct over all columns including _ID returns every row. A query failure leaves
			// cur null, so the method returns an empty list.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPQUERYSCHEME, null, null,null, null, null, null, null);
		}catch(Exception e){
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				array.add(cur.getString(cur.getColumnIndex(AckShopQuerySchemeColumns.TABLE_MARKID)));
			}while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}
	
	// the last control, ignoring trailing linkman, franchiser and sale commodity controls
	public boolean isHighQueryLastCtrl(String markId){
		ArrayList<String> infos = getShopQuerySchemeData();
		String curmarkId = null;
		for(int i = infos.size() - 1; i >= 0; i--){
			curmarkId = infos.get(i);
			if(!curmarkId.equals("oneselfLinkman") 
					&& !curmarkId.equals("franchiser")  
						&& !curmarkId.equals("saleCommodity")){
				break;
			}
		}
		return curmarkId != null && curmarkId.equals(markId);
	}
}
