/*
 * Stores event details in one SQLite table, keyed in practice by user name. saveData updates the
 * row whose username matches, or inserts a new one. getEventInfos reads every row back into
 * EventInformInfo objects. A single shared instance is reached through getInstance, and queries
 * use the mSQLiteDatabase handle inherited from DBTableManager. The table name appears both inside
 * the create statement and in TABLE_EVENT_INFORMATION, so the two must be changed together.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class EventInformationDB extends DBTableManager {
    /**
     * Column names come from EventInformationColumns; _ID comes from BaseColumns and serves as the
     * integer primary key.
     */
    public static final String CREATE_TABLE_EVENT_INFORMATION = "CREATE TABLE  IF NOT EXISTS "
            + "table_event_information ("
            + EventInformationColumns._ID + " INTEGER PRIMARY KEY,"
            + EventInformationColumns.USERNAME + " TEXT,"
            + EventInformationColumns.PERSONCOUNT + " INTEGER,"
            + EventInformationColumns.TYPE + " TEXT,"
            + EventInformationColumns.PHOTOID + " TEXT,"
            + EventInformationColumns.REMARK + " TEXT)";
    public static final String TABLE_EVENT_INFORMATION = "table_event_information";
    private static EventInformationDB mInstance = null;

    public static interface EventInformationColumns extends BaseColumns {
        public static final String USERNAME = "username";
        public static final String PERSONCOUNT = "personcount";
        public static final String TYPE = "type";
        public static final String PHOTOID = "photoid";
        public static final String REMARK = "remark";
    }
    
    /**
     * Builds the instance on the first call and returns that same one until clearInstance drops
     * it.
     */
    public static EventInformationDB  getInstance() {
        if (mInstance == null)
            mInstance = new EventInformationDB();
        return mInstance;
    }
    
    /**
     * Only discards the cached reference; the next getInstance call builds a new object.
     */
    public void  clearInstance() {
        if (mInstance != null)
            mInstance = null;
    }
    
    /**
     * Copies each field into ContentValues. The _ID column is not set, so inserted rows get their
     * key from SQLite's integer primary key.
     */
    public void saveData(EventInformInfo infoEvent) {
        ContentValues values = new ContentValues();
        values.put(EventInformationColumns.USERNAME, infoEvent.getUserName());
        values.put(EventInformationColumns.PERSONCOUNT, infoEvent.getPersonCount());
        values.put(EventInformationColumns.TYPE, infoEvent.getType());
        values.put(EventInformationColumns.PHOTOID, infoEvent.getPhotoId());
        values.put(EventInformationColumns.REMARK, infoEvent.getRemark());
        // Upsert by user name: an existing row with the same username is overwritten in place,
        // otherwise a new row is added, so through this path each user keeps at most one row.
        if(DBUtils.getInstance().isExistByStr(
                    EventInformationDB.TABLE_EVENT_INFORMATION, 
                    EventInformationColumns.USERNAME, infoEvent.getUserName()))
            DBUtils.getInstance().updateTable(
                    EventInformationDB.TABLE_EVENT_INFORMATION, 
                    values, EventInformationColumns.USERNAME, infoEvent.getUserName());
        else
            DBUtils.getInstance().AddData(values, EventInformationDB.TABLE_EVENT_INFORMATION);
    }
    
    /**
     * Appends to the caller's list rather than replacing it. A null list, a null cursor or an
     * empty table leaves the list unchanged.
     */
    public void getEventInfos(ArrayList<EventInformInfo> eventInformInfos) {
        if (eventInformInfos == null)
            return;
        // A distinct query over all columns with no filter, so rows for every user are returned.
        Cursor cursor = mSQLiteDatabase.query(true,
                    TABLE_EVENT_INFORMATION, null, null, null, null, null, null, null);
        if (cursor == null)
            return;
        if (cursor.getCount() <= 0) {
            cursor.close();
            return;
        }
        // Columns are looked up by name on each row, so their order in the table does not matter.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            EventInformInfo eventInfo = new EventInformInfo();
            eventInfo.setUserName(cursor.getString(cursor
                    .getColumnIndex(EventInformationColumns.USERNAME)));
            eventInfo.setPersonCount(cursor.getInt(cursor
                    .getColumnIndex(EventInformationColumns.PERSONCOUNT)));
            eventInfo.setPhotoId(cursor.getString(cursor
                    .getColumnIndex(EventInformationColumns.PHOTOID)));
            eventInfo.setType(cursor.getString(cursor
                    .getColumnIndex(EventInformationColumns.TYPE)));
            eventInfo.setRemark(cursor.getString(cursor
                    .getColumnIndex(EventInformationColumns.REMARK)));
            eventInformInfos.add(eventInfo);
        }
        cursor.close();
    }
}
