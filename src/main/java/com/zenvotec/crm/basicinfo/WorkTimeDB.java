/*
 * Reads working-hours rows from a local SQLite table into WorkTimeInfo objects. The
 * CREATE_TABLE_WORKTIME string defines the columns named in WorkTimeColumns. getWorkTimeInfos
 * pulls every row through the inherited mSQLiteDatabase field into a list the caller supplies.
 * Access goes through a lazily created singleton that clearInstance resets, and nothing in this
 * class writes rows.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class WorkTimeDB extends DBTableManager {

    public static final String TABLE_BASIC_WORKTIME = "table_basic_worktime";
    
    /**
     * Begin and end times are stored as TEXT and passed through unparsed; iswork and flag are
     * integers.
     */
    public static final String CREATE_TABLE_WORKTIME = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BASIC_WORKTIME + " (" 
            + WorkTimeColumns._ID + " " + "INTEGER" + " PRIMARY KEY,"
            + WorkTimeColumns.TABLE_ISWORK + " " + "INTEGER" + ","
            + WorkTimeColumns.TABLE_AMBEGIN + " " +  "TEXT" + ","
            + WorkTimeColumns.TABLE_AMEND + " " +  "TEXT" + ","
            + WorkTimeColumns.TABLE_PMBEGIN + " " +  "TEXT" + ","
            + WorkTimeColumns.TABLE_PMEND + " " +  "TEXT" + ","
            + WorkTimeColumns.TABLE_NIGHTBEGIN + " " +  "TEXT" + ","
            + WorkTimeColumns.TABLE_NIGHTEND + " " +  "TEXT" + ","
            + WorkTimeColumns.TABLE_FLAG + " " +  "INTEGER" + " )";
    
    /**
     * 上下班时间表定义
     **/
    public interface WorkTimeColumns extends BaseColumns {
        /**是否工作日 */
        String TABLE_ISWORK = "iswork";
        /**上午开始工作时间 */
        String TABLE_AMBEGIN = "ambegin";
        /**上午结束工作时间 */
        String TABLE_AMEND = "amend";
        /**下午开始工作时间 */
        String TABLE_PMBEGIN = "pmbegin";
        /**下午结束工作时间 */
        String TABLE_PMEND = "pmend";
        /**晚上开始工作时间 */
        String TABLE_NIGHTBEGIN = "nightbegin";
        /**晚上结束工作时间 */
        String TABLE_NIGHTEND = "nightend";
        /** 扩展备用字段*/
        String TABLE_FLAG = "flag";
    }
    
    /**
     * Shared by getInstance and clearInstance; a new object is built on the first request after
     * each reset.
     */
    private static WorkTimeDB mInstance;

    /**
     * The constructor is not private here, so other code can create separate instances beside this
     * shared one.
     */
    public static WorkTimeDB getInstance() {
        if (null == mInstance) {
            mInstance = new WorkTimeDB();
        }          
        return mInstance;
    }
    
    public void clearInstance() {
        if (null != mInstance) {
            mInstance = null;
        }     
    }

    /**
     * Fills the caller's list instead of returning one; a null list is skipped and the database is
     * not queried.
     */
    public void getWorkTimeInfos(ArrayList<WorkTimeInfo> workTimeInfos) {
        if (null != workTimeInfos) {
            // The list is cleared first, so each call replaces its contents rather than appending;
            // with an empty table the list ends up empty.
            workTimeInfos.clear();
            Cursor cursor = mSQLiteDatabase.query(true, TABLE_BASIC_WORKTIME, null, null, null, null, null, null, null);
            // The count is checked before the do-while, which reads a row before testing whether
            // another follows.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    WorkTimeInfo workTimeInfo = new WorkTimeInfo();
                    // Each column is looked up by name, so the order of columns in the schema does
                    // not affect this mapping.
                    workTimeInfo.setIsWork(cursor.getInt(cursor.getColumnIndex(WorkTimeColumns.TABLE_ISWORK)));
                    workTimeInfo.setAmBegin(cursor.getString(cursor.getColumnIndex(WorkTimeColumns.TABLE_AMBEGIN)));
                    workTimeInfo.setAmEnd(cursor.getString(cursor.getColumnIndex(WorkTimeColumns.TABLE_AMEND)));
                    workTimeInfo.setPmBegin(cursor.getString(cursor.getColumnIndex(WorkTimeColumns.TABLE_PMBEGIN)));
                    workTimeInfo.setPmEnd(cursor.getString(cursor.getColumnIndex(WorkTimeColumns.TABLE_PMEND)));
                    workTimeInfo.setNightBegin(cursor.getString(cursor.getColumnIndex(WorkTimeColumns.TABLE_NIGHTBEGIN)));
                    workTimeInfo.setNightEnd(cursor.getString(cursor.getColumnIndex(WorkTimeColumns.TABLE_NIGHTEND)));
                    workTimeInfo.setFlag(cursor.getInt(cursor.getColumnIndex(WorkTimeColumns.TABLE_FLAG)));
                    workTimeInfos.add(workTimeInfo);
                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
