/*
 * Stores locally saved leave declarations in one SQLite table and reads them back in reverse
 * cursor order for display. saveData builds a row from its arguments plus the work date, the
 * operation time and the current position, and numbers it with getLeaveDeclareIndex. loadData
 * copies the rows into parallel arrays of a LeaveDeclareInfo and toggles the caller's empty-state
 * layout. getInstance hands out one shared instance until clearInstance drops it.
 */
package com.zenvotec.crm.declareleave;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Position;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

public class LeaveDB extends DBTableManager {

    public interface MsgLeaveDeclareColumns extends BaseColumns {
        String TABLE_DATE = "date";
        String TABLE_OPERTIME = "opertime";
        String TABLE_STARTTIME = "starttime";
        String TABLE_ENDTIME = "endtime";
        String TABLE_LEAVETYPE = "leavetype";
        String TABLE_POS = "pos";
        String TABLE_CONTENT = "content";
        String TABLE_INDEX = "no";
    }

    public static final String TABLE_MSG_LEAVEDECLARE = "table_msg_leavedeclare";

    /**
     * Created lazily. After clearInstance, the next getInstance builds a new object whose mIndex
     * starts at 0.
     */
    private static LeaveDB mInstance;

    public static LeaveDB getInstance() {
        if (mInstance == null)
            mInstance = new LeaveDB();
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null)
            mInstance = null;
    }

    /**
     * Every column except _id and no is TEXT, and pos holds the JSON text built from Position.
     */
    final String CREATE_TABLE_MSG_LEAVEDECLARE = "CREATE TABLE  IF NOT EXISTS " + TABLE_MSG_LEAVEDECLARE + " (_id INTEGER PRIMARY KEY," +
    		MsgLeaveDeclareColumns.TABLE_INDEX + " INTEGER," +
    		MsgLeaveDeclareColumns.TABLE_DATE + " TEXT," +
    		MsgLeaveDeclareColumns.TABLE_OPERTIME + " TEXT," +
    		MsgLeaveDeclareColumns.TABLE_LEAVETYPE + " TEXT," +
    		MsgLeaveDeclareColumns.TABLE_STARTTIME + " TEXT," +
    		MsgLeaveDeclareColumns.TABLE_ENDTIME + " TEXT," +
    		MsgLeaveDeclareColumns.TABLE_POS + " TEXT," +
    		MsgLeaveDeclareColumns.TABLE_CONTENT + " TEXT)";

    public LeaveDB() {
    }

    public void saveData(CrmApplication crmApplication, String content, String starttime,String endtime, String leavetype) {
        ContentValues cv = new ContentValues();
        cv.put(MsgLeaveDeclareColumns.TABLE_DATE, GpsUtils.getWorkDate());
        cv.put(MsgLeaveDeclareColumns.TABLE_OPERTIME, GpsUtils.getDateTime());
        cv.put(MsgLeaveDeclareColumns.TABLE_STARTTIME, starttime);
        cv.put(MsgLeaveDeclareColumns.TABLE_ENDTIME, endtime); 
        cv.put(MsgLeaveDeclareColumns.TABLE_LEAVETYPE, leavetype);
        cv.put(MsgLeaveDeclareColumns.TABLE_CONTENT, content);
        cv.put(MsgLeaveDeclareColumns.TABLE_POS, Position.getPosJSONObject()
                .toString());
        // The index is the row count before this insert, so with 3 stored rows the new row gets no
        // = 3.
        cv.put(MsgLeaveDeclareColumns.TABLE_INDEX,
        		getLeaveDeclareIndex());
        DBUtils.getInstance().AddData(cv, TABLE_MSG_LEAVEDECLARE);
    }

    private int mIndex;

    /**
     * The distinct query still counts every row, because _id is among the selected columns and
     * makes each row unique.
     */
    public int getLeaveDeclareIndex() {
        Cursor cur = mSQLiteDatabase.query(true, TABLE_MSG_LEAVEDECLARE, null,
                null, null, null, null, null, null);
        // On an empty table mIndex keeps its old value, so the method returns the last count this
        // instance saw, or 0 for a new instance.
        if (cur != null && cur.getCount() > 0) {
            mIndex = cur.getCount();
        }
        if (cur != null)
            cur.close();
        return mIndex;
    }

    public LeaveDeclareInfo loadData(LinearLayout smileLayout) {
        LeaveDeclareInfo leaveDeclareInfo = new LeaveDeclareInfo();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_MSG_LEAVEDECLARE, null,
                null, null, null, null, null, null);
        int i = 0;
        if (cur != null && cur.getCount() > 0) {
            smileLayout.setVisibility(View.GONE);
            // Walking from the last row to the first fills index 0 with the cursor's last row.
            // Rows A, B and C come out as C, B and A.
            cur.moveToLast();

            // All five arrays are sized to the row count, so index i describes the same
            // declaration in each of them.
            leaveDeclareInfo.mLeaveDeclaretimes = new String[cur.getCount()];
            leaveDeclareInfo.mLeavetypes = new String[cur.getCount()];
            leaveDeclareInfo.mStarttimes = new String[cur.getCount()];
            leaveDeclareInfo.mEndtimes = new String[cur.getCount()];
            leaveDeclareInfo.mContents = new String[cur.getCount()];
            do {
                leaveDeclareInfo.mLeaveDeclaretimes[i] = cur.getString(cur
                        .getColumnIndex(MsgLeaveDeclareColumns.TABLE_OPERTIME));
                leaveDeclareInfo.mLeavetypes[i] = cur.getString(cur
                        .getColumnIndex(MsgLeaveDeclareColumns.TABLE_LEAVETYPE));
                leaveDeclareInfo.mStarttimes[i] = cur.getString(cur
                		.getColumnIndex(MsgLeaveDeclareColumns.TABLE_STARTTIME));
                leaveDeclareInfo.mEndtimes[i] = cur.getString(cur
                        .getColumnIndex(MsgLeaveDeclareColumns.TABLE_ENDTIME));
                leaveDeclareInfo.mContents[i] = cur.getString(cur
                        .getColumnIndex(MsgLeaveDeclareColumns.TABLE_CONTENT));
                ++i;
            } while (cur.moveToPrevious());
        } else {
            smileLayout.setVisibility(View.VISIBLE);
        }
        if (cur != null)
            cur.close();
        return leaveDeclareInfo;
    }

    public class LeaveDeclareInfo {
        /**
         * The defaults are empty arrays, so an empty table gives callers arrays of length 0 rather
         * than null.
         */
        public String[] mContents = new String[0];
        public String[] mLeaveDeclaretimes = new String[0];
        public String[] mStarttimes = new String[0];
        public String[] mEndtimes = new String[0];
        public String[] mLeavetypes = new String[0];
    }

}
