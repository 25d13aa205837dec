/*
 * Stores display activities per shop in a local SQLite table and reads them back. parserForms
 * writes the incoming forms that are still active, using updateForm, which updates the row for a
 * shop and activity pair or inserts one. The getters read a shop's rows, keep those whose date
 * window contains today, or return the photo-required flag. The table must exist, built from
 * TABLE_CREATE_DISPLAYACTIVITY, before any call.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DisplayActivityDB {
	public static final String TABLE_DISPLAYACTIVITY			= "glj_temp_displayactivity";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ACTIVITYID = "activityid";
	public static final String COLUMN_SHOPID = "shopId";
	public static final String COLUMN_ACTIVITYNAME = "activityname";
	public static final String COLUMN_ACTIVITYCODE = "activitycode";
	public static final String COLUMN_STARTDATE = "startdate";
	public static final String COLUMN_ENDDATE = "enddate";
	public static final String COLUMN_ISMUSTPHOTO = "ismustphoto";
	public static final String COLUMN_FLAG = "flag";
	
	/**
	 * Only _id is a key, so no constraint makes (shopId, activityid) unique. updateForm upholds
	 * that by checking before it writes.
	 */
	public static final String 
		TABLE_CREATE_DISPLAYACTIVITY	= "CREATE TABLE IF NOT EXISTS " + TABLE_DISPLAYACTIVITY + " (" +
		COLUMN_ID					+ " INTEGER PRIMARY KEY," +
		COLUMN_ACTIVITYID			+ " INTEGER," +
		COLUMN_SHOPID				+ " INTEGER," +
		COLUMN_ACTIVITYNAME			+ " TEXT," +
		COLUMN_ACTIVITYCODE	     	+ " TEXT," +	
		COLUMN_STARTDATE	     	+ " TEXT," +	
		COLUMN_ENDDATE				+ " TEXT," +	
		COLUMN_ISMUSTPHOTO			+ " INTEGER," +
		COLUMN_FLAG 				+ " INTEGER)";	
	
	
	
	/**
	 * Maps the cursor's current row to a form, or returns null for a null cursor. The shop ID
	 * column is not copied into the form.
	 */
	private static FormDisplayActivity setForm(Cursor cursor) {
		FormDisplayActivity formDisplayActivity = new FormDisplayActivity();
		if (cursor == null) {
			formDisplayActivity = null;
		} else {
			formDisplayActivity.setActivityID(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTIVITYID)));
			formDisplayActivity.setActivityName(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITYNAME)));
			formDisplayActivity.setActivityCode(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITYCODE)));
			formDisplayActivity.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_STARTDATE)));
			formDisplayActivity.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_ENDDATE)));
			formDisplayActivity.setIsMustPhoto(cursor.getInt(cursor.getColumnIndex(COLUMN_ISMUSTPHOTO)));
			formDisplayActivity.setFlag(cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG)));
		}
		return formDisplayActivity;
	}

	
	/**
	 * A form with flag 3, or one whose date window does not contain today's date (checked by
	 * GpsUtils), is skipped. It is not written, and any row already stored for it stays as it was.
	 */
	public static void parserForms(SQLiteDatabase mSQLiteDatabase,ArrayList<FormDisplayActivity> mForms, int shopId) {
		if (mForms != null && mForms.size() != 0) {
			int size = mForms.size();
			for (int i = 0; i < size; i++) {
				FormDisplayActivity form = mForms.get(i);
				if (form.getFlag() != 3) {
					if (GpsUtils.isBetweenStartDateAndEndDate(form.getStartDate(), form.getEndDate(), GpsUtils.getDate())){
						updateForm(mSQLiteDatabase,form, shopId);
					}
				} 
			}
		}
	}
	
	/**
	 * 获取指定网点的有效陈列活动
	 * 
	 * @param mSQLiteDatabase
	 * @param shopId
	 * @return
	 */
	public static ArrayList<FormDisplayActivity> getAllValidDisplayActivity(SQLiteDatabase mSQLiteDatabase,int shopId) {
		
		String selection = COLUMN_SHOPID + "=?";
		String[] selectionArgs = new String[] {String.valueOf(shopId)};
		
		// Every column is selected, _id included, so distinct never merges rows here.
		Cursor cursor = Database.query(mSQLiteDatabase, true, TABLE_DISPLAYACTIVITY, null, selection, selectionArgs, null, null,
										null, null);
		
		ArrayList<FormDisplayActivity> mForms = new ArrayList<FormDisplayActivity>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String startDate = cursor.getString(cursor.getColumnIndex(COLUMN_STARTDATE));
				String endDate = cursor.getString(cursor.getColumnIndex(COLUMN_ENDDATE));
				// Dates are filtered in Java rather than in SQL, so expired rows stay in the table
				// and are just left out of the result.
				if (GpsUtils.isBetweenStartDateAndEndDate(startDate, endDate, GpsUtils.getDate())){
					mForms.add(setForm(cursor));
				}
			} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// Never null: an empty list when the shop has no current activities.
		return mForms;
	}
	
	/**
	 * Returns ismustphoto from the first row found for the shop, whatever its dates, or 0 when the
	 * shop has no rows. With no ORDER BY, which row comes first is up to SQLite.
	 */
	public static int getIsMustPhoto(SQLiteDatabase mSQLiteDatabase,int shopId) {
		
		int isMustPhoto = 0;
		String selection = COLUMN_SHOPID + "=?";
		String[] selectionArgs = new String[] {String.valueOf(shopId)};
		
		Cursor cursor = Database.query(mSQLiteDatabase, true, TABLE_DISPLAYACTIVITY, null, selection, selectionArgs, null, null,
										null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			isMustPhoto = cursor.getInt(cursor.getColumnIndex(COLUMN_ISMUSTPHOTO));
			cursor.close();
		} else if(cursor != null){
			cursor.close();
		}
		
		return isMustPhoto;
	}
	
	/**
	 * 更新表
	 * 
	 * @param form
	 */
	public static void updateForm(SQLiteDatabase mSQLiteDatabase,FormDisplayActivity form, int shopId) {
		// A null form is ignored and nothing is written.
		if (form != null) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ACTIVITYID,form.getActivityID());
			values.put(COLUMN_ACTIVITYNAME,form.getActivityName());
			values.put(COLUMN_ACTIVITYCODE,form.getActivityCode());
			values.put(COLUMN_STARTDATE,form.getStartDate());
			values.put(COLUMN_ENDDATE,form.getEndDate());
			values.put(COLUMN_ISMUSTPHOTO,form.getIsMustPhoto());
			// The shop ID comes from the argument, not the form, so one form can be stored under
			// any shop.
			values.put(COLUMN_SHOPID,shopId);
			values.put(COLUMN_FLAG,form.getFlag());

			// The row key is the shop and activity pair. For example, shop 5 and activity 12
			// update an existing (5, 12) row, or insert one if there is none.
			String selection = COLUMN_SHOPID + "=? and " +COLUMN_ACTIVITYID+"=?";
			String[] selectionArgs = new String[] {String.valueOf(shopId),String.valueOf(form.getActivityID())};
			if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,TABLE_DISPLAYACTIVITY, selection, selectionArgs)) {
				Database.update(mSQLiteDatabase,TABLE_DISPLAYACTIVITY, values, selection, selectionArgs);
			} else {
				Database.insert(mSQLiteDatabase,TABLE_DISPLAYACTIVITY, values);
			}
		}
	}
	
	
}
