/*
 * Reads the mark ids stored in a two-column SQLite table through one lazily created instance.
 * getInstance builds the object on first use. clearInstance drops both the inherited database
 * handle on that object and the static reference, so the next getInstance starts from a new
 * object.
 */
package com.zenvotec.crm.shopmanage;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class ShopDetailSchemeDB extends DBTableManager {

	public static final String TABLE_BASIC_SHOPDETAILSCHEME = "table_basic_shopdetailscheme";
	public interface AckShopDetailSchemeColumns extends BaseColumns { 
		public static final String TABLE_MARKID = "markid"; 
	}
	
	public static final String CREATE_TABLE_BASIC_SHOPDETAILSCHEME = "CREATE TABLE "
		+ " IF NOT EXISTS "+ TABLE_BASIC_SHOPDETAILSCHEME + " ("
		
		+ AckShopDetailSchemeColumns._ID + " INTEGER PRIMARY KEY,"
		+ AckShopDetailSchemeColumns.TABLE_MARKID + " TEXT"
		+ ")";
	private static ShopDetailSchemeDB mInstance;

	public static ShopDetailSchemeDB getInstance() {
		if (mInstance == null) {
			mInstance = new ShopDetailSchemeDB();
		}
		return mInstance;
	}
	
	public void clearInstance(){
		if(mInstance!=null){
			if(mInstance.mSQLiteDatabase!=null){
				mInstance.mSQLiteDatabase=null;
				}
			mInstance=null;
			}
		}

	public ArrayList<String> getShopDetailSchemeData() {
		Cursor cur = null;
		ArrayList<String> array = new ArrayList<String>();
		try{
			// Distinct is applied over all columns, and _ID is a primary key, so every row comes
			// back, in no set order. If the query throws, including when mSQLiteDatabase is null,
			// cur stays null and an empty list is returned.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_SHOPDETAILSCHEME, null, null,null, null, null, null, null);
		}catch(Exception e){
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				array.add(cur.getString(cur.getColumnIndex(AckShopDetailSchemeColumns.TABLE_MARKID)));
			}while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}
}
