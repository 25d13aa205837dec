/*
 * Stores problem reports in a local SQLite table, reads them back, and looks up the photos
 * attached to a report in the WorkPhotoMsg table. Each saved report gets an indexno one higher
 * than the largest already stored. Photos belong to a report when their eventflag equals that
 * indexno and their pictype equals the EXCEPTIONREPORT ordinal. One instance is created lazily and
 * shared through getInstance until clearInstance drops it. Every query goes through the DBUtils
 * singleton, and each cursor is closed before the method returns.
 */
package com.zenvotec.crm.problemreport;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class ProblemReportDB {
	/**
	 * Table name used by the CREATE statement, clearTable, query and AddData alike, so all of them
	 * must keep using the same string.
	 */
	public static final String TABLE_WORK_EXCEPTIONREPORT = "WorkPromblemReport";
	/**
	 * The _id column is the only key, so the schema itself does not make indexno unique.
	 * departmentid is declared TEXT, but getReportData reads it back with getInt.
	 */
	public static final String CREATE_TABLE_WORK_EXCEPTIONREPORT =
		"CREATE TABLE  IF NOT EXISTS " 
		+ TABLE_WORK_EXCEPTIONREPORT
        + " (_id INTEGER PRIMARY KEY,"    
		+ MsgExceptionReportColumns.TABLE_FINDTIME + " TEXT,"
		+ MsgExceptionReportColumns.TABLE_INDEX + " INTEGER,"
		+ MsgExceptionReportColumns.TABLE_POSITION + " TEXT,"
		+ MsgExceptionReportColumns.TABLE_ADDRESSANDTEL + " TEXT,"
		+ MsgExceptionReportColumns.TABLE_PROBLEM + " TEXT,"
		+ MsgExceptionReportColumns.TABLE_DETIAL + " TEXT,"
		+ MsgExceptionReportColumns.TABLE_SOLUTION + " TEXT,"
		+ MsgExceptionReportColumns.TABLE_DEPARTMENTID + " TEXT,"
        + MsgExceptionReportColumns.TABLE_STATE + " INTEGER,"        
        + MsgExceptionReportColumns.TABLE_PHOTOID + " TEXT)"; 
	
	/**
	 * Null until the first getInstance call, and null again after clearInstance.
	 */
	private static ProblemReportDB mInstance = null;	
	/**
	 * Column names shared by the CREATE statement, saveData and the readers; the _ID inherited
	 * from BaseColumns matches the _id key.
	 */
	public interface MsgExceptionReportColumns extends BaseColumns
	{		
		public static final String TABLE_FINDTIME = "time";
		public static final String TABLE_INDEX = "indexno";
		public static final String TABLE_POSITION = "position";
		public static final String TABLE_ADDRESSANDTEL = "addressandtel";
		public static final String TABLE_PROBLEM = "problem";
		public static final String TABLE_DETIAL = "detail";
		public static final String TABLE_SOLUTION = "solution";
		public static final String TABLE_DEPARTMENTID = "departmentid";
		public static final String TABLE_STATE = "state";
		public static final String TABLE_PHOTOID = "photoid";
	}

	private ProblemReportDB() {

	}

	/**
	 * Returns the shared instance, creating it on the first call or on the first call after
	 * clearInstance.
	 */
	public static ProblemReportDB getInstance() {
		if(mInstance == null) {
			mInstance = new ProblemReportDB();
		}
		return mInstance;
	}
	
	public void clearOverdueExceptionRepot() {
		DBUtils.getInstance().clearTable(TABLE_WORK_EXCEPTIONREPORT);
	}
	
	/**
	 * Drops only the static reference. The next getInstance builds a new object, and the table
	 * contents are untouched.
	 */
	public void clearInstance()
    { 
        if (mInstance != null)
        {
        	mInstance = null;
        }
    }
	
	/**
	 * Finds photo rows whose eventflag equals the report index and whose pictype is the
	 * EXCEPTIONREPORT ordinal. It takes the photoid of the first row and loads it through
	 * PhotoUtil, and returns null when no row matches.
	 */
	public Bitmap getBitmap(int index) {
		Cursor cursor = DBUtils.getInstance().query(true, "WorkPhotoMsg", null, 
				"eventflag=? and pictype=?", new String[]{Integer.toString(index),
						Integer.toString(PhotoType.EXCEPTIONREPORT.ordinal())}, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int photoidNo = cursor.getColumnIndex("photoid");  	  
			int photoId = cursor.getInt(photoidNo);
			Bitmap bitmap = null;
			if (cursor != null)
			{
				// The cursor is closed before the PhotoUtil call, so it is not held open while the
				// bitmap is fetched.
				cursor.close();
				cursor = null;
			}
			bitmap = PhotoUtil.getInstance().getBitmap(photoId); 
			return bitmap;
		}
		if (cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		return null;

	}
	
	/**
	 * Clears photoIdList, then adds the photoid of every WorkPhotoMsg row matching picSum's
	 * pictype and eventflag. It returns their uploadid values joined by semicolons: rows with
	 * uploadids a and b give "a;b". With no matching row, the list stays empty and "" is returned.
	 */
	public String getMultimPhotoIds(PicSumInfo picSum, ArrayList<Integer> photoIdList)
	{	
		int photoId;
		int index;
		String GalleryId = "";
		String uploadId = "";
			
		photoIdList.clear();

		Cursor cur = DBUtils.getInstance().query(true, "WorkPhotoMsg", null, 
				"pictype=? and eventflag=?", new String[]{Integer.toString(picSum.getPicType()),
						Integer.toString(picSum.getEventFlag())}, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			while (true) {
				uploadId = cur.getString(cur.getColumnIndex("uploadid"));
				GalleryId += uploadId + ";";
				index = cur.getColumnIndex("photoid");
				photoId = cur.getInt(index);
				photoIdList.add(photoId);
				
				if (!cur.moveToNext()) {
					break;
				}
			}
			
			// 去掉末尾的分号
			if (GalleryId.length() > 0)
			{
				GalleryId = GalleryId.substring(0, GalleryId.length() - 1);
			}
		}
		if (cur != null)
		{
			cur.close();
			cur = null;
		}
		return GalleryId;
	}
	
	/**
	 * Inserts one row built from po. The indexno is not taken from po but computed by
	 * getExceptionReportIndex, so photos tagged with that same next index become this report's
	 * photos.
	 */
	public void saveData(WorkPromblemReport po) {
		ContentValues v = new ContentValues();
		v.put(MsgExceptionReportColumns.TABLE_ADDRESSANDTEL, po.getAddressAndTel());
		v.put(MsgExceptionReportColumns.TABLE_DEPARTMENTID, po.getDepartmentId());
		v.put(MsgExceptionReportColumns.TABLE_DETIAL, po.getDetail());
		v.put(MsgExceptionReportColumns.TABLE_FINDTIME, po.getTime());
		v.put(MsgExceptionReportColumns.TABLE_PHOTOID, po.getPhotoId());
		v.put(MsgExceptionReportColumns.TABLE_PROBLEM, po.getProblem());
		v.put(MsgExceptionReportColumns.TABLE_SOLUTION, po.getSolution());
		v.put(MsgExceptionReportColumns.TABLE_STATE, po.getState());
		v.put(MsgExceptionReportColumns.TABLE_POSITION, po.getPosition());
		v.put(MsgExceptionReportColumns.TABLE_INDEX, getExceptionReportIndex());
		DBUtils.getInstance().AddData(v, TABLE_WORK_EXCEPTIONREPORT); 
	}

	/**
	 * Appends every stored report to list, walking the cursor from its last row to its first, so
	 * the last row comes first. The list is not cleared beforehand, and a null list makes this do
	 * nothing.
	 */
	public void getReportData(ArrayList<WorkPromblemReport> list) {
		WorkPromblemReport po;
		if (null != list) {
			Cursor c = DBUtils.getInstance().query(true, TABLE_WORK_EXCEPTIONREPORT, null, null,  null, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToLast();
				while (true) {
					po = new WorkPromblemReport();
					po.setAddressAndTel(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_ADDRESSANDTEL)));
					po.setDepartmentId(c.getInt(c.getColumnIndex(MsgExceptionReportColumns.TABLE_DEPARTMENTID)));
					po.setDetail(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_DETIAL)));
					po.setPhotoId(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_PHOTOID)));
					po.setPosition(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_POSITION)));
					po.setProblem(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_PROBLEM)));
					po.setSolution(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_SOLUTION)));
					po.setState(c.getInt(c.getColumnIndex(MsgExceptionReportColumns.TABLE_STATE)));
					po.setTime(c.getString(c.getColumnIndex(MsgExceptionReportColumns.TABLE_FINDTIME)));
					po.setIndexNo(c.getInt(c.getColumnIndex(MsgExceptionReportColumns.TABLE_INDEX)));
					list.add(po);
					if (!c.moveToPrevious()) {
						break;
					}
				}
			}
			
			if (c != null) {
				c.close();
				c = null;
			}
		}

	}
	
	/**
	 * Scans every row for the largest indexno and returns it plus one: indexnos 3, 7 and 5 give 8,
	 * and an empty table gives 1. The result serves both as the next saved report's index and as
	 * the eventflag for photos taken before saving.
	 */
	public  int getExceptionReportIndex() {
		int index = 0;
		int tempIndex = 0;
		Cursor c = DBUtils.getInstance().query(true, TABLE_WORK_EXCEPTIONREPORT, null, null,  null, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (true) {
				tempIndex = c.getInt(c.getColumnIndex(MsgExceptionReportColumns.TABLE_INDEX));
				if (tempIndex > index) {
					index = tempIndex;
				}
				if (!c.moveToNext()) {
					break;
				}
			}
		}
		
		if (c != null) {
			c.close();
			c = null;
		}
		return index + 1;
	}

}
