/*
 * Keeps one photo format string and a count per photo type in a local SQLite table, reached
 * through a lazily created shared instance. savePhotoFormat writes the row for a type, updating it
 * if the type is already stored, and getPhotoFormat reads the format back by type. The CREATE
 * statement is a public constant that this class does not run itself.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

public class PhotoFormatDB extends DBTableManager{
	
	/**
	 * Created on the first getInstance call; clearInstance drops it so the next call builds a new
	 * one.
	 */
	private static PhotoFormatDB mInstance = null;
	
	public static final String TABLE_PHOTO_FORMAT = "table_photo_format";
	
	public static final String CREATE_TABLE_PHOTO_FORMAT =
		"CREATE TABLE IF NOT EXISTS " + TABLE_PHOTO_FORMAT + " (" +
		PhotoFormatColumns._ID + " INTEGER PRIMARY KEY," +
		PhotoFormatColumns.TABLE_PHOTO_TYPE + " INTEGER," +
		PhotoFormatColumns.TABLE_FORMAT + " TEXT," +
		PhotoFormatColumns.TABLE_COUNT + " INTEGER)";
	
	public static PhotoFormatDB getInstance() {
		if (mInstance == null) {
			mInstance = new PhotoFormatDB();
		}
		return mInstance;
	}
	
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	public interface PhotoFormatColumns extends BaseColumns{
		public static final String TABLE_PHOTO_TYPE = "phototype";
		public static final String TABLE_FORMAT = "format";
		public static final String TABLE_COUNT = "count";
	
	}
	
	/**
	 * Returns the format of the first row whose phototype matches, or an empty string when none
	 * matches; the cursor is closed either way.
	 */
	public String getPhotoFormat(int type) {
		String result = "";
		Cursor cur = mSQLiteDatabase.query(TABLE_PHOTO_FORMAT, null, 
				PhotoFormatColumns.TABLE_PHOTO_TYPE + "=?", new String[] { String.valueOf(type) }, null, null, null);
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex(PhotoFormatColumns.TABLE_FORMAT));
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	public void savePhotoFormat(int type, String format, int count) {
		ContentValues cv = new ContentValues();
		cv.put(PhotoFormatColumns.TABLE_PHOTO_TYPE, type);
		cv.put(PhotoFormatColumns.TABLE_FORMAT, format);
		cv.put(PhotoFormatColumns.TABLE_COUNT, count);

		// Upsert keyed on phototype. The schema has no unique constraint on that column, so this
		// check is what keeps one row per type.
		if (DBUtils.getInstance().isExistbyId(TABLE_PHOTO_FORMAT, PhotoFormatColumns.TABLE_PHOTO_TYPE, type)) {
			DBUtils.getInstance().updateTable(TABLE_PHOTO_FORMAT, cv, PhotoFormatColumns.TABLE_PHOTO_TYPE, type);
		} else {
			DBUtils.getInstance().AddData(cv, TABLE_PHOTO_FORMAT);
		}
	}
}
