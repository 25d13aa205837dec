/*
 * Stores real-time reports in one SQLite table and reads the photos linked to them from the photo
 * message table. saveData stamps each new row with the work date, the operation time, the current
 * position and a sequence number. getRealReportIndex computes that number as the highest stored
 * one plus one. The same next number is the event flag under which photos for a report still being
 * written are found, so it moves on by one once a row is saved. getBitmap and getMultimPhotoIds
 * join reports to photos by matching event flag to sequence number.
 */
package com.zenvotec.crm.realreport;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class RealReportDB extends DBTableManager{
	/**
	 * Column names for the report table; _ID comes from BaseColumns and no holds the report
	 * sequence number.
	 */
	public interface MsgRealReportColumns extends BaseColumns {
		public static final String TABLE_DATE = "date";
		public static final String TABLE_OPERTIME = "opertime";
		public static final String TABLE_STARTTIME = "starttime";
		public static final String TABLE_ENDTIME = "endtime";
		public static final String TABLE_POS = "pos";
		public static final String TABLE_CONTENT = "content";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_PHOTOIDS = "photoIds";
		public static final String TABLE_INDEX = "no";
	}
	
	public static final String TABLE_WORK_REALREPORT = "table_work_realreport";
	/**
	 * Schema: _ID is the row key, no is the sequence number used as the photo event flag, pos
	 * holds position JSON text, type is an integer code and the remaining columns are text.
	 */
	public static final String CREATE_TABLE_WORK_REALREPORT = "CREATE TABLE  IF NOT EXISTS " + TABLE_WORK_REALREPORT 
														   + " ("
														   + MsgRealReportColumns._ID
														   + " INTEGER PRIMARY KEY,"
														   + MsgRealReportColumns.TABLE_INDEX
														   + " INTEGER,"
														   + MsgRealReportColumns.TABLE_DATE
														   + " TEXT,"
														   + MsgRealReportColumns.TABLE_OPERTIME
														   + " TEXT," 
														   + MsgRealReportColumns.TABLE_STARTTIME
														   + " TEXT," 
														   + MsgRealReportColumns.TABLE_ENDTIME
														   + " TEXT," 
														   + MsgRealReportColumns.TABLE_POS
														   + " TEXT,"
														   + MsgRealReportColumns.TABLE_CONTENT
														   + " TEXT,"
														   + MsgRealReportColumns.TABLE_TYPE
														   + " INTEGER," 
														   + MsgRealReportColumns.TABLE_PHOTOIDS
														   + " TEXT" + ")";
	/**
	 * Shared instance, created on first getInstance and built again after clearInstance drops it.
	 */
	private static RealReportDB mInstance = null;
	public static RealReportDB getInstance() {
		if (null == mInstance) {
			mInstance = new RealReportDB();
		}
		return mInstance;
	}

	/**
	 * Only clears the shared reference; this object stays usable by whoever still holds it, and
	 * the next getInstance call builds a new one.
	 */
	public void clearInstance() {
		if(mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * 查询某一索引的照片
	 * @param index 索引
	 * @return 没有照片时返回NULL
	 */
	public Bitmap getBitmap(int index) {
		Bitmap bitmap = null;
		
		// Matches photo rows whose event flag equals the report sequence number and whose picture
		// type is the real-report ordinal; only the first matching row is used.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_photomsg", null, 
									"eventflag=? and pictype=?", 
									new String[]{Integer.toString(index), Integer.toString(PhotoType.REALREPORT.ordinal())}, 
									null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			int dex = cur.getColumnIndex("photoid");
			int photoid = cur.getInt(dex);
			if(null != cur) {
				cur.close();
			}
			
			// The cursor is already closed here, so only the photo id carries over into the bitmap
			// load.
			bitmap = PhotoUtil.getInstance().getBitmap(photoid);
		}
		else if(null != cur) {
			cur.close();
		}
		
		return bitmap;
	}
	
	/**
	 * 根据照片类型和事件标示获取一个事件的所有照片的UploadId, 按照分号分隔
	 * @param picsum 照片类型和事件标示
	 * @param idArray 保存照片ID的数组
	 * @return 所有UploadId
	 */
	public String getMultimPhotoIds(PicSumInfo picsum, ArrayList<Integer> idArray) {
		// 先清空ArrayList
		idArray.clear();
		// Result joins upload ids with semicolons, e.g. rows u1 and u2 give u1;u2 once the
		// trailing separator is cut; with no rows it stays empty and idArray stays empty.
		String UploadId = "";
		// Filters only on picture type and event flag; an object id set on picsum does not narrow
		// the query.
		Cursor cur = mSQLiteDatabase.query(true, "table_work_photomsg", null, 
						"pictype=? and eventflag=?", 
						new String[]{Integer.toString(picsum.getPicType()), Integer.toString(picsum.getEventFlag())}, 
						null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				UploadId += cur.getString(cur.getColumnIndex("uploadid"));
				UploadId += ";";
				idArray.add(cur.getInt(cur.getColumnIndex("photoid")));
			} while (cur.moveToNext());
			if (UploadId.length() > 0) {
				UploadId = UploadId.substring(0, UploadId.length() - 1);
			}
		}
		if(null != cur) {
			cur.close();
		}
		return UploadId;
	}
	
	
	public void saveData(String startTime, String endTime, String content, String photoids, int type) {		
		// 把数据保存到数据库
		ContentValues cv = new ContentValues();
		cv.put(MsgRealReportColumns.TABLE_DATE, GpsUtils.getWorkDate());	// 必须保存工作时间
		cv.put(MsgRealReportColumns.TABLE_OPERTIME, GpsUtils.getDateTime());
		cv.put(MsgRealReportColumns.TABLE_CONTENT, content);
		cv.put(MsgRealReportColumns.TABLE_PHOTOIDS, photoids);
		// Position is stored as its JSON text, read at the moment of saving.
		cv.put(MsgRealReportColumns.TABLE_POS, Position.getPosJSONObject().toString());
		cv.put(MsgRealReportColumns.TABLE_STARTTIME, startTime);
		cv.put(MsgRealReportColumns.TABLE_ENDTIME, endTime);
		cv.put(MsgRealReportColumns.TABLE_TYPE, type);
		// Sequence number comes from the rows already stored, so it equals the index other screens
		// used as the photo event flag for this draft.
		cv.put(MsgRealReportColumns.TABLE_INDEX, getRealReportIndex());
		
		DBUtils.getInstance().AddData(cv, RealReportDB.TABLE_WORK_REALREPORT);
		
	}
	
	/**
	 * 获取下一个汇报序号
	 * @return 当前最大序号加1
	 */
	public int getRealReportIndex() {
		int index = 0;
		// Reads every row and keeps the largest no value; e.g. stored numbers 1, 3, 2 give 3,
		// returned as 4, and an empty table returns 1.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_REALREPORT, null, null, null, null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int tmp = cur.getInt(cur.getColumnIndex(MsgRealReportColumns.TABLE_INDEX));
				if(tmp > index) {
					index = tmp;
				}
			}while(cur.moveToNext());
		}
		if(null != cur) {
			cur.close();
		}
		
		index++;
		return index;
	}
	
	/**
	 * 获取在本地数据库中实时汇报
	 * 从最后一条记录开始倒序取数
	 * @param list 实时汇报保存数组
	 */
	public void getReportData(ArrayList<FormRealReport> list) {
		if(null == list) {
			return;
		}
		
		// Walking from the last row back to the first yields rows in reverse cursor order; items
		// are appended, so the caller's list is not cleared first.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_REALREPORT, null, null, null, null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToLast();
			do {
				FormRealReport item = new FormRealReport();
				item.setContent(cur.getString(cur.getColumnIndex(MsgRealReportColumns.TABLE_CONTENT)));
				item.setReportTime(cur.getString(cur.getColumnIndex(MsgRealReportColumns.TABLE_OPERTIME)));
				item.setStartTime(cur.getString(cur.getColumnIndex(MsgRealReportColumns.TABLE_STARTTIME)));
				item.setEndTime(cur.getString(cur.getColumnIndex(MsgRealReportColumns.TABLE_ENDTIME)));
				item.setType(cur.getInt(cur.getColumnIndex(MsgRealReportColumns.TABLE_TYPE)));
				item.setIndex(cur.getInt(cur.getColumnIndex(MsgRealReportColumns.TABLE_INDEX)));
				list.add(item);
			}while(cur.moveToPrevious());	
		}
		if(null != cur) {
			cur.close();
		}
	}
	

	/**
	 * Empties the whole report table through DBUtils, not only older rows.
	 */
	public void clearOverdueRealRepot() {
		DBUtils.getInstance().clearTable(TABLE_WORK_REALREPORT);
	}
}
