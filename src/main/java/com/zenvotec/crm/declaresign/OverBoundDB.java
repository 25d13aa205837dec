/*
 * Keeps over-bound alarms in a local SQLite table, one row per start time. saveBoundInfo inserts
 * or updates by start time, getOverBoundInfo reads the status-0 alarm and getOverBoundInfoList
 * reads all status-1 alarms. deleteOverBoundInfo removes by start time. Access goes through a
 * lazily created singleton that clearInstance drops.
 */
package com.zenvotec.crm.declaresign;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class OverBoundDB extends DBTableManager {

	
	public static final String TABLE_OVERBOUND = "table_overbound";
	
	/**
	 * Saves and deletes find rows by starttime, not by _ID.
	 */
	public static final String CREATE_TABLE_OVERBOUND = "CREATE TABLE IF NOT EXISTS " + TABLE_OVERBOUND + " ("
	+ OverBoundColumns._ID + " INTEGER PRIMARY KEY,"
	+ OverBoundColumns.TABLE_STARTTIME + " TEXT," 		// 越界开始时间
	+ OverBoundColumns.TABLE_ENDTIME + " TEXT," 		// 越界结束时间
	+ OverBoundColumns.TABLE_TRACKS + " TEXT," 			// 轨迹点集合
	+ OverBoundColumns.TABLE_STATUS +" INTEGER )";
	
	private static OverBoundDB mInstance = null;
	
	/**
	 * Created on first call; after clearInstance, the next call builds a new instance.
	 */
	public static OverBoundDB getInstance(){
		if (mInstance == null) {
			mInstance = new OverBoundDB();
		}
		
		return mInstance;
	}
	
	public static interface OverBoundColumns extends BaseColumns {

		public static final String TABLE_STARTTIME = "starttime"; 	// 越界报警开始时间
		public static final String TABLE_ENDTIME = "endtime";	    // 越界报警结束时间
		public static final String TABLE_TRACKS = "tracks"; 		// 轨迹集合
		public static final String TABLE_STATUS = "status";			// 状态 0 持续中报警 1 已上报报警
	}
	
	public void saveBoundInfo(OverBoundInfo overInfo){
		ContentValues value = new ContentValues();
		value.put(OverBoundColumns.TABLE_STARTTIME, overInfo.getStartTime());
		value.put(OverBoundColumns.TABLE_ENDTIME, overInfo.getEndTime());
		value.put(OverBoundColumns.TABLE_TRACKS, overInfo.getTracks());
		value.put(OverBoundColumns.TABLE_STATUS, overInfo.getStatus());
		
		// Start time acts as the key. Saving the same alarm first with status 0 and later with
		// status 1 overwrites the one row instead of adding a second.
		if (DBUtils.getInstance().isExistByStr(TABLE_OVERBOUND, OverBoundColumns.TABLE_STARTTIME, overInfo.getStartTime())) {
			DBUtils.getInstance().updateTable(TABLE_OVERBOUND, value, OverBoundColumns.TABLE_STARTTIME, overInfo.getStartTime());
		} else {
			DBUtils.getInstance().AddData(value, TABLE_OVERBOUND);
		}
	}
	
	/**
	 * 取持续越界报警信息
	 */
	public OverBoundInfo getOverBoundInfo(){
		OverBoundInfo overInfo = new OverBoundInfo();
		// Distinct query for status 0. If several rows match, each pass overwrites the same
		// object, so the last row read wins.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_OVERBOUND, null, OverBoundColumns.TABLE_STATUS + "=?",
				new String[]{"0"}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				overInfo.setStartTime(cursor.getString(cursor.getColumnIndex(OverBoundColumns.TABLE_STARTTIME)));
				overInfo.setEndTime(cursor.getString(cursor.getColumnIndex(OverBoundColumns.TABLE_ENDTIME)));
				overInfo.setTracks(cursor.getString(cursor.getColumnIndex(OverBoundColumns.TABLE_TRACKS)));
				overInfo.setStatus(cursor.getInt(cursor.getColumnIndex(OverBoundColumns.TABLE_STATUS)));
				
			}while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		// Never null: with no matching row the caller gets a fresh OverBoundInfo that no row
		// filled in.
		return overInfo;
	}
	
	/**
	 * Fills the caller's list in place: it is cleared first, then gets one new object per status-1
	 * row, and stays empty if none match.
	 */
	public void getOverBoundInfoList(ArrayList<OverBoundInfo> overInfoList){
		overInfoList.clear();
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_OVERBOUND, null, OverBoundColumns.TABLE_STATUS + "=?",
				new String[]{"1"}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				OverBoundInfo overInfo = new OverBoundInfo();
				overInfo.setStartTime(cursor.getString(cursor.getColumnIndex(OverBoundColumns.TABLE_STARTTIME)));
				overInfo.setEndTime(cursor.getString(cursor.getColumnIndex(OverBoundColumns.TABLE_ENDTIME)));
				overInfo.setTracks(cursor.getString(cursor.getColumnIndex(OverBoundColumns.TABLE_TRACKS)));
				overInfo.setStatus(cursor.getInt(cursor.getColumnIndex(OverBoundColumns.TABLE_STATUS)));
				
				overInfoList.add(overInfo);
				
			}while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public void deleteOverBoundInfo(OverBoundInfo overInfo) {
		if (overInfo != null) {
			// A null input or an empty start time deletes nothing, since rows are found by start
			// time.
			if (!TextUtils.isEmpty(overInfo.getStartTime())) {				
				DBUtils.getInstance().DeleteDataByStr(TABLE_OVERBOUND, OverBoundColumns.TABLE_STARTTIME, overInfo.getStartTime());
			}
		}
	}
	
	/**
	 * 清空实例
	 */
	public void clearInstance(){
		// Only drops the static reference; anyone still holding this object can keep using it.
		if (mInstance != null) {
			mInstance = null;
		}
	}
}
