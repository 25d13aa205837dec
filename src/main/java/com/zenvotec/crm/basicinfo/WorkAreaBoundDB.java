/*
 * Loads work areas from a local SQLite table into WorkAreaBoundInfo objects, with one lazily
 * created shared instance running the query on the inherited mSQLiteDatabase. Each row holds the
 * area id and name, two alert values, a district id, a radius, a bounds string and a flag.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

/** 
 * @ClassName: WorkAreaBoundDB 
 * 工作区信息表
 */
public class WorkAreaBoundDB extends DBTableManager {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static WorkAreaBoundDB mInstance = null;

	public final static String TABLE_BASIC_WORKAREABOUN = "table_basic_workareaboun"; 	// 工作区信息表 
	public final static String CREATE_TABLE_WORKAREABOUND = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_BASIC_WORKAREABOUN 
		+ " (" + WorkAreaBoundColumns._ID + " INTEGER PRIMARY KEY,"
		+ WorkAreaBoundColumns.TABLE_AREA_ID + " INTEGER,"
		+ WorkAreaBoundColumns.TABLE_AREA_NAME + " TEXT,"
		+ WorkAreaBoundColumns.TABLE_SIGNALERT + " INTEGER,"
		+ WorkAreaBoundColumns.TABLE_WORKALERT + " INTEGER,"
		+ WorkAreaBoundColumns.TABLE_DISTRICTID + " TEXT,"
		+ WorkAreaBoundColumns.TABLE_RADIUS + " INTEGER,"		// 中心点的半径
		+ WorkAreaBoundColumns.TABLE_BOUNDS + " TEXT,"
		+ WorkAreaBoundColumns.TABLE_FLAG + " INTEGER"			// 界址点标记
		+ " )";
	
	public static WorkAreaBoundDB getInstance() {
		if (mInstance == null) {
			mInstance = new WorkAreaBoundDB();
		}
		return mInstance;
	}

	/**
	 * After this call, the next getInstance call builds a new instance.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	public void getWorkAreaBoundInfos(ArrayList<WorkAreaBoundInfo> workAreaBoundInfos) {
		// A null list returns at once; otherwise the list is cleared and refilled with every
		// distinct row, in no set order.
		if (workAreaBoundInfos == null) {
			return;
		}
		workAreaBoundInfos.clear();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_WORKAREABOUN, null,
				null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				WorkAreaBoundInfo workAreaBoundInfo = new WorkAreaBoundInfo();
				
				// Each column is copied through its matching setter; the area id comes from the
				// "areid" column, not from the _id row key.
				workAreaBoundInfo.setId(cur.getInt(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_AREA_ID)));
				workAreaBoundInfo.setName(cur.getString(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_AREA_NAME)));
				workAreaBoundInfo.setSignAlert(cur.getInt(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_SIGNALERT)));
				workAreaBoundInfo.setWorkAlert(cur.getInt(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_WORKALERT)));
				workAreaBoundInfo.setDistrictId(cur.getString(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_DISTRICTID)));
				workAreaBoundInfo.setRadius(cur.getInt(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_RADIUS)));
				workAreaBoundInfo.setBounds(cur.getString(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_BOUNDS)));
				workAreaBoundInfo.setFlag(cur.getInt(cur.getColumnIndex(WorkAreaBoundColumns.TABLE_FLAG)));

				workAreaBoundInfos.add(workAreaBoundInfo);
			}
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Column names for the work area table; _ID comes from BaseColumns.
	 */
	public interface WorkAreaBoundColumns extends BaseColumns {
		public static final String TABLE_AREA_ID = "areid";
		public static final String TABLE_AREA_NAME = "name";
		public static final String TABLE_SIGNALERT = "signalert";
		public static final String TABLE_WORKALERT = "workalert";
		public static final String TABLE_DISTRICTID = "districtid";
		public static final String TABLE_RADIUS = "radius";
		public static final String TABLE_BOUNDS = "bounds";
		public static final String TABLE_FLAG = "flag";
	}	
}
