/*
 * Holds the SQLite schema and the read queries for defined visit schemes. Scheme rows in
 * table_basic_formscheme are found by right code, and their schemeid links them to field rows in
 * table_basic_schemefield. getFieldArrayDataByRightCode chains those two lookups.
 * getSelfDefineDataStr turns a visit's recorded field values into a JSON array string. One lazily
 * created instance is shared through getInstance, and clearInstance drops it.
 */
package com.zenvotec.crm.visit.definescheme;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormSchemeDB extends DBTableManager {
	
	public static final String TABLE_WORK_SCHEMEDATA = "table_work_schemedata";	
	/**
	 * Stores one row per recorded field value, keyed by visit id and markid, using the column
	 * names of MsgSchemeFieldDataColumns.
	 */
	public static final String CREATE_TABLE_WORK_SCHEMEDATA =
		"CREATE "
			+ "TABLE IF NOT EXISTS " + TABLE_WORK_SCHEMEDATA + " ("
			+ MsgSchemeFieldDataColumns._ID + " INTEGER PRIMARY KEY,"
			+ MsgSchemeFieldDataColumns.TABLE_VISITID + " TEXT,"
			+ MsgSchemeFieldDataColumns.TABLE_MARKID + " TEXT,"
			+ MsgSchemeFieldDataColumns.TABLE_TYPE + " TEXT,"
			+ MsgSchemeFieldDataColumns.TABLE_VALUE + " TEXT"
			+ ")";
	
	public static final String TABLE_BASIC_FORMSCHEME = "table_basic_formscheme";	
	/**
	 * Stores one row per scheme: name, right code, scheme id, needshop flag, shop range, event
	 * code, layout text and shop source. DefineTransparentActivity sends needshop 1 to shop
	 * selection.
	 */
	public static final String CREATE_TABLE_BASIC_FORMSCHEME =
		"CREATE "
			+ "TABLE  IF NOT EXISTS " + TABLE_BASIC_FORMSCHEME + " ("
			+ AckFormSchemeColumns._ID + " INTEGER PRIMARY KEY,"			
			+ AckFormSchemeColumns.TABLE_NAME + " TEXT,"
			+ AckFormSchemeColumns.TABLE_RIGHTCODE + " TEXT,"
			+ AckFormSchemeColumns.TABLE_SCHEMEID + " INTEGER,"			
			+ AckFormSchemeColumns.TABLE_NEEDSHOP + " INTEGER,"
			+ AckFormSchemeColumns.TABLE_SHOPRANGE + " INTEGER,"
			+ AckFormSchemeColumns.TABLE_EVENT + " TEXT,"			
			+ AckFormSchemeColumns.TABLE_LAYOUT + " TEXT,"
			+ AckFormSchemeColumns.TABLE_SHOPSOURCE + " INTEGER"
			+ ")";          
	
	public static final String TABLE_BASIC_SCHEMEFIELD = "table_basic_schemefield";	
	/**
	 * Stores one row per scheme field, tied to its scheme by schemeid; ismust is an integer, while
	 * args, event, identifier and type are text.
	 */
	public static final String CREATE_TABLE_BASIC_SCHEMEFIELD =
		"CREATE "
			+ "TABLE  IF NOT EXISTS " + TABLE_BASIC_SCHEMEFIELD + " ("
			+ AckSchemeFieldColumns._ID + " INTEGER PRIMARY KEY,"
			+ AckSchemeFieldColumns.TABLE_ARGS + " TEXT,"			
			+ AckSchemeFieldColumns.TABLE_MARKID + " TEXT,"
			+ AckSchemeFieldColumns.TABLE_NAME + " TEXT,"
			+ AckSchemeFieldColumns.TABLE_SCHEMEID + " INTEGER,"
			+ AckSchemeFieldColumns.TABLE_ISMUST + " INTEGER,"
			+ AckSchemeFieldColumns.TABLE_EVENT + " TEXT,"
			+ AckSchemeFieldColumns.TABLE_IDENTIFIER + " TEXT,"
			+ AckSchemeFieldColumns.TABLE_TYPE + " TEXT"
			+ ")";
	
	/**
	 * 公共访问入口
	 */
	private static FormSchemeDB mInstance = null;	
	public static FormSchemeDB getInstance(){
		if(mInstance == null){
			mInstance = new FormSchemeDB();
		}
		return mInstance;
	}
	/**
	 * 清除单例
	 */
	public void clearInstance(){
		// Dropping the static reference makes the next getInstance build a new object; references
		// already held elsewhere still work.
		if(mInstance != null){
			mInstance = null;
		}
	}
	/**
	 * 按方案ID获取字段信息
	 * @return		字段信息集合
	 */
	public ArrayList<SchemeFieldInfo> getFieldArrayDataBySchemeid(int schemeId) {
		// Always returns a list, empty when the query fails or matches no row, so callers need no
		// null check.
		ArrayList<SchemeFieldInfo> fieldArray = new ArrayList<SchemeFieldInfo>();
		Cursor cur = null;
		
		try{
			// The leading true asks for DISTINCT rows; every column is selected and rows are
			// filtered by schemeid.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_SCHEMEFIELD, null, AckSchemeFieldColumns.TABLE_SCHEMEID + "=?", 
        		new String[]{Integer.toString(schemeId)}, null, null, null, null);
		}catch(Exception e){
        	if(cur != null){
        		cur.close();
        	}
        }
		// Walks every row from first to last and copies each column into the matching
		// SchemeFieldInfo setter.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				SchemeFieldInfo fieldDefInfo = new SchemeFieldInfo();
				fieldDefInfo.setName(cur.getString(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_NAME)));
				fieldDefInfo.setArgs(cur.getString(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_ARGS)));
				fieldDefInfo.setIsMust(cur.getInt(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_ISMUST)));
				fieldDefInfo.setType(cur.getString(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_TYPE)));
				fieldDefInfo.setMarkId(cur.getString(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_MARKID)));
				fieldDefInfo.setEventCode(cur.getString(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_EVENT)));
				fieldDefInfo.setIdentifier(cur.getString(cur.getColumnIndex(AckSchemeFieldColumns.TABLE_IDENTIFIER)));
				fieldArray.add(fieldDefInfo);
			}while(cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return fieldArray;
	}
	
	public ArrayList<SchemeFieldInfo> getFieldArrayDataByRightCode(String rightCode) {
		// Unlike the lookup by scheme id, this returns null when no scheme matches or its schemeid
		// is 0; otherwise it returns that scheme's field list, which may be empty. For example, a
		// matching row with schemeid 12 yields every field row whose schemeid is 12.
		ArrayList<SchemeFieldInfo> fieldArray = null;
		int schemeId = 0;
		Cursor cur = null;
		
		try{
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_FORMSCHEME, null, AckFormSchemeColumns.TABLE_RIGHTCODE + "=?", new String[]{rightCode}, null, null, null, null);
		}catch(Exception e){
        	if(cur != null){
        		cur.close();
        	}
        }
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Only the first matching scheme row is used if several share the right code.
			schemeId = cur.getInt(cur.getColumnIndex(AckFormSchemeColumns.TABLE_SCHEMEID));		
		}
		
		if (cur != null) {
			cur.close();
		}
		
		if(schemeId != 0){
			fieldArray = getFieldArrayDataBySchemeid(schemeId);
		}
		
		return fieldArray;
	}
	/**
	 * 按照权限码查找方案
	 * @param rightCode 权限码
	 * @return 方案信息，未找到时为null
	 */
	public FormSchemeInfo getDefineSchemeDataByRightCode(String rightCode) {
		// Null when no row matches or the query fails, and DefineTransparentActivity then opens
		// the scheme screen directly. Only the first matching row is read, and the right code is
		// copied from the argument rather than from the row.
		FormSchemeInfo formSchemeInfo = null;
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_FORMSCHEME, null, AckFormSchemeColumns.TABLE_RIGHTCODE + "=?", new String[]{rightCode}, null, null, null, null);
		}catch(Exception e){
        	if(cur != null){
        		cur.close();
        	}
        }
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			formSchemeInfo = new FormSchemeInfo();
			formSchemeInfo.setSchemeId(cur.getInt(cur.getColumnIndex(AckFormSchemeColumns.TABLE_SCHEMEID)));		
			formSchemeInfo.setShopRange(cur.getInt(cur.getColumnIndex(AckFormSchemeColumns.TABLE_SHOPRANGE)));
			formSchemeInfo.setShopSource(cur.getInt(cur.getColumnIndex(AckFormSchemeColumns.TABLE_SHOPSOURCE)));
			formSchemeInfo.setNeedShop(cur.getInt(cur.getColumnIndex(AckFormSchemeColumns.TABLE_NEEDSHOP)));
			formSchemeInfo.setName(cur.getString(cur.getColumnIndex(AckFormSchemeColumns.TABLE_NAME)));
			formSchemeInfo.setRightCode(rightCode);
			formSchemeInfo.setEventCode(cur.getString(cur.getColumnIndex(AckFormSchemeColumns.TABLE_EVENT)));
			formSchemeInfo.setLayout(cur.getString(cur.getColumnIndex(AckFormSchemeColumns.TABLE_LAYOUT)));
		}
		if (cur != null) {
			cur.close();
		}
		return formSchemeInfo;
	}
	/**
	 * 根据拜访ID获取提交数据
	 * @param visitId 拜访ID
	 * @return JSON数组字符串，无数据时为空串
	 */
	public String getSelfDefineDataStr(String visitId) {
		// Stays "" when the visit has no recorded rows or the query fails.
		String infoStr = "";
		Cursor cur = null;
		
		try{
			// Rows come from table_work_visitfieldrec, read with the MsgSchemeFieldDataColumns
			// names for visitid, markid, type and value.
			cur = mSQLiteDatabase.query(true, "table_work_visitfieldrec", null, MsgSchemeFieldDataColumns.TABLE_VISITID + "=?", new String[]{visitId}, null, null, null, null);
		}catch(Exception e){
        	if(cur != null){
        		cur.close();
        	}
        }
		if (cur != null && cur.getCount() > 0) {
			if(cur.moveToFirst()){
				JSONArray jsonArr = new JSONArray();
				do{
					// Each row becomes an object with markId, type and value; a row whose put
					// throws is left out while the rest remain, so two good rows give a
					// two-element array string.
					JSONObject obj = new JSONObject();
					try {
						obj.put("markId",cur.getString(cur.getColumnIndex(MsgSchemeFieldDataColumns.TABLE_MARKID)));
						String type = cur.getString(cur.getColumnIndex(MsgSchemeFieldDataColumns.TABLE_TYPE));
						String value = cur.getString(cur.getColumnIndex(MsgSchemeFieldDataColumns.TABLE_VALUE));
						obj.put("type",type);
						obj.put("value",value);
						jsonArr.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}while(cur.moveToNext());
				// This format suits startSendVisit, which parses a non-empty defined string as a
				// JSON array and sends an empty array for "".
				infoStr = jsonArr.toString();
			}
		}
		if (cur != null) {
			cur.close();
		}
		
		return infoStr;
	}		
	//方案对字段信息
	public interface AckSchemeFieldColumns extends BaseColumns{
		/**
		 * Column names for table_basic_schemefield; BaseColumns supplies the _ID used as the
		 * primary key.
		 */
		public static final String TABLE_ARGS = "args";
		public static final String TABLE_MARKID = "markid";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_SCHEMEID = "schemeid";
		public static final String TABLE_ISMUST = "ismust";
		public static final String TABLE_EVENT = "event";
		public static final String TABLE_IDENTIFIER = "identifier";
		public static final String TABLE_TYPE = "type";
	}
	/**
	 * Column names for table_basic_formscheme; the queries here look rows up by rightcode.
	 */
	public interface AckFormSchemeColumns extends BaseColumns{
		public static final String TABLE_NAME = "name";
		public static final String TABLE_RIGHTCODE = "rightcode";
		public static final String TABLE_SCHEMEID = "schemeid";
		public static final String TABLE_NEEDSHOP = "needshop";
		public static final String TABLE_SHOPRANGE = "shoprange";
		public static final String TABLE_EVENT = "event";
		public static final String TABLE_LAYOUT = "layout";
		public static final String TABLE_SHOPSOURCE = "shopsource";
	}
	//方案字段数据
	public interface MsgSchemeFieldDataColumns extends BaseColumns {
		/**
		 * Column names for recorded field values, used by TABLE_WORK_SCHEMEDATA and by the query
		 * in getSelfDefineDataStr.
		 */
		public static final String TABLE_MARKID = "markid";			//标识
		public static final String TABLE_TYPE = "type";				//类型
		public static final String TABLE_VALUE = "value";			//值
		public static final String TABLE_VISITID = "visitid";		//拜访id
	}	
}
