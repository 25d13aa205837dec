/*
 * Stores new-product configuration records received as JSON in one SQLite table and reads back the
 * commodity list packed inside them. The nested interface and the constants supply the column
 * names, the table name and the create statement that both methods use. parseNewConfig empties the
 * table and then applies each JSON item as an upsert or a delete keyed by ConfigID.
 * getNewSellCommidty later reads a type 1 row and unpacks its semicolon and comma separated detail
 * text into one ContentValues per commodity.
 */
package com.zenvotec.crm.basicinfo.newconfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewConfigDB {
	
	/**
	 * Despite the TABLE_ prefix these constants are column names; _ID from BaseColumns is the
	 * integer primary key.
	 */
	public interface QueryNewConfig extends BaseColumns {
		// 新品定义表
		public static final String TABLE_CONFIGID            = "configid";			//配置方案ID
		public static final String TABLE_COMMODITYDETAIL     = "commoditydetail";   //配货单明细
		public static final String TABLE_FLAG		         = "flag";				//标志
		public static final String TABLE_TYPE                = "type";				//配货单类型                   
	}
	// 数据库表
	public static final String TABLE_DN_GLJ_QUERYNEWCONFIGACK = "table_dn_glj_querynewconfigack";     

	// 新品定义表
	public static final String CREATE_GLJ_QUERYNEWCONFIGACK_TABLE = "CREATE TABLE IF NOT EXISTS "
		            + TABLE_DN_GLJ_QUERYNEWCONFIGACK 
		            + " ("
		            + QueryNewConfig._ID + " INTEGER PRIMARY KEY,"
		            + QueryNewConfig.TABLE_CONFIGID + " INTEGER,"
		            + QueryNewConfig.TABLE_COMMODITYDETAIL + " TEXT,"						
		            + QueryNewConfig.TABLE_TYPE + " INTEGER,"
		            + QueryNewConfig.TABLE_FLAG + " INTEGER"
		            + ")";
	
	/**
	 * 解析 并存库
	 */
	public static void parseNewConfig (SQLiteDatabase db, Database database, JSONArray jsonArray) throws JSONException {
        // Because the table is emptied before the loop, the existence checks below only find rows
        // written earlier from this same array. A repeated ConfigID updates the earlier row, and a
        // later item with Flag 3 removes it. If getJSONObject throws for an element that is not an
        // object, the table is left cleared and holds only the items before it.
        database.clearTable(db, TABLE_DN_GLJ_QUERYNEWCONFIGACK);	//清空新品定义表
        
        for (int i = 0; i < jsonArray.length(); i++) {
        	FormNewConfig formNewConfig = new FormNewConfig();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optInt gives 0 and optString an empty string when a key is missing, so an item
            // without ConfigID is stored under id 0.
            int id = jsonObject.optInt("ConfigID");
            formNewConfig.setConfigID(id);						//数据ID 
            formNewConfig.setCommodityDetail(jsonObject.optString("CommodityDetail")); //商品详细数据
            int flag = jsonObject.optInt("Flag");				
            formNewConfig.setFlag(flag);						//数据删除标志
            int type = jsonObject.optInt("Type");		
            formNewConfig.setType(type);						//配货单类型
    		// Flag 3 marks a deletion: nothing is written for that item, and every row with its
    		// ConfigID is removed.
    		if (flag == 3) {
    			// 数据删除
    			if (BaseInfoReferUtil.isExistByCondition(db, TABLE_DN_GLJ_QUERYNEWCONFIGACK, QueryNewConfig.TABLE_CONFIGID + "=?", new String[] { String.valueOf(id)})) {
    				database.delete(db, TABLE_DN_GLJ_QUERYNEWCONFIGACK, QueryNewConfig.TABLE_CONFIGID + "=?", new String[] { String.valueOf(id)});
    			}
    		} else {
		        ContentValues values = setValues(formNewConfig);
		        if (values != null) {
		            // A row is inserted only when no row has this ConfigID yet, so this method
		            // never leaves two rows with the same ConfigID.
		            if (BaseInfoReferUtil.isExistByCondition(db, TABLE_DN_GLJ_QUERYNEWCONFIGACK, QueryNewConfig.TABLE_CONFIGID + "=?", new String[] { String.valueOf(id) })) {
						database.update(db, TABLE_DN_GLJ_QUERYNEWCONFIGACK, values,QueryNewConfig.TABLE_CONFIGID + "=?", new String[] { String.valueOf(id) });
		            } else {
		            	database.insert(db, TABLE_DN_GLJ_QUERYNEWCONFIGACK, values);
		            }
		        }
    		}
		}
	}
	
	/**
	 * 设置保存值
	 * @param formNewConfig 配货类
	 * @return 保存值，配货类为空时返回null
	 */
	private static ContentValues setValues(FormNewConfig formNewConfig) {
		// Returns null only for a null form; otherwise all four columns are set, and SQLite
		// assigns _ID itself.
		ContentValues values = null;
		if (formNewConfig != null) {
			values = new ContentValues(); 
			values.put(QueryNewConfig.TABLE_CONFIGID, formNewConfig.getConfigID());
			values.put(QueryNewConfig.TABLE_COMMODITYDETAIL, formNewConfig.getCommodityDetail());
			values.put(QueryNewConfig.TABLE_FLAG, formNewConfig.getFlag());
			values.put(QueryNewConfig.TABLE_TYPE, formNewConfig.getType());
		}
		return values;
	}
	
	/**
	 * 根据type获取新品配货明细
	 * @param db 数据库
	 * @return 商品明细列表
	 */
	public static List<ContentValues> getNewSellCommidty(SQLiteDatabase db) { //销售单
		
		List<ContentValues> contentValues = new LinkedList<ContentValues>();
		String commodityDetail = null;
		Cursor cursor = null;
		try {
			// The distinct query filters on type 1 with no ordering; when several rows match, only
			// the first one the cursor returns is used.
			cursor = db.query(true, TABLE_DN_GLJ_QUERYNEWCONFIGACK, null, QueryNewConfig.TABLE_TYPE + "=?", new String[] {"1"}, null, null, null, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					commodityDetail = cursor.getString(cursor.getColumnIndex(QueryNewConfig.TABLE_COMMODITYDETAIL));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// With no matching row or an empty detail, the method returns an empty list, not null.
		if (!TextUtils.isEmpty(commodityDetail)) {
			// Records are separated by ';' and fields by ','. For example the record
			// 11,Tea,T01,x,5,6,Drinks yields commodityid 11, commodityname Tea, commoditycode T01,
			// interfacesortid 5, secondsortid 6 and secondsortname Drinks; the fourth field is not
			// copied.
			String[] commodityInfo = GpsUtils.yxStringSplit(commodityDetail, ';');
			if (commodityInfo != null && commodityInfo.length > 0) {
				for (int i=0; i<commodityInfo.length; i++) {
					String [] commodity = GpsUtils.yxStringSplit(commodityInfo[i], ',');
					// Records that do not split into exactly seven fields are skipped without
					// notice.
					if (commodity.length == 7) {
						ContentValues values = new ContentValues();
						values.put("commodityid", commodity[0]);
						values.put("commodityname", commodity[1]);
						values.put("commoditycode", commodity[2]);
						values.put("interfacesortid", commodity[4]);
						values.put("secondsortid", commodity[5]);
						values.put("secondsortname", commodity[6]);
						contentValues.add(values);
					}
				}
		 	}
		}
		return contentValues;
	}

	
}
