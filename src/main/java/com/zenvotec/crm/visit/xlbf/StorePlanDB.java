/*
 * Keeps the local store-plan table of display activities and answers which of them apply to a shop
 * today. parseStorePlan merges a server JSON array into the table by activity id. It deletes on
 * flag 3 and otherwise stores only activities whose date range covers the current date.
 * getStorePlanData reads all rows through getFormList, which drops activities outside their date
 * range, and then keeps those whose semicolon-separated shop id list names the given shop.
 * setValues and getFormList map between FormDisplayActivity and the columns.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePlanDB {
	public static final String TABLE_GLJ_STOREPLAN = "table_glj_storeplan";

	/**
	 * Activity id is not declared unique; one row per id is kept only by the exists-then-update
	 * logic in parseStorePlan.
	 */
	public static final String CREATE_STOREPLANACK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GLJ_STOREPLAN
			+ "("
			+ StorePlanAckColumns._ID + " INTEGER PRIMARY KEY,"
			+ StorePlanAckColumns.TABLE_ACTIVITYID + " INTEGER,"
			+ StorePlanAckColumns.TABLE_ACTIVITYNAME + " TEXT,"
			+ StorePlanAckColumns.TABLE_ACTIVITYCODE + " TEXT,"
			+ StorePlanAckColumns.TABLE_STARTDATE + " TEXT,"
			+ StorePlanAckColumns.TABLE_ENDDATE + " TEXT,"
			+ StorePlanAckColumns.TABLE_SHOPIDS + " TEXT,"
			+ StorePlanAckColumns.TABLE_ISMUSTPHOTO + " INTEGER,"
			+ StorePlanAckColumns.TABLE_FLAG + " INTEGER" + ")";

	public interface StorePlanAckColumns extends BaseColumns {
		String TABLE_ACTIVITYID = "activityid";
		String TABLE_ACTIVITYNAME = "activityname";
		String TABLE_ACTIVITYCODE = "activitycode";
		String TABLE_STARTDATE = "startdate";
		String TABLE_ENDDATE = "enddate";
		String TABLE_SHOPIDS = "shopids";
		String TABLE_ISMUSTPHOTO = "ismustphoto";
		String TABLE_FLAG = "flag";
	}

	/**
	 * 取出在时间段内的活动
	 * 
	 * @param cur
	 * @return
	 */
	private static ArrayList<FormDisplayActivity> getFormList(Cursor cur) {

		ArrayList<FormDisplayActivity> list = new ArrayList<FormDisplayActivity>();
		// A null or empty cursor yields an empty list. The cursor is closed in every case, so
		// callers must not use it afterwards.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String mStartDate = null;
			String mEndDate = null;
			do {
				mStartDate = cur.getString(cur
						.getColumnIndex(StorePlanAckColumns.TABLE_STARTDATE));
				mEndDate = cur.getString(cur
						.getColumnIndex(StorePlanAckColumns.TABLE_ENDDATE));
				// The date range is checked again on read because a row stored while valid may
				// have expired since. Such rows stay in the table but are left out of the list.
				boolean isValid = GpsUtils.isBetweenStartDateAndEndDate(
						mStartDate, mEndDate, GpsUtils.getDate());// 查询是否在使用时间段内
				FormDisplayActivity form = null;
				if (isValid) {

					form = new FormDisplayActivity();
					form.setActivityID(cur.getInt(cur
							.getColumnIndex(StorePlanAckColumns.TABLE_ACTIVITYID)));
					form.setActivityName(cur.getString(cur
							.getColumnIndex(StorePlanAckColumns.TABLE_ACTIVITYNAME)));
					form.setActivityCode(cur.getString(cur
							.getColumnIndex(StorePlanAckColumns.TABLE_ACTIVITYCODE)));
					form.setStartDate(mStartDate);
					form.setEndDate(mEndDate);
					form.setShopIds(cur.getString(cur
							.getColumnIndex(StorePlanAckColumns.TABLE_SHOPIDS)));
					form.setIsMustPhoto(cur.getInt(cur
							.getColumnIndex(StorePlanAckColumns.TABLE_ISMUSTPHOTO)));
					form.setFlag(cur.getInt(cur
							.getColumnIndex(StorePlanAckColumns.TABLE_FLAG)));

					list.add(form);
				}

			} while (cur.moveToNext());

		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}

	/**
	 * Returns null only for a null form, which parseStorePlan never passes.
	 */
	private static ContentValues setValues(FormDisplayActivity form) {

		ContentValues cVal = null;

		if (form != null) {
			cVal = new ContentValues();
			cVal.put(StorePlanAckColumns.TABLE_ACTIVITYID,
					form.getActivityID());
			cVal.put(StorePlanAckColumns.TABLE_ACTIVITYNAME,
					form.getActivityName());
			cVal.put(StorePlanAckColumns.TABLE_ACTIVITYCODE,
					form.getActivityCode());
			cVal.put(StorePlanAckColumns.TABLE_STARTDATE, form.getStartDate());
			cVal.put(StorePlanAckColumns.TABLE_ENDDATE, form.getEndDate());
			cVal.put(StorePlanAckColumns.TABLE_SHOPIDS, form.getShopIds());
			cVal.put(StorePlanAckColumns.TABLE_ISMUSTPHOTO,
					form.getIsMustPhoto());
			cVal.put(StorePlanAckColumns.TABLE_FLAG, form.getFlag());
		}
		return cVal;
	}

	public static void parseStorePlan(SQLiteDatabase sqLiteDatabase,
			Database mDatabase, JSONArray mJsonArray) throws JSONException {

		// Unlike the new-config table, this table is not cleared first, so rows for activities
		// missing from the array are kept.
		if (mJsonArray != null && mJsonArray.length() > 0) {
			for (int i = 0; i < mJsonArray.length(); i++) {

				JSONObject mObject = mJsonArray.getJSONObject(i);
				FormDisplayActivity form = new FormDisplayActivity();

				// optInt gives 0 for a missing ActivityID, so every such entry maps to the row
				// with activity id 0.
				int activityid = mObject.optInt("ActivityID");
				form.setActivityID(activityid);
				form.setActivityName(mObject.optString("ActivityName"));
				form.setActivityCode(mObject.optString("ActivityCode"));
				form.setStartDate(mObject.optString("StartDate"));
				form.setEndDate(mObject.optString("EndDate"));
				form.setShopIds(mObject.optString("ShopIds"));
				form.setIsMustPhoto(mObject.optInt("IsMustPhoto"));
				int flag = mObject.optInt("Flag");
				form.setFlag(flag);

				// A delete is applied whatever the entry's dates are.
				if (flag == 3) {// 服务器要求删除
					if (BaseInfoReferUtil.isExistByCondition(sqLiteDatabase,
							TABLE_GLJ_STOREPLAN,
							StorePlanAckColumns.TABLE_ACTIVITYID + "=?",
							new String[] { String.valueOf(activityid) })) {
						Database.delete(sqLiteDatabase, TABLE_GLJ_STOREPLAN,
								StorePlanAckColumns.TABLE_ACTIVITYID + "=?",
								new String[] { String.valueOf(activityid) });
					}
				} else {// 需要更新或插入
					
					boolean isValid = GpsUtils.isBetweenStartDateAndEndDate(form.getStartDate(), form.getEndDate(), GpsUtils.getDate());//查询是否在使用时间段内
				
					// An out-of-range entry is skipped without touching the table. Any older
					// stored row for the same id keeps its previous values, and getFormList then
					// filters that row out by date on read.
					if (isValid){// 仅保存当前有效的活动
						ContentValues cVal = setValues(form);
						if (cVal != null) {
							if (BaseInfoReferUtil.isExistByCondition(sqLiteDatabase,
									TABLE_GLJ_STOREPLAN, StorePlanAckColumns.TABLE_ACTIVITYID
											+ "=?", new String[] { String
											.valueOf(activityid) })) {
								
								Database.update(sqLiteDatabase, TABLE_GLJ_STOREPLAN, cVal,
										StorePlanAckColumns.TABLE_ACTIVITYID+ "=?",
										new String[] { String.valueOf(activityid) });
							} else {
								Database.insert(sqLiteDatabase, TABLE_GLJ_STOREPLAN, cVal);
							}
						}
					}
					
					
					
				}
			}
		}

	}

	public static ArrayList<FormDisplayActivity> getStorePlanData(
			SQLiteDatabase sqLiteDatabase, int   shopId) {
		FormDisplayActivity mformDisplayActivity = null;
       //第一步查出所有在时间段内的活动
		ArrayList<FormDisplayActivity> formList = new ArrayList<FormDisplayActivity>();
		// A distinct query over all columns with no filter; each row is then filtered by date in
		// getFormList and by shop below.
		Cursor cur = sqLiteDatabase.query(true, TABLE_GLJ_STOREPLAN, null,
				null, null, null, null, null, null);
		//formList_all 按时间查询出来的所有活动
		ArrayList<FormDisplayActivity> formList_all = getFormList(cur);
		// Both branches return formList, which is empty when no activity is currently in range.
		if (formList_all.size() > 0) {
			String ShopId = String.valueOf(shopId);
			// 取时间内的店id
			for (int i = 0; i < formList_all.size(); i++) {
				mformDisplayActivity = formList_all.get(i);
				String strShopIds = mformDisplayActivity.getShopIds();

				// Each piece is compared as a whole string, so shop 3 matches the list "12;3" but
				// not "34". The break stops an activity being added twice when its list repeats
				// the shop id.
				String[] mActivityShopIds = GpsUtils.yxStringSplit(strShopIds, ';');
				if (mActivityShopIds != null && mActivityShopIds.length > 0) {

					for (int j = 0; j < mActivityShopIds.length; j++) {
						if (ShopId.equals(mActivityShopIds[j])) {
							formList.add(mformDisplayActivity);
							break;
						}
					}
				}
			}
			return formList;

		} else {
			return formList;
		}

	}
}
