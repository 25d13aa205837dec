/*
 * Local SQLite storage for one shop visit: the pre-visit location data, the main shelf display
 * form, and photo lookups for that form. Each save method is an upsert that first checks for an
 * existing row with BaseInfoReferUtil, then updates or inserts. Each read returns a ContentValues,
 * or null when no row matches or the query throws. Photo queries filter table_photo_msg by
 * eventflag, the GLJ_INNER_ZHJPZ picture type ordinal and the visit time. shelfDisplayIsCommit
 * combines checks on the stored form with that photo count.
 */
package com.zenvotec.crm.shopInfoManager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.worklog.WorklogManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 主货架陈列
 * 
 *
 */
public class ShelfDisplayDb {
	/**
	 * 保存拜访前数据
	 * @param db
	 * @param shopId
	 * @param selectShopId
	 * @param isLocation
	 * @param address
	 * @param x
	 * @param y
	 */
	public static void saveBeforeVisitData(SQLiteDatabase db, int shopId, int selectShopId, String isLocation,
										   String address, int x, int y){
		// Keyed on shopId alone, so a shop has one pre-visit row and each later save overwrites
		// it.
		ContentValues initialValues = new ContentValues();
		initialValues.put("shopId", shopId);
		initialValues.put("selectShopId", selectShopId);
		initialValues.put("isLocation", isLocation);
		initialValues.put("address", address);
		// x is stored in column lon and y in column lat; getBeforeVisitData reads them back under
		// the same keys.
		initialValues.put("lon", x);
		initialValues.put("lat", y);
		if(BaseInfoReferUtil.isExistbyId(db, "glj_before_visit", "shopId", shopId)){
			Database.update(db, "glj_before_visit", initialValues, "shopId=?", new String[]{String.valueOf(shopId)});
		}else{
			Database.insert(db, "glj_before_visit", initialValues);
		}
	}
	
	/**
	 * 保存主货架陈列数据
	 * @param db
	 * @param shopId
	 * @param visitTime
	 * @param displayIsSelect
	 * @param displayTidy
	 * @param displayRow
	 * @param displayColumn
	 * @param hjtcs
	 * @param tpcs
	 * @param decorate
	 * @param isallnull
	 * @param hjzjwz
	 * @param plhjcs
	 * @param cgz
	 */
	public static void saveShelfDisplayData(SQLiteDatabase db, int shopId, String visitTime, int displayIsSelect, int displayTidy,
			int displayRow, int displayColumn, int hjtcs, int tpcs, String decorate, int isallnull, int hjzjwz, int plhjcs, int cgz){
		ContentValues initialValues = new ContentValues();
		initialValues.put("shopId", shopId);
		initialValues.put("visittime", visitTime);
		initialValues.put("displayIsSelect", displayIsSelect);
		initialValues.put("displayTidy", displayTidy);
		initialValues.put("displayRow", displayRow);
		initialValues.put("displayColumn", displayColumn);
		initialValues.put("hjtcs", hjtcs);
		initialValues.put("tpcs", tpcs);
		initialValues.put("decorate", decorate);
		initialValues.put("isallnull", isallnull);
		initialValues.put("hjzjwz", hjzjwz);
		initialValues.put("plhjcs", plhjcs);
		initialValues.put("cgz", cgz);
		// Keyed on shopId plus visit time, so each visit to a shop keeps its own form row.
		if(BaseInfoReferUtil.isExistby2Id(db, "glj_shelf_display", "shopId", shopId, "visittime", visitTime)){
			Database.update(db, "glj_shelf_display", initialValues, "shopId=? and visittime=?", 
					new String[]{String.valueOf(shopId), visitTime});
		}else{
			Database.insert(db, "glj_shelf_display", initialValues);
		}
	}
	
	/**
	 * 获取主货架陈列数据
	 * @param db
	 * @param shopId
	 * @param visitTime
	 * @return
	 */
	public static ContentValues getShelfDisplay(SQLiteDatabase db, int shopId, String visitTime){
		ContentValues initialData = null;
		Cursor cursor = null;
		// A failing query is swallowed and leaves cursor null, so the method returns null just as
		// for a missing row; callers must null-check.
		try {
			cursor = db.query(true, "glj_shelf_display", null, 
					"shopId=? and visittime=?", new String[]{String.valueOf(shopId), visitTime}, null, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.getCount() > 0) {
			// Only the first matching row is read.
			cursor.moveToFirst();
			initialData = new ContentValues();
			initialData.put("displayIsSelect", cursor.getInt(cursor.getColumnIndex("displayIsSelect")));
			initialData.put("displayTidy", cursor.getInt(cursor.getColumnIndex("displayTidy")));
			initialData.put("displayRow", cursor.getInt(cursor.getColumnIndex("displayRow")));
			initialData.put("displayColumn", cursor.getInt(cursor.getColumnIndex("displayColumn")));
			initialData.put("hjtcs", cursor.getInt(cursor.getColumnIndex("hjtcs")));
			initialData.put("tpcs", cursor.getInt(cursor.getColumnIndex("tpcs")));
			initialData.put("decorate", cursor.getString(cursor.getColumnIndex("decorate")));
			initialData.put("isallnull", cursor.getInt(cursor.getColumnIndex("isallnull")));
			initialData.put("hjzjwz", cursor.getInt(cursor.getColumnIndex("hjzjwz")));
			initialData.put("plhjcs", cursor.getInt(cursor.getColumnIndex("plhjcs")));
			initialData.put("cgz", cursor.getInt(cursor.getColumnIndex("cgz")));
		}
		if(cursor != null)
			cursor.close();
		return initialData;
	}
	
	/**
	 * 获取拜访前数据
	 * @param db
	 * @param shopId
	 * @return
	 */
	public static ContentValues getBeforeVisitData(SQLiteDatabase db, int shopId){
		ContentValues initialData = null;
		Cursor cursor = null;
		// Errors are swallowed as in getShelfDisplay; a null return means no row or a failed
		// query.
		try {
			cursor = db.query(true, "glj_before_visit", null, "shopId=?", new String[]{String.valueOf(shopId)}, null, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			initialData = new ContentValues();
			initialData.put("selectShopId", cursor.getInt(cursor.getColumnIndex("selectShopId")));
			initialData.put("isLocation", cursor.getString(cursor.getColumnIndex("isLocation")));
			initialData.put("address", cursor.getString(cursor.getColumnIndex("address")));
			initialData.put("lon", cursor.getInt(cursor.getColumnIndex("lon")));
			initialData.put("lat", cursor.getInt(cursor.getColumnIndex("lat")));
		}
		if(cursor != null)
			cursor.close();
		return initialData;
	}
	
	/**
	 * 获取展示样板图片路径
	 * @param db
	 * @return
	 */
	public static List<ContentValues> getDisplayImageList(SQLiteDatabase db){
		// Never null: an empty table or a failed query gives an empty list.
		List<ContentValues> list = new ArrayList<ContentValues>();
		Cursor cursor = null;
		try {
			cursor = db.query(true, "table_glj_display_Image", null, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				cv.put("url", cursor.getString(cursor.getColumnIndex("url")));
				list.add(cv);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}
	
	/**
	 * 获取主货架陈列的照片串
	 */
	public static String setZHJCLPhotoStr(SQLiteDatabase shopdb, int eventflag, VisitDataInfo dataInfo) {
		// Joins the uploadid of every matching photo with ";", turning null or empty ids into
		// empty segments, e.g. ids "a", null, "b" give "a;;b". No rows gives "" and no worklog
		// entry.
		String uplaodid = "";
		String str = "";
		// eventflag and the picture type are ints concatenated into the SQL; only the visit time
		// is bound as an argument.
		Cursor c = shopdb.query(true, "table_photo_msg", null,
				"eventflag" + "=" + eventflag + " and "
						+ "pictype" + "=" + PhotoType.GLJ_INNER_ZHJPZ.ordinal()
						+ " and " + "visittime" + "=?", new String[] { dataInfo.startTime },
				null, null, null, null);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				uplaodid = c.getString(c.getColumnIndex("uploadid"));
				if (TextUtils.isEmpty(uplaodid)) {
					uplaodid = "";
				}
				str += uplaodid + ";";
			} while (c.moveToNext());
			if (!TextUtils.isEmpty(str)) {
				// Drops the trailing separator, e.g. "a;b;" becomes "a;b".
				str = str.toString().substring(0, str.length() - 1);
			}
			// Each call with at least one photo records a worklog entry with the photo count.
			WorklogManage.saveWorklog(5, 110, "拜访时间：" + dataInfo.getStartTime()
					+ " 主货架陈列拍照数量： " + c.getCount(), 0);
		}
		if (c != null)
			c.close();
		return str;
	}
	
	/**
	 * 获取主货架陈列拍照数量
	 * @param shopdb
	 * @param eventflag
	 * @param visitStartTime
	 * @return
	 */
	public static int getZHJCLPhotoNum(SQLiteDatabase shopdb, int eventflag, String visitStartTime){
		// Counts matching rows one by one, giving the same number as getCount; any exception
		// yields 0.
		int sum = 0;
		try {
			Cursor c = shopdb.query(true, "table_photo_msg", null,
					"eventflag" + "=" + eventflag + " and "
							+ "pictype" + "=" + PhotoType.GLJ_INNER_ZHJPZ.ordinal()
							+ " and " + "visittime" + "=?", 
							new String[] { visitStartTime }, null, null, null, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					sum++;
				} while (c.moveToNext());
			}
			if (c != null){
				c.close();
			}
		} catch (Exception e) {
			
		}
		return sum;
	}
	
	/**
	 * 是否可以提交
	 * @param db
	 * @param shopId
	 * @return
	 */
	public static boolean shelfDisplayIsCommit(SQLiteDatabase db, int shopId, String visitTime){
		// With no stored form row the result stays true and depends only on the photo check below.
		boolean isCommit = true;
		Cursor cursor = null;
		try {
			cursor = db.query(true, "glj_shelf_display", null, 
					"shopId=? and visittime=?", new String[]{String.valueOf(shopId), visitTime}, null, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int displayIsSelect = cursor.getInt(cursor.getColumnIndex("displayIsSelect"));
			int displayTidy = cursor.getColumnIndex("displayTidy");
			int displayRow = cursor.getInt(cursor.getColumnIndex("displayRow"));
			int displayColumn = cursor.getInt(cursor.getColumnIndex("displayColumn"));
			int hjtcs = cursor.getInt(cursor.getColumnIndex("hjtcs"));
			int tpcs = cursor.getInt(cursor.getColumnIndex("tpcs"));
			String decorate = cursor.getString(cursor.getColumnIndex("decorate"));
			int isallnull = cursor.getInt(cursor.getColumnIndex("isallnull"));
			int hjzjwz = cursor.getInt(cursor.getColumnIndex("hjzjwz"));
			int plhjcs = cursor.getInt(cursor.getColumnIndex("plhjcs"));
			int cgz = cursor.getInt(cursor.getColumnIndex("cgz"));
			
			// Blocks submission when isallnull is 2 and decorate is empty, when displayIsSelect is
			// 1 and displayColumn is negative, when row, hjtcs or tpcs is negative, or when
			// hjzjwz, plhjcs or cgz is 0; e.g. hjtcs=-1 gives false.
			if((isallnull == 2 && TextUtils.isEmpty(decorate))
					|| (displayIsSelect == 1 && displayColumn < 0)
					|| displayRow < 0 || hjtcs < 0 || tpcs < 0 || hjzjwz == 0 || plhjcs == 0 || cgz == 0){
				isCommit = false;
			}
		}
		if(cursor != null)
			cursor.close();
		// shopId is passed as the eventflag filter; zero matching photos blocks submission even
		// when the form passes.
		if (getZHJCLPhotoNum(db, shopId, visitTime) == 0) {
			isCommit = false;
		}
		return isCommit;
	}
}
