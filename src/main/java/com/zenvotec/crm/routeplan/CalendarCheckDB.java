/*
 * Stores plan-check records in one SQLite table and reads them back as CalendarCheckForm objects.
 * getInstance creates one shared instance lazily, and queries run on the mSQLiteDatabase handle
 * inherited from DBTableManager. saveCalendarCheckInfo inserts or updates a record by checkId
 * through DBUtils, and getCalendarCheckList returns every row ordered by check time. The protocol
 * writes records through this class and the list screen reads them.
 */
package com.zenvotec.crm.routeplan;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class CalendarCheckDB extends DBTableManager
{
    public static final String TABLE_WORK_CALENDARCHECK = "table_work_calendarcheck";

    /**
     * Shared instance, created on the first getInstance call and dropped by clearInstance.
     */
    private static CalendarCheckDB mInstance;

    private CalendarCheckDB()
    {
    }

    public static CalendarCheckDB getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new CalendarCheckDB();
        }
        return mInstance;
    }

    /**
     * This is an instance method, but it clears the static field; the next getInstance builds a
     * new object, while references already held keep working.
     */
    public void clearInstance()
    {
        if (null != mInstance)
        {
            mInstance = null;
        }
    }

    /**
     * _ID is the SQLite row key, while checkId is a plain INTEGER with no unique constraint, so
     * keeping one row per checkId depends on the exists-then-update logic in
     * saveCalendarCheckInfo.
     */
    public static final String CREATE_TABLE_WORK_CALENDARCHECK = "CREATE TABLE " + 
                                                            " IF NOT EXISTS " +
                                                            TABLE_WORK_CALENDARCHECK + " ("
                                                            + MsgCalendarCheckColumns._ID + " INTEGER PRIMARY KEY,"
                                                            + MsgCalendarCheckColumns.TABLE_CHECKID + " INTEGER,"
                                                            + MsgCalendarCheckColumns.TABLE_ID + " INTEGER,"
                                                            + MsgCalendarCheckColumns.TABLE_FRANCHISERID + " INTEGER,"
                                                            + MsgCalendarCheckColumns.TABLE_BEGINDATE + " TEXT,"
                                                            + MsgCalendarCheckColumns.TABLE_ENDDATE + " TEXT,"
                                                            + MsgCalendarCheckColumns.TABLE_TYPE + " INTEGER,"
                                                            + MsgCalendarCheckColumns.TABLE_CHECKREASON + " TEXT,"
                                                            + MsgCalendarCheckColumns.TABLE_CHECKTIME + " TEXT,"
                                                            + MsgCalendarCheckColumns.TABLE_RESULT + " INTEGER"
                                                            + ")";            
    
    /**
     * Column names shared by the CREATE statement, the reader and the writer; the table is created
     * with IF NOT EXISTS, so renaming a column here does not change a table that already exists.
     */
    public interface MsgCalendarCheckColumns extends BaseColumns
    {
        public static final String TABLE_CHECKID = "checkId";
        public static final String TABLE_ID = "id";
        public static final String TABLE_FRANCHISERID = "franchiserId";
        public static final String TABLE_BEGINDATE = "begindate";
        public static final String TABLE_ENDDATE = "enddate";
        public static final String TABLE_TYPE = "type";
        public static final String TABLE_CHECKREASON = "checkReason";
        public static final String TABLE_CHECKTIME = "checkTime";
        public static final String TABLE_RESULT = "result";
    }
    
    public ArrayList<CalendarCheckForm> getCalendarCheckList()
    {
        ArrayList<CalendarCheckForm> checkList = new ArrayList<CalendarCheckForm>();
        // Distinct query over all columns, ordered by checkTime descending; checkTime is a TEXT
        // column, so the order comes from string comparison of the stored values.
        Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_CALENDARCHECK, null, null, null, null, null, "checkTime desc", null);
        // A null cursor or an empty table leaves checkList empty, so callers always get a list and
        // never null.
        if (null != cur && cur.getCount() > 0)
        {
            // moveToFirst succeeds because the count is above zero, and the do-while then reads
            // each row once.
            cur.moveToFirst();
            do 
            {
                CalendarCheckForm calendarCheck = new CalendarCheckForm();
                // Each value is looked up by column name, so the column order in the table does
                // not matter; _ID is not copied into the form.
                calendarCheck.setCheckId(cur.getInt(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_CHECKID)));
                calendarCheck.setId(cur.getInt(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_ID)));
                calendarCheck.setFranchiserId(cur.getInt(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_FRANCHISERID)));
                calendarCheck.setBeginDate(cur.getString(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_BEGINDATE)));
                calendarCheck.setEndDate(cur.getString(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_ENDDATE)));
                calendarCheck.setType(cur.getInt(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_TYPE)));
                calendarCheck.setResult(cur.getInt(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_RESULT)));
                calendarCheck.setCheckTime(cur.getString(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_CHECKTIME)));
                calendarCheck.setCheckReason(cur.getString(cur.getColumnIndex(MsgCalendarCheckColumns.TABLE_CHECKREASON)));
                checkList.add(calendarCheck);
            } while (cur.moveToNext());
        }
        // The cursor is closed on both the empty and the non-empty path.
        if (null != cur)
        {
            cur.close();
        }
        return checkList;
    }
    
    public void saveCalendarCheckInfo(CalendarCheckForm form)
    {
        // A null form is ignored without any error.
        if (null != form)
        {
            ContentValues cv = new ContentValues();
            cv.put(MsgCalendarCheckColumns.TABLE_CHECKID, form.getCheckId());
            cv.put(MsgCalendarCheckColumns.TABLE_ID, form.getId());
            cv.put(MsgCalendarCheckColumns.TABLE_FRANCHISERID, form.getFranchiserId());
            cv.put(MsgCalendarCheckColumns.TABLE_BEGINDATE, form.getBeginDate());
            cv.put(MsgCalendarCheckColumns.TABLE_ENDDATE, form.getEndDate());
            cv.put(MsgCalendarCheckColumns.TABLE_TYPE, form.getType());
            cv.put(MsgCalendarCheckColumns.TABLE_CHECKREASON,form.getCheckReason());
            cv.put(MsgCalendarCheckColumns.TABLE_CHECKTIME, form.getCheckTime());
            cv.put(MsgCalendarCheckColumns.TABLE_RESULT, form.getResult());
            // Insert or update keyed on checkId: an existing row with this checkId is updated in
            // place, otherwise a new row is added. For example, receiving checkId 42 twice leaves
            // one row holding the second reply's values.
            if (DBUtils.getInstance().isExistbyId(TABLE_WORK_CALENDARCHECK, MsgCalendarCheckColumns.TABLE_CHECKID, form.getCheckId()))
            {
                DBUtils.getInstance().updateTable(TABLE_WORK_CALENDARCHECK, cv, MsgCalendarCheckColumns.TABLE_CHECKID, Integer.valueOf(form.getCheckId()));    
            }
            else
            {
                DBUtils.getInstance().AddData(cv, TABLE_WORK_CALENDARCHECK);
            } 
        }     
    }
}
