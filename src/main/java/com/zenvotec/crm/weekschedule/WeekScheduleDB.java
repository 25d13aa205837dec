/*
 * Stores weekly plans and summaries locally in one SQLite table, where a record is identified by
 * the pair of its server id and its type. saveSchedule writes a FormWeekSchedule, updating the row
 * that matches that pair or inserting a new one. getScheduleById reads such a row back into a
 * form. The shared instance lives until clearInstance drops it, and the next getInstance call
 * creates a new one.
 */
package com.zenvotec.crm.weekschedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

public class WeekScheduleDB extends DBTableManager {
	private static WeekScheduleDB mInstance = null;
	
	public static WeekScheduleDB getInstance(){
		if (null == mInstance){
			mInstance = new WeekScheduleDB();
		}
		return mInstance;
	}
	
	public void clearInstance() {
		if (null != mInstance) {
			mInstance = null;
		}
	}
	
	/** 周计划表列名 **/
	public interface AckScheduleColumns  extends BaseColumns{
		/**
		 * _ID from BaseColumns is the local row key, while id holds the server-assigned id, which
		 * is unique only together with type.
		 */
		String TABLE_ID = "id";
		String TABLE_TYPE = "type";
		String TABLE_PERSONID = "personId";
		String TABLE_PERSONNAME = "personName";
		String TABLE_BEGINTIME = "begintime";
		String TABLE_ENDTIME = "endtime";
		String TABLE_ROUTENAME = "routeName";
		String TABLE_CUSTOMERIDS = "customerIds";
		String TABLE_CUSTOMERNAMES = "customerNames";
		String TABLE_CONTENT = "content";
		String TABLE_EFFECT = "effect";
		String TABLE_PROBLEM = "problem";
		String TABLE_DEAL = "deal";
		String TABLE_COMMENT = "comment";
	}
	
	/**
	 * 周计划表
	 */
	public static final String TABLE_SCHEDULE = "table_schedule";
	/**
	 * IF NOT EXISTS keeps the statement from failing when the table is already present. Customer
	 * ids and names are stored as ";"-separated text.
	 */
	public static final String CREATE_TABLE_SCHEDULE = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_SCHEDULE
			+ " ("
			+ BaseColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ AckScheduleColumns.TABLE_ID + " INTEGER,"
			+ AckScheduleColumns.TABLE_TYPE + " INTEGER,"
			+ AckScheduleColumns.TABLE_PERSONID + " INTEGER,"
			+ AckScheduleColumns.TABLE_PERSONNAME + " TEXT,"
			+ AckScheduleColumns.TABLE_BEGINTIME + " TEXT,"
			+ AckScheduleColumns.TABLE_ENDTIME +  " TEXT,"
			+ AckScheduleColumns.TABLE_ROUTENAME + " TEXT,"
			+ AckScheduleColumns.TABLE_CUSTOMERIDS + " TEXT,"
			+ AckScheduleColumns.TABLE_CUSTOMERNAMES + " TEXT,"
			+ AckScheduleColumns.TABLE_CONTENT + " TEXT,"
			+ AckScheduleColumns.TABLE_EFFECT + " TEXT,"
			+ AckScheduleColumns.TABLE_PROBLEM + " TEXT,"
			+ AckScheduleColumns.TABLE_DEAL + " TEXT,"
			+ AckScheduleColumns.TABLE_COMMENT + " TEXT)"; 
	
	/**
	 * Upsert keyed on (id, type): a plan and a summary with the same id stay separate rows, and
	 * saving the same pair twice overwrites the first row instead of adding a duplicate. Every
	 * column is written from the form, so a null field replaces the stored value with NULL.
	 */
	public void saveSchedule(FormWeekSchedule item){
		ContentValues cv = new ContentValues();
		cv.put(AckScheduleColumns.TABLE_BEGINTIME, item.getBeginTime());
		cv.put(AckScheduleColumns.TABLE_COMMENT, item.getCommentAndReply());
		cv.put(AckScheduleColumns.TABLE_CONTENT, item.getContent());
		cv.put(AckScheduleColumns.TABLE_CUSTOMERIDS, item.getCustomerStr());
		cv.put(AckScheduleColumns.TABLE_CUSTOMERNAMES, item.getCustomerStrName());
		cv.put(AckScheduleColumns.TABLE_DEAL, item.getDeal());
		cv.put(AckScheduleColumns.TABLE_EFFECT, item.getEffect());
		cv.put(AckScheduleColumns.TABLE_ENDTIME, item.getEndTime());
		cv.put(AckScheduleColumns.TABLE_ID, item.getId());
		cv.put(AckScheduleColumns.TABLE_PERSONID, item.getPersonId());
		cv.put(AckScheduleColumns.TABLE_PERSONNAME, item.getPersonName());
		cv.put(AckScheduleColumns.TABLE_PROBLEM, item.getProblem());
		cv.put(AckScheduleColumns.TABLE_ROUTENAME, item.getRouteName());
		cv.put(AckScheduleColumns.TABLE_TYPE, item.getType());
		
		// The existence check and the update use the same two columns, so the update touches only
		// the rows the check matched.
		if(DBUtils.getInstance().isExistby2Id(TABLE_SCHEDULE,AckScheduleColumns.TABLE_ID, item.getId(), AckScheduleColumns.TABLE_TYPE, item.getType()))
			DBUtils.getInstance().updateTable(TABLE_SCHEDULE,cv,AckScheduleColumns.TABLE_ID,Integer.valueOf(item.getId()),AckScheduleColumns.TABLE_TYPE,Integer.valueOf(item.getType()));
		else
			DBUtils.getInstance().AddData(cv, TABLE_SCHEDULE);
	}
	
	/**
	 * 根据计划ID和计划类型获取计划
	 * 
	 * @param scheduleId
	 * @param scheduleType
	 * @return 计划
	 */
	public FormWeekSchedule getScheduleById(int scheduleId, int scheduleType) {
		// Returns null when no row matches; if several rows match, only the first is read.
		FormWeekSchedule schedule = null;

		// Both ids are bound as string arguments to the "id = ? and type = ?" selection.
		Cursor cursor = mSQLiteDatabase.query(TABLE_SCHEDULE, null,
				AckScheduleColumns.TABLE_ID + "=? and "
						+ AckScheduleColumns.TABLE_TYPE + "=?", new String[] {
						String.valueOf(scheduleId),
						String.valueOf(scheduleType) }, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			schedule = new FormWeekSchedule();
			schedule.setBeginTime(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_BEGINTIME)));
			schedule.setCommentAndReply(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_COMMENT)));
			schedule.setContent(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_CONTENT)));
			schedule.setCustomerStr(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_CUSTOMERIDS)));
			schedule.setCustomerStrName(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_CUSTOMERNAMES)));
			schedule.setDeal(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_DEAL)));
			schedule.setEffect(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_EFFECT)));
			schedule.setEndTime(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_ENDTIME)));
			schedule.setId(cursor.getInt(cursor.getColumnIndex(AckScheduleColumns.TABLE_ID)));
			schedule.setPersonId(cursor.getInt(cursor.getColumnIndex(AckScheduleColumns.TABLE_PERSONID)));
			schedule.setPersonName(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_PERSONNAME)));
			schedule.setProblem(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_PROBLEM)));
			schedule.setRouteName(cursor.getString(cursor.getColumnIndex(AckScheduleColumns.TABLE_ROUTENAME)));
			schedule.setType(cursor.getInt(cursor.getColumnIndex(AckScheduleColumns.TABLE_TYPE)));
		}
		
		// Closed on both paths, so the cursor is released whether or not a row was found.
		if (null != cursor) {
			cursor.close();
		}
		
		return schedule;
	}
}
