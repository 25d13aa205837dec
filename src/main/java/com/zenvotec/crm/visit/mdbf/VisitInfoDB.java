/*
 * Stores visit information for each shop in a local SQLite table and reads it back by shop ID. The
 * nested constants name the columns, and the create statement builds the table. parseVisitInfo
 * turns a JSON array into VisitInfoBean objects and then writes one row per shop ID, updating or
 * inserting. queryVisitInfo returns the stored values for one shop. The table must already exist,
 * via CREATE_GLJ_QUERYVISITINFO_TABLE, before either method runs.
 */
package com.zenvotec.crm.visit.mdbf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.visit.mdbf.bean.VisitInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访信息数据库操作接口
 */
public class VisitInfoDB {
	/**
	 * 拜访信息涉及的常量
	 */
	public interface QueryVisitInfo extends BaseColumns {
	
		public static final String TABLE_SHOPID = "shopid"; //门店ID
		public static final String TABLE_TOTALSURFACE = "totalsurface"; //门头总面积
		public static final String TABLE_LASTPHOTOTIME = "lastphotoTime"; //门店最近拍照时间
		public static final String TABLE_SURFACE = "surface"; //门头面积
		public static final String TABLE_LASTNECESSARYSELL = "lastNecessarySell"; //最近必销成功时间
		
	}
	public static final String TABLE_DN_GLJ_QUERYVISITINFOACK = "table_dn_glj_queryvisitinfoack";
	
	/**
	 * _ID is the row key and shopid has no unique constraint. One row per shop is therefore kept
	 * only because parseVisitInfo updates existing shop rows instead of inserting new ones.
	 */
	public static final String  CREATE_GLJ_QUERYVISITINFO_TABLE = "CREATE TABLE IF NOT EXISTS table_dn_glj_queryvisitinfoack ("
		+ QueryVisitInfo._ID + " INTEGER PRIMARY KEY,"
		+ QueryVisitInfo.TABLE_SHOPID + " INTEGER,"
		+ QueryVisitInfo.TABLE_TOTALSURFACE + " TEXT,"
		+ QueryVisitInfo.TABLE_SURFACE + " TEXT,"
		+ QueryVisitInfo.TABLE_LASTNECESSARYSELL + " TEXT,"
		+ QueryVisitInfo.TABLE_LASTPHOTOTIME + " TEXT"
		+ ")";
	
	
	
	/**
	 * 解析拜访信息并按门店写入或更新
	 */
	public static void parseVisitInfo(SQLiteDatabase sqLiteDatabase, Database database, JSONArray jsonArray) throws JSONException {
		// All elements are parsed before anything is written, so a JSONException from a malformed
		// element aborts the call before any database change.
		ArrayList<VisitInfoBean> VisitInfoBeans = new ArrayList<VisitInfoBean>();
		if (null != jsonArray) {
			for (int j = 0; j < jsonArray.length(); j++) {
				VisitInfoBean configInfo = new VisitInfoBean();
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				
				// The opt reads never throw on missing keys: a missing ShopId becomes 0, and
				// missing text fields become empty strings.
				int shopId = jsonObject.optInt("ShopId");
				configInfo.setShopId(shopId);
				
				String totalSurface = jsonObject.optString("TotalSurface");
				configInfo.setTotalSurface(totalSurface);
				
				String lastPhotoTime = jsonObject.optString("LastPhotoTime");
                configInfo.setLastPhotoTime(lastPhotoTime);

                String surface = jsonObject.optString("Surface");
				configInfo.setSurface(surface);
				
				String lastNecessarySell = jsonObject.optString("LastNecessarySell");
				configInfo.setLastNecessarySell(lastNecessarySell);
				VisitInfoBeans.add(configInfo);
			}
		}
		if (VisitInfoBeans.size() > 0) {
			// One ContentValues is reused for every row. Each pass overwrites all five columns, so
			// no value carries over from the previous shop.
			ContentValues values = new ContentValues();
			String tableName = TABLE_DN_GLJ_QUERYVISITINFOACK;
			String strCondition = QueryVisitInfo.TABLE_SHOPID + "=?";
			for(int i = 0; i < VisitInfoBeans.size(); i++) {
				values.put(QueryVisitInfo.TABLE_SHOPID, VisitInfoBeans.get(i).getShopId());
				values.put(QueryVisitInfo.TABLE_TOTALSURFACE, VisitInfoBeans.get(i).getTotalSurface());
				values.put(QueryVisitInfo.TABLE_LASTPHOTOTIME, VisitInfoBeans.get(i).getLastPhotoTime());
				values.put(QueryVisitInfo.TABLE_SURFACE, VisitInfoBeans.get(i).getSurface());
				values.put(QueryVisitInfo.TABLE_LASTNECESSARYSELL, VisitInfoBeans.get(i).getLastNecessarySell());
				// When BaseInfoReferUtil.isExistbyId reports the shop ID as present, rows whose
				// shopid matches are updated. Otherwise a new row is inserted.
				if(BaseInfoReferUtil.isExistbyId(sqLiteDatabase, tableName, QueryVisitInfo.TABLE_SHOPID, VisitInfoBeans.get(i).getShopId())) {
					String[] strArgs = new String[] {
							String.valueOf(VisitInfoBeans.get(i).getShopId())
					};
					Database.update(sqLiteDatabase, tableName, values, strCondition, strArgs);
				} else {
					Database.insert(sqLiteDatabase, tableName, values);
				}
			}
		}
	}

	
	public static VisitInfoBean queryVisitInfo(SQLiteDatabase mSQLiteDatabase, int shopId) {
		VisitInfoBean item = new VisitInfoBean();
		// Selects distinct rows whose shopid equals the given number. The int is written straight
		// into the selection string, with no argument binding.
		Cursor cursor = mSQLiteDatabase.query(true, VisitInfoDB.TABLE_DN_GLJ_QUERYVISITINFOACK,
				null, VisitInfoDB.QueryVisitInfo.TABLE_SHOPID + "=" + shopId, null, null,
				null, null, null);
		// Only the first matching row is read. With no match, the caller gets an empty bean rather
		// than null.
		if(cursor!=null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			item.setShopId(cursor.getInt(cursor.getColumnIndex(VisitInfoDB.QueryVisitInfo.TABLE_SHOPID)));

			item.setTotalSurface(cursor.getString(cursor.getColumnIndex(VisitInfoDB.QueryVisitInfo.TABLE_TOTALSURFACE)));
			item.setLastPhotoTime(cursor.getString(cursor.getColumnIndex(VisitInfoDB.QueryVisitInfo.TABLE_LASTPHOTOTIME)));
			item.setSurface(cursor.getString(cursor.getColumnIndex(VisitInfoDB.QueryVisitInfo.TABLE_SURFACE)));
			item.setLastNecessarySell(cursor.getString(cursor.getColumnIndex(VisitInfoDB.QueryVisitInfo.TABLE_LASTNECESSARYSELL)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}
}
