/*
 * Keeps records waiting to be uploaded in one SQLite table, each holding a mode type, an index, a
 * data text, a photo id and an upload flag. The flag is 0 while a record is pending and 1 once it
 * is marked uploaded. Reads go through the inherited mSQLiteDatabase, while inserts, updates and
 * deletes go through DBUtils. saveUpLoadData creates pending rows and getUnuploadVisitedIdArray
 * lists their ids. getUploadInstanceData loads a row only if it is still pending.
 * setVisitDataIsUpload flips the flag, after which clearOverdueData removes the row. getSignNum
 * counts SIGN rows for today and rows still pending.
 */
package com.zenvotec.crm.declaresign;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadInstanceDataDB extends DBTableManager {
	/**
	 * TABLE_ISUPLOAD holds 0 (pending, as written by saveUpLoadData) or 1 (as written by
	 * setVisitDataIsUpload); the queries below compare against exactly these values.
	 */
	public interface UploadInstanceDataColumns extends BaseColumns{
		String TABLE_MODETYPE = "modetype";
		String TABLE_INDEX = "modeindex";
		String TABLE_DATA = "uploaddata";
		String TABLE_PHONTOID = "photoid"; 
		String TABLE_ISUPLOAD = "isupload";
	}
	
	public static final String TABLE_WORK_UPLOADINSTANCEDATA = "table_work_uploadinstancedata";
	public static final String CREATE_TABLE_WORK_UPLOADINSTANCEDATA = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_UPLOADINSTANCEDATA
			+ " (" + UploadInstanceDataColumns._ID + " INTEGER PRIMARY KEY,"
			+ UploadInstanceDataColumns.TABLE_MODETYPE + " INTEGER,"
			+ UploadInstanceDataColumns.TABLE_INDEX + " INTEGER,"
			+ UploadInstanceDataColumns.TABLE_ISUPLOAD + " INTEGER,"
			+ UploadInstanceDataColumns.TABLE_DATA + " TEXT,"
			+ UploadInstanceDataColumns.TABLE_PHONTOID + " TEXT"
			+ ")";
	
	private static UploadInstanceDataDB mInstance;
	
	public static UploadInstanceDataDB getInstance() {
		if (null == mInstance) {
			mInstance = new UploadInstanceDataDB();
		}
		return mInstance;
	}
	
	/**
	 * Only nulls the shared reference; the next getInstance builds a new manager.
	 */
	public void clearInstance() {
		if (null != mInstance) {
			mInstance = null;
		}
	}
	
	/**
	 * Returns null when no row matches, when the query throws or when the row is flagged 1.
	 * Otherwise the result has mIsUpload 0, because only pending rows reach the copy.
	 */
	public UploadInstanceInfo getUploadInstanceData(String id) {
		Cursor cur = null;
		UploadInstanceInfo upLoadDataInfo = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_UPLOADINSTANCEDATA, null,
					UploadInstanceDataColumns._ID + "=?", new String[] { id }, null, null, null, null);
		} catch (Exception e) {
			// If the query throws, cur is still null, so the checks below skip reading and the
			// method returns null.
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			int isUpload = cur.getInt(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_ISUPLOAD));
			if (1 == isUpload) {
				cur.close();
				return null;
			}
			upLoadDataInfo = new UploadInstanceInfo();
			upLoadDataInfo.setID(id);
			upLoadDataInfo.setmData(cur.getString(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_DATA)));
			upLoadDataInfo.setmIndex(cur.getInt(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_INDEX)));
			upLoadDataInfo.setmModelType(cur.getInt(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_MODETYPE)));
			upLoadDataInfo.setmPhotoId(cur.getString(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_PHONTOID)));
			upLoadDataInfo.setmIsUpload(0);
		}
		
		if(cur != null)
			cur.close();
		
		return upLoadDataInfo;
	}
	
	/**
	 * Appends the ids of pending rows to the caller's list without clearing it first; with no
	 * pending rows the list is left unchanged.
	 */
	public void getUnuploadVisitedIdArray(ArrayList<String> array) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_UPLOADINSTANCEDATA, null,
					UploadInstanceDataColumns.TABLE_ISUPLOAD + "=?", new String[] {Integer.toString(0) }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {			
			do {
				String id = cur.getString(cur.getColumnIndex(UploadInstanceDataColumns._ID));
				array.add(id);
			} while (cur.moveToNext());
		}

		if (cur != null)
			cur.close();
	}
	
	/**
	 * Every new row starts pending with flag 0; the id returned is AddData's long result converted
	 * to text.
	 */
	public String saveUpLoadData(String data, String photoId, int modeType, int index) {
			
		ContentValues cv = new ContentValues();
		
		cv.put(UploadInstanceDataColumns.TABLE_DATA, data);
		cv.put(UploadInstanceDataColumns.TABLE_PHONTOID, photoId);
		cv.put(UploadInstanceDataColumns.TABLE_MODETYPE, modeType);
		cv.put(UploadInstanceDataColumns.TABLE_INDEX, index);
		cv.put(UploadInstanceDataColumns.TABLE_ISUPLOAD, 0);
		
		String ID = Long.toString(DBUtils.getInstance().AddData(cv, TABLE_WORK_UPLOADINSTANCEDATA));
		
		return ID;
	}
	
	public void setVisitDataIsUpload(String id) {
		ContentValues cv = new ContentValues();
		
		cv.put(UploadInstanceDataColumns.TABLE_ISUPLOAD, 1);			
		DBUtils.getInstance().updateTable(TABLE_WORK_UPLOADINSTANCEDATA, cv, UploadInstanceDataColumns._ID, id);
	}
	
	public void deleteUploadedData(String upLoadId) {
		DBUtils.getInstance().DeleteDataByStr(TABLE_WORK_UPLOADINSTANCEDATA, UploadInstanceDataColumns._ID, upLoadId);
	}
	
	/**
	 * Works in two passes: it collects the ids of rows flagged 1, closes the cursor, and only then
	 * deletes each one, so no delete runs while the cursor is open.
	 */
	public void clearOverdueData() {
		Cursor cur = null;
		ArrayList<Integer> idarray = new ArrayList<Integer>();
		idarray.clear();
		
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_UPLOADINSTANCEDATA, null, null, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		// An empty table skips the loop, so nothing is deleted.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int isUpload = cur.getInt(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_ISUPLOAD));
				if (1 == isUpload) {
					int id = cur.getInt(cur.getColumnIndex(UploadInstanceDataColumns._ID));
					idarray.add(id);
				}
			} while (cur.moveToNext());
		}
		
		if (cur != null)
			cur.close();
		
		if (idarray != null && idarray.size() > 0) {
			for (int i = 0; i < idarray.size(); i++) {
				DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_UPLOADINSTANCEDATA, UploadInstanceDataColumns._ID, idarray.get(i));
			}
		}
	}
	
	// 获取今天的签到次数和未发送次数
	public int[] getSignNum() {
		// num[0] holds the number of SIGN rows dated today, and num[1] holds the number of SIGN
		// rows still pending.
		int[] num = new int[2];
		Cursor cur = null;
		int todayNum = 0;
		int unSendNum = 0;
		
		// Matches rows by the ordinal of ModelType.SIGN, so reordering that enum changes which
		// stored rows are counted.
		cur = mSQLiteDatabase.query(true, TABLE_WORK_UPLOADINSTANCEDATA, null,
				UploadInstanceDataColumns.TABLE_MODETYPE + "=?", new String[]{Integer.toString(ModelType.SIGN.ordinal())}, null, null, null, null);
		
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			// Dates are compared as plain strings, so the "date" in a row's data must have exactly
			// the format of getWorkDate.
			String curDate = GpsUtils.getWorkDate();
			do {
				String data = cur.getString(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_DATA));
				int isIpLoad = cur.getInt(cur.getColumnIndex(UploadInstanceDataColumns.TABLE_ISUPLOAD));
				// Pending rows are counted whatever their date. For example, rows today/flag 1,
				// today/flag 0 and yesterday/flag 0 give {2, 2}.
				if (0 == isIpLoad) {
					unSendNum++;
				}
				
				// A row whose data is not JSON or has no "date" still counts toward unsent, but
				// never toward today.
				try {
					JSONObject j = new JSONObject(data);
					String date = j.getString("date");
					if (date.equals(curDate)) {
						todayNum++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		
		if(cur != null)
			cur.close();
		
		num[0] = todayNum;
		num[1] = unSendNum;
		
		return num;
	}
}
