/*
 * Stores a photo URL, time and remark per register id in the photo_download table and answers
 * whether a row exists for a given id. savePhotoMsgToDB writes through DBUtils, updating the row
 * when one with the same register id exists and inserting otherwise. imgDownloaded queries the
 * manager's own mSQLiteDatabase. deletePhotoInfo removes rows through DBUtils. Callers reach the
 * instance methods through a lazily created singleton that clearInstance drops.
 */
package com.zenvotec.crm.policycheck;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

public class PhotoDownloadDb extends DBTableManager{
	private static PhotoDownloadDb mInstance;
	/**
	 * Builds the shared instance on first call; after clearInstance the next call creates a new
	 * one.
	 */
	public static PhotoDownloadDb getInstance() {
		if (mInstance == null) {
			mInstance = new PhotoDownloadDb();
		}
		return mInstance;
	}
	public interface PhotoDownloadColumns extends BaseColumns {
		String TABLE_PHOTO_ID = "photo_id";
		String TABLE_PHOTO_URL = "photo_url";
		String TABLE_REMARK = "remark";
		String TABLE_PHOTO_TIME = "photo_time";
	}
	public static final String TABLE_PHOTODOWNLOAD = "photo_download";
	public static final String CREATE_PHOTO_DOWNLOAD = "CREATE TABLE IF NOT EXISTS " + TABLE_PHOTODOWNLOAD + " ("
			+ PhotoDownloadColumns._ID + " INTEGER PRIMARY KEY,"
			+ PhotoDownloadColumns.TABLE_PHOTO_ID + " INTEGER,"
			+ PhotoDownloadColumns.TABLE_PHOTO_URL + " TEXT,"
	        + PhotoDownloadColumns.TABLE_REMARK + " TEXT,"
			+ PhotoDownloadColumns.TABLE_PHOTO_TIME + " INTEGER" + ")";
	public static void savePhotoMsgToDB(PolicyRegisterPhotoUrlInfo form){
		ContentValues cv = new ContentValues();
		cv.put(PhotoDownloadColumns.TABLE_PHOTO_ID,form.getRegisterId());
		cv.put(PhotoDownloadColumns.TABLE_PHOTO_URL,form.getPhotoUrl());
		cv.put(PhotoDownloadColumns.TABLE_PHOTO_TIME,form.getPhotoTime());
		cv.put(PhotoDownloadColumns.TABLE_REMARK,form.getRemark());

		// Checking for an existing photo_id first makes repeated saves for the same register id
		// overwrite the stored URL, time and remark instead of adding another row.
		if(DBUtils.getInstance().isExistByStr(TABLE_PHOTODOWNLOAD,PhotoDownloadColumns.TABLE_PHOTO_ID,
				form.getRegisterId())){
			DBUtils.getInstance().updateTable(TABLE_PHOTODOWNLOAD,cv,PhotoDownloadColumns.TABLE_PHOTO_ID,
					form.getRegisterId());
		}else{
			DBUtils.getInstance().AddData(cv,TABLE_PHOTODOWNLOAD);
		}
	}

	public boolean imgDownloaded (String photoId){
		boolean bDownload = false;
		// Distinct query filtered on photo_id; any matching row counts as downloaded, and the
		// cursor is closed whether or not a row was found.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_PHOTODOWNLOAD, null,
				PhotoDownloadColumns.TABLE_PHOTO_ID + "=?",
				new String[] { photoId }, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			bDownload = true;
		}
		if(cursor != null){
			cursor.close();
		}
		return bDownload;
	}
	
	public void deletePhotoInfo (PolicyRegisterPhotoUrlInfo form){
		// A null form or an empty register id returns without touching the table.
		if(form == null || TextUtils.isEmpty(form.getRegisterId())){
		return;	
		}
	   DBUtils.getInstance().DeleteDataByStr(TABLE_PHOTODOWNLOAD,PhotoDownloadColumns.TABLE_PHOTO_ID,
				form.getRegisterId());
	}
	
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
}
