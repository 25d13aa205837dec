/*
 * Persists work memos in one SQLite table holding content, a start date, an end date and an
 * integer status. A lazily created singleton supplies the CREATE statement. It inserts or updates
 * memos, changes status and deletes by _ID through DBUtils, and reads through the inherited
 * mSQLiteDatabase. getSortedMemoList fills a list supplied by the caller and orders it with
 * GpsUtils.isStartDateBeforeEndDate. The two count methods scan every row and count the memos
 * whose dates bracket the current date from GpsUtils.getDate; one of them also requires status 1.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 备忘录数据库操作类
 */
public class MemoDB extends DBTableManager {
    /**
     * Created on the first getInstance call. clearInstance drops it, so the next call builds a new
     * one.
     */
    private static MemoDB mInstance;

    /** 表名 */
    public final static String TABLE_WORK_MEMOMANAGE = "table_work_memomanage";

    /**
     * obtain instance.
     * 
     * @return the mInstance
     */
    public static MemoDB getInstance() {
        if (mInstance == null) {
            mInstance = new MemoDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Dates are stored as text and compared only through GpsUtils, never in SQL. _ID and status
     * are the only INTEGER columns.
     */
    public static final String CREATE_TABLE_WORK_MEMOMANAGE = "CREATE TABLE "
            + " IF NOT EXISTS " + TABLE_WORK_MEMOMANAGE + " ("
            + MemoManageColumns._ID + " INTEGER PRIMARY KEY,"
            + MemoManageColumns.TABLE_CONTENT + " TEXT,"
            + MemoManageColumns.TABLE_STARTDATE + " TEXT,"
            + MemoManageColumns.TABLE_ENDDATE + " TEXT,"
            + MemoManageColumns.TABLE_STATUS + " INTEGER)";

    public interface MemoManageColumns extends BaseColumns {
         String TABLE_CONTENT = "content";
         String TABLE_STARTDATE = "startdate";
         String TABLE_ENDDATE = "enddate";
         String TABLE_STATUS = "status";
    }

    /**
     * 备忘录列表
     * 
     */
    public void getSortedMemoList(ArrayList<MemoInfo> memoList) {
        getMemoList(memoList);
        Comparator<MemoInfo> comparator = new Comparator<MemoInfo>() {
            public int compare(MemoInfo s1, MemoInfo s2) {
                // Starts at 1 and becomes -1 or 0 only when a branch's test says so.
                int result = 1;
                String time1 = s1.getmStartTime();
                String time2 = s2.getmStartTime();
                String endtime1 = s1.getmEndTime();
                String endtime2 = s2.getmEndTime();
                // When isStartDateBeforeEndDate(time1, time2) holds, s1 is placed after s2;
                // otherwise it is placed before. Identical start strings fall back to the end
                // dates in the same way. Identical start and end strings give 0.
                if (!time1.equals(time2)) {
                    if (!GpsUtils.isStartDateBeforeEndDate(time1, time2))
                        result = -1;
                } else if (TextUtils.equals(endtime1, endtime2)) {
                    result = 0;
                } else {
                    if (!GpsUtils.isStartDateBeforeEndDate(endtime1, endtime2))
                        result = -1;
                }
                return result;
            }
        };
        // Collections.sort is stable, so memos that compare as 0 keep the order the query returned
        // them in.
        Collections.sort(memoList, comparator);
    }

    /**
     * 备忘录列表
     * 
     */
    public void getMemoList(ArrayList<MemoInfo> memoList) {
        // A null list is ignored and no query runs. Otherwise each row is appended, with every
        // column read by name.
        if (memoList != null) {
            Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_MEMOMANAGE,
                    null, null, null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    MemoInfo memoInfo = new MemoInfo();
                    memoInfo.set_ID(cur.getInt(cur
                            .getColumnIndex(MemoManageColumns._ID)));
                    memoInfo.setmStartTime(cur.getString(cur
                            .getColumnIndex(MemoManageColumns.TABLE_STARTDATE)));
                    memoInfo.setmEndTime(cur.getString(cur
                            .getColumnIndex(MemoManageColumns.TABLE_ENDDATE)));
                    memoInfo.setmContent(cur.getString(cur
                            .getColumnIndex(MemoManageColumns.TABLE_CONTENT)));
                    memoInfo.setmStatus(cur.getInt(cur
                            .getColumnIndex(MemoManageColumns.TABLE_STATUS)));
                    memoList.add(memoInfo);
                } while (cur.moveToNext());
            }
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 修改备忘录状态
     * 
     * @param _ID
     */
    public void setMemoStatus(int _ID, int status) {
        // Only the status column of the row with this _ID is written; its other columns keep their
        // stored values.
        ContentValues cv = new ContentValues();
        cv.put(MemoManageColumns.TABLE_STATUS, status);
        DBUtils.getInstance().updateTable(TABLE_WORK_MEMOMANAGE, cv,
                MemoManageColumns._ID, _ID);
    }

    /**
     * 添加或编辑备忘录
     * 
     * @param memoInfo
     *            ，关键词isAdd , 如果 isAdd true 表示新增，否则编辑
     */
    public void addOrEditMemoItem(MemoInfo memoInfo, boolean isAdd) {
        // All four data columns are written on both paths. On add SQLite assigns a new _ID; on
        // edit the row matched by memoInfo.get_ID() is overwritten.
        ContentValues cv = new ContentValues();
        cv.put(MemoManageColumns.TABLE_STARTDATE, memoInfo.getmStartTime());
        cv.put(MemoManageColumns.TABLE_ENDDATE, memoInfo.getmEndTime());
        cv.put(MemoManageColumns.TABLE_STATUS, memoInfo.getmStatus());
        cv.put(MemoManageColumns.TABLE_CONTENT, memoInfo.getmContent());
        if (isAdd) {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_MEMOMANAGE);
        } else {
            DBUtils.getInstance().updateTable(TABLE_WORK_MEMOMANAGE, cv,
                    MemoManageColumns._ID, memoInfo.get_ID());
        }
    }

    /**
     * 删除备忘录
     * 
     * @param _ID
     */
    public void deleteMemoItem(int _ID) {
        DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_MEMOMANAGE,
                MemoManageColumns._ID, _ID);
    }

    /**
     * 获取未读备忘录的个数
     * 
     * @return
     */
    public int getUnreadMemoCount() {
        // Counts rows whose start date comes before the current date and whose current date comes
        // before the end date, both as judged by GpsUtils, and whose status equals 1. Rows failing
        // any of the three tests are skipped, and an empty table gives 0.
        int count = 0;
        Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_MEMOMANAGE, null,
                null, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String startTime = cur.getString(cur
                        .getColumnIndex(MemoManageColumns.TABLE_STARTDATE));
                String endTime = cur.getString(cur
                        .getColumnIndex(MemoManageColumns.TABLE_ENDDATE));
                int status = cur.getInt(cur
                        .getColumnIndex(MemoManageColumns.TABLE_STATUS));
                // The current date is read again for each row instead of once per scan.
                String curTime = GpsUtils.getDate();
                if (GpsUtils.isStartDateBeforeEndDate(startTime, curTime)
                        && GpsUtils.isStartDateBeforeEndDate(curTime, endTime)&&status==1) {
                    count++;
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return count;
    }

    public int getAllMemoCount() {
        // Uses the same date window as getUnreadMemoCount but has no status test, so for the same
        // rows and the same current date it is never smaller than that count.
        int count = 0;
        Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_MEMOMANAGE, null,
                null, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String startTime = cur.getString(cur
                        .getColumnIndex(MemoManageColumns.TABLE_STARTDATE));
                String endTime = cur.getString(cur
                        .getColumnIndex(MemoManageColumns.TABLE_ENDDATE));
                String curTime = GpsUtils.getDate();
                if (GpsUtils.isStartDateBeforeEndDate(startTime, curTime)
                        && GpsUtils.isStartDateBeforeEndDate(curTime, endTime)) {
                    count++;
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return count;
    }
}
