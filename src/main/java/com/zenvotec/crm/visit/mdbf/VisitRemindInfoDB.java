/*
 * Keeps visit reminder messages for shops in a local SQLite table. parseVisitRemindInfo empties
 * the table and inserts one row per JSON element through setValues, so each call replaces the
 * whole stored set. queryVisitRemindInfo returns one shop's reminders ordered by info ID, keeping
 * only those whose date range includes the current date from GpsUtils. The table must exist, via
 * CREATE_GLJ_QUERYVISITREMINDINFO_TABLE, before either call.
 */
package com.zenvotec.crm.visit.mdbf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访提醒信息数据库操作接口
 */
public class VisitRemindInfoDB {
	/**
	 * 拜访提醒信息涉及的常量
	 */
	public interface QueryVisitRemindInfo extends BaseColumns {
	
		public static final String TABLE_INFOID = "infoid"; //信息编号
		public static final String TABLE_BEGINDATE = "begindate"; //信息开始时间
		public static final String TABLE_ENDDATE = "enddate"; //信息截止时间
		public static final String TABLE_PROMPTCONTENT = "promptcontent"; //业务员提示内容
		public static final String TABLE_SHOPID = "shopid"; //门店编号
		public static final String TABLE_PHOTOIDS = "photoids"; //目标拍照编号
		public static final String TABLE_DISPLAYIDS = "displayids"; //目标陈列编号
		public static final String TABLE_FLAG = "flag"; //陈列标志位
		
	}
	public static final String TABLE_DN_GLJ_QUERYVISITREMINDINFO = "table_dn_glj_queryvisitremindinfo";
	
	/**
	 * Neither infoid nor shopid has a unique constraint, so duplicate entries in the input are
	 * stored as separate rows.
	 */
	public static final String CREATE_GLJ_QUERYVISITREMINDINFO_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_queryvisitremindinfo ("
		+ QueryVisitRemindInfo._ID + " INTEGER PRIMARY KEY,"
		+ QueryVisitRemindInfo.TABLE_INFOID + " INTEGER,"
		+ QueryVisitRemindInfo.TABLE_BEGINDATE + " TEXT,"
		+ QueryVisitRemindInfo.TABLE_ENDDATE + " TEXT,"
		+ QueryVisitRemindInfo.TABLE_PROMPTCONTENT + " TEXT,"
		+ QueryVisitRemindInfo.TABLE_SHOPID + " INTEGER,"
		+ QueryVisitRemindInfo.TABLE_PHOTOIDS + " TEXT,"
		+ QueryVisitRemindInfo.TABLE_DISPLAYIDS + " TEXT,"
		+ QueryVisitRemindInfo.TABLE_FLAG + " INTEGER"
		+ ")";
	
	
	
	/**
	 * 清空并重新写入拜访提醒信息
	 */
	public static void parseVisitRemindInfo(SQLiteDatabase sqLiteDatabase, Database database, JSONArray jsonArray) throws JSONException {
		ContentValues cv = null;
		// Clearing happens before the null check, so a null or empty array leaves the table empty.
		database.clearTable(sqLiteDatabase, TABLE_DN_GLJ_QUERYVISITREMINDINFO);
		if (null != jsonArray) {
			int nSize = jsonArray.length();
			if (nSize >= 1) {
				// A non-object element throws JSONException partway through. By then the table has
				// been cleared and the earlier elements are already inserted.
				for (int j = 0; j < jsonArray.length(); j++) {
					VisitTipInfo configInfo = new VisitTipInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					
					// The opt reads turn missing numeric fields into 0 and missing strings into
					// empty strings.
					int infoID = jsonObject.optInt("InfoID");
					configInfo.setInfoID(infoID);
					
					String begindata = jsonObject.optString("BeginDate");
					configInfo.setBeginDate(begindata);
					
					String enddata = jsonObject.optString("EndDate");
                    configInfo.setEndDate(enddata);

                    String promptcontent = jsonObject.optString("PromptContent");
					configInfo.setPromptContent(promptcontent);
					
					int ShopID = jsonObject.optInt("ShopID");
					configInfo.setShopID(ShopID);
					
					String PhotoIDs = jsonObject.optString("PhotoIDs");
					configInfo.setPhotoIDs(PhotoIDs);
					
					String DisplayIDs = jsonObject.optString("DisplayIDs");
					configInfo.setDisplayIDs(DisplayIDs);
					// A new ContentValues is built for each element, so rows share no state.
					cv = setValues(configInfo);
					Database.insert(sqLiteDatabase, TABLE_DN_GLJ_QUERYVISITREMINDINFO, cv);
				}
			}	
		}
	}

	/**
	 * Maps every column except _ID, which the database assigns. It returns null for a null bean,
	 * but parseVisitRemindInfo only ever passes a newly built one.
	 */
	private static ContentValues setValues(VisitTipInfo value) {
		ContentValues values = null;
		if (null != value) {
			values = new ContentValues();
			values.put(QueryVisitRemindInfo.TABLE_INFOID, value.getInfoID());
			values.put(QueryVisitRemindInfo.TABLE_BEGINDATE, value.getBeginDate());
			values.put(QueryVisitRemindInfo.TABLE_ENDDATE, value.getEndDate());
			values.put(QueryVisitRemindInfo.TABLE_PROMPTCONTENT, value.getPromptContent());
			values.put(QueryVisitRemindInfo.TABLE_SHOPID, value.getShopID());
			values.put(QueryVisitRemindInfo.TABLE_PHOTOIDS, value.getPhotoIDs());
			values.put(QueryVisitRemindInfo.TABLE_DISPLAYIDS, value.getDisplayIDs());
			values.put(QueryVisitRemindInfo.TABLE_FLAG, value.getFlag());
		}
		return values;
	}
	
	
	public static ArrayList<VisitTipInfo> queryVisitRemindInfo(SQLiteDatabase mSQLiteDatabase, int shopId) {
		ArrayList<VisitTipInfo> listItem = new ArrayList<VisitTipInfo>();
		// Distinct query on shopid, sorted by infoid ascending. For example, stored ids 5, 2 and 9
		// for the shop come back as 2, 5, 9 before the date filter runs.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_DN_GLJ_QUERYVISITREMINDINFO,
				null, VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_SHOPID + "=" + shopId, null, null,
				null, QueryVisitRemindInfo.TABLE_INFOID + " asc", null);
		if(cursor!=null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				VisitTipInfo item = new VisitTipInfo();
				// A row whose begin or end date is null or empty is dropped without calling the
				// date check, so undated reminders are never returned.
				String beginDate = cursor.getString(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_BEGINDATE));
				String endDate = cursor.getString(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_ENDDATE));
				// 只返回当前日期处于开始与截止日期之间的提醒
				if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate) &&
						GpsUtils.isBetweenStartDateAndEndDate(beginDate, endDate, GpsUtils.getDate())) {
					item.setInfoID(cursor.getInt(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_INFOID)));
					item.setBeginDate(beginDate);
					item.setEndDate(endDate);
					item.setPromptContent(cursor.getString(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_PROMPTCONTENT)));
					item.setShopID(cursor.getInt(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_SHOPID)));

					item.setPhotoIDs(cursor.getString(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_PHOTOIDS)));
					item.setDisplayIDs(cursor.getString(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_DISPLAYIDS)));
					item.setFlag(cursor.getInt(cursor.getColumnIndex(VisitRemindInfoDB.QueryVisitRemindInfo.TABLE_FLAG)));
					listItem.add(item);
				}
			}while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		// Returns an empty list, never null, when the shop has no current reminders.
		return listItem;
	}
}
