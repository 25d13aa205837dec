/*
 * Stores one clock-in or clock-out report per type and date in the WorkState table, and reads
 * related photo data from the WorkPhotoMsg table. saveReportInfo writes a report, updating the row
 * whose type and date match or else inserting a new one. getReportByType and isReport read back
 * today's row for a type, using GpsUtils.getWorkDate as the date key. getPhotoId and getUploadId
 * look up photo records by event flag and picture type. Every query closes its cursor before
 * returning, and the class is reached through a lazily built singleton.
 */
package com.zenvotec.crm.workingstatus;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

public class WorkStateDB {
	
	
	
	public static final String TABLE_WORK_STATE = "WorkState";
	
	public interface WorkStateColumns extends BaseColumns {
		
		String TABLE_DATE = "date";
		String TABLE_TYPE = "type";
		String TABLE_REPORTEDTIME = "reportedtime";
		String TABLE_PHOTOID = "photoid";
		String TABLE_POSITION = "position";
	}
	
	/**
	 * The schema has no unique constraint on type and date; saveReportInfo keeps one row per pair
	 * by checking for a match before it inserts.
	 */
	public static final String CREATE_TABLE_WORK_STATE = "CREATE TABLE  IF NOT EXISTS " 
			+ TABLE_WORK_STATE + " (" 
			+ WorkStateColumns._ID		+ " INTEGER PRIMARY KEY,"
			+ WorkStateColumns.TABLE_DATE + " TEXT,"
			+ WorkStateColumns.TABLE_TYPE	+ " INTEGER,"
			+ WorkStateColumns.TABLE_PHOTOID + " TEXT," 
			+ WorkStateColumns.TABLE_REPORTEDTIME	+ " TEXT,"
			+ WorkStateColumns.TABLE_POSITION + " TEXT" +")";
	
	private static WorkStateDB mInstance = null;

	
	public static WorkStateDB getInstance() {
		if (mInstance == null) {
			mInstance = new WorkStateDB();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	private WorkStateDB() {

	}
    
	
	/**
	 * Returns true only when today's row for this type exists and has a non-empty position, so a
	 * saved row with an empty position counts as not reported.
	 */
	public boolean isReport(int type){
		
		Cursor cur = DBUtils.getInstance().query(true, TABLE_WORK_STATE, null, 
				WorkStateColumns.TABLE_TYPE + "=? and " + WorkStateColumns.TABLE_DATE + "=?", 
				new String[]{String.valueOf(type), GpsUtils.getWorkDate()}, 
				null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			
			cur.moveToFirst();
			String position = cur.getString(cur.getColumnIndex(WorkStateColumns.TABLE_POSITION));
			if (!TextUtils.isEmpty(position)) {
				
				cur.close();
				return true;
			}
		}
		
		if (null != cur) {
			cur.close();
		}
		return false;
	}
	
	/**
	 * 根据类型type获取上班或退勤已上传照片的uploadId
	 */
	public String getUploadId(PicSumInfo picSum){
		
		String photoId = "";
		// Filters WorkPhotoMsg on the pictype, eventflag and visitid taken from picSum, and
		// returns the first row's uploadid, or an empty string when nothing matches.
		Cursor cur = DBUtils.getInstance().query(true, "WorkPhotoMsg", 
				null, "pictype=? and eventflag=? and visitid=?",
				new String[]{String.valueOf(picSum.getPicType()), String.valueOf(picSum.getEventFlag()), picSum.getVisitId()},
				null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			
			cur.moveToFirst();
			photoId = cur.getString(cur.getColumnIndex("uploadid"));
		}
		
		if (null != cur) {
			cur.close();
		}
		return photoId;
	}
	
	
	/**
	 * 保存上班、退勤的信息
	 */
	public boolean saveReportInfo(WorkState info) {
		
		if (info == null) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put(WorkStateColumns.TABLE_DATE, info.getDate());
		cv.put(WorkStateColumns.TABLE_REPORTEDTIME, info.getReportedTime());
		cv.put(WorkStateColumns.TABLE_TYPE, info.getType());
		cv.put(WorkStateColumns.TABLE_PHOTOID, info.getPhotoId());
		cv.put(WorkStateColumns.TABLE_POSITION, info.getPosition());
		
		// An existing row for the same type and date is overwritten, and true is returned without
		// checking the update result. Only the insert path can return false, when AddData yields
		// -1.
		if (DBUtils
				.getInstance()
				.isExistbyIdAndStr(TABLE_WORK_STATE, 
						WorkStateColumns.TABLE_TYPE, info.getType(), 
						WorkStateColumns.TABLE_DATE, info.getDate())) {
			DBUtils.getInstance().updateTable(TABLE_WORK_STATE, cv, 
					WorkStateColumns.TABLE_TYPE, Integer.valueOf(info.getType()),
					WorkStateColumns.TABLE_DATE, info.getDate());
			return true;
		}
		
		if (DBUtils.getInstance().AddData(cv, TABLE_WORK_STATE) != -1) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 根据类型查询上班、退勤的信息
	 */
	public WorkState getReportByType(int type) {
		
		WorkState info = null;
		Cursor cur = DBUtils.getInstance().query(true, TABLE_WORK_STATE,
				null, 
				WorkStateColumns.TABLE_DATE + "=? and " + WorkStateColumns.TABLE_TYPE + "=?", 
				new String[]{GpsUtils.getWorkDate(), String.valueOf(type)},
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			
			cur.moveToFirst();
			info = new WorkState();
			info.setDate(cur.getString(cur.getColumnIndex(WorkStateColumns.TABLE_DATE)));
			info.setReportedTime(cur.getString(cur.getColumnIndex(WorkStateColumns.TABLE_REPORTEDTIME)));
			info.setType(cur.getInt(cur.getColumnIndex(WorkStateColumns.TABLE_TYPE)));
			info.setPhotoId(cur.getString(cur.getColumnIndex(WorkStateColumns.TABLE_PHOTOID)));
			info.setPosition(cur.getString(cur.getColumnIndex(WorkStateColumns.TABLE_POSITION)));
		}
		if (null != cur) {
			cur.close();
		}
		return info;
	}
	
	/**
	 * 获取拍照的ID号
	 */
	public int getPhotoId(int type) {
		
		int photoId = 0;
		int phtoType = PhotoType.WORKINGSTATUS.ordinal();
		// Work-status photos carry the ordinal of PhotoType.WORKINGSTATUS as their pictype. The
		// date from GpsUtils.getDate is matched as a substring of the time column, so any row
		// whose time text contains it matches. Returns 0 when no row matches.
		Cursor cur = DBUtils.getInstance().query(
				true,
				"WorkPhotoMsg",
				null,
				"eventflag=? and pictype=? and time like ? ",
				new String[] { Integer.toString(type),
						Integer.toString(phtoType),
						'%' + GpsUtils.getDate() + '%'}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			photoId = cur.getInt(cur.getColumnIndex("photoid"));
		}
		if (null != cur) {
			cur.close();
		}
		
		return photoId;
	}
	
	/**
	 * 清除上班、退勤的上报信息
	 */
	public void clearOverdueReportInfo() {
		
		// Removes every row, not only rows from earlier dates.
		DBUtils.getInstance().clearTable(TABLE_WORK_STATE);
	}
}
