/*
 * Reads configuration values stored as item/value text pairs in one SQLite table, through a lazily
 * created shared instance. getSystemCode returns the raw text for any item key. Each typed getter
 * looks up one fixed key from SystemCodeType and falls back to a built-in default when that key
 * has no row. Every lookup opens a cursor on the inherited mSQLiteDatabase, reads only the first
 * matching row and closes the cursor.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

public class SystemCodeDB extends DBTableManager {
	public static final String TABLE_BASIC_SYSTEMCODE = "table_basic_systemcode";
	
	private static SystemCodeDB mInstance = null;

	public static SystemCodeDB getInstance(){
		if(mInstance == null){
			mInstance = new SystemCodeDB();
		}
		return mInstance;
	}
	/**
	 * Only drops the shared reference; unlike ShopSalerDB, it leaves the database handle on the
	 * instance alone.
	 */
	public void clearInstance(){
		if(mInstance != null){
			mInstance = null;
		}
	}
	
	/**
	 * Returns an empty string when no row has this item, except for GiftStyle, where the empty
	 * result becomes "0".
	 */
	public String getSystemCode(String item){
		String value = "";
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null, AckSystemCodeColumns.TABLE_ITEM+" = ?", new String[]{item}, null, null, null, null);
		// When several rows share the item, only the first one the cursor returns is used.
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			value = cur.getString(cur.getColumnIndex(AckSystemCodeColumns.TABLE_VALUE));
		}
		if(cur != null){
			cur.close();
		}
		if(item.equals(SystemCodeType.GIFTSTYLE) && value.equals("")){
			value = "0";
		}
		return value;
	}
	/**
	 * Defaults to the built-in label "门店" when no ShopTag row exists.
	 */
	public String getShopTag(){
		String value = "门店";
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null, AckSystemCodeColumns.TABLE_ITEM+" = ?", new String[]{SystemCodeType.SHOPTAG}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			value = cur.getString(cur.getColumnIndex(AckSystemCodeColumns.TABLE_VALUE));
		}
		if(cur != null){
			cur.close();
		}
		return value;
	}
	
	/**
	 * Follows the same pattern as getShopTag, defaulting to "拜访" when no VisitTag row exists.
	 */
	public String getVisitTag(){
		String value = "拜访";
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null, AckSystemCodeColumns.TABLE_ITEM+" = ?", new String[]{SystemCodeType.VISITTAG}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			value = cur.getString(cur.getColumnIndex(AckSystemCodeColumns.TABLE_VALUE));
		}
		if(cur != null){
			cur.close();
		}
		return value;
	}
	/**
	 * The value column is TEXT, so getInt relies on SQLite converting it; for example, a stored
	 * "3" gives 3. With no row, the default 1 is returned.
	 */
	public int getShopPhotoCount(){
		int count = 1;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null, AckSystemCodeColumns.TABLE_ITEM+" = ?", new String[]{SystemCodeType.SHOPPHOTOCOUNT}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			count = cur.getInt(cur.getColumnIndex(AckSystemCodeColumns.TABLE_VALUE)) ;
		}
		if(cur != null){
			cur.close();
		}
		return count;
	}
	
	/**
	 * Returns 30 when no GpsInterval row exists.
	 */
	public int getGpsInterval(){
		int interval = 30;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null, AckSystemCodeColumns.TABLE_ITEM+" = ?", new String[]{SystemCodeType.GPSINTERVAL}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			interval = cur.getInt(cur.getColumnIndex(AckSystemCodeColumns.TABLE_VALUE)) ;
		}
		if(cur != null){
			cur.close();
		}
		return interval;
	}
	/**
	 * Returns 0 when no PhotoHasPOI row exists.
	 */
	public int getPhotoHasPOI(){
		int hasPOI = 0;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null, AckSystemCodeColumns.TABLE_ITEM+" = ?", new String[]{SystemCodeType.PHOTOHASPOI}, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			hasPOI = cur.getInt(cur.getColumnIndex(AckSystemCodeColumns.TABLE_VALUE)) ;
		}
		if(cur != null){
			cur.close();
		}
		return hasPOI;
	}
	public interface AckSystemCodeColumns extends BaseColumns { 
		//系统参数
		public static final String TABLE_ITEM = "item";//item
		public static final String TABLE_VALUE = "value";//value
		public static final String TABLE_FLAG = "flag";//标志位
	}
	/**
	 * The item column has no uniqueness constraint, which is why the lookups take only the first
	 * matching row.
	 */
	public static final String CREATE_TABLE_BASIC_SYSTEMCODE = "CREATE TABLE  IF NOT EXISTS "
		 + TABLE_BASIC_SYSTEMCODE + " ("+BaseColumns._ID+" INTEGER PRIMARY KEY,"
		 + AckSystemCodeColumns.TABLE_FLAG + " INTEGER,"
		 + AckSystemCodeColumns.TABLE_ITEM + " TEXT,"
		 + AckSystemCodeColumns.TABLE_VALUE + " TEXT)";
}
