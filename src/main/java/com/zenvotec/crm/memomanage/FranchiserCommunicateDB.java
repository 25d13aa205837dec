/*
 * Stores communication memos for each visit in one SQLite table and maps its rows to
 * CommunicationMemoInfo objects. A lazily created singleton supplies the table's CREATE statement,
 * saves a memo as an insert or an update by _ID, deletes by _ID, and returns all rows for a given
 * visit id. Reads go directly through mSQLiteDatabase, inherited from DBTableManager, while writes
 * go through DBUtils.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

/**
 * 沟通反馈数据库操作类
 */
public class FranchiserCommunicateDB extends DBTableManager {
    /**
     * Created on the first getInstance call. clearInstance drops it, so the next call builds a new
     * one.
     */
    private static FranchiserCommunicateDB mInstance;

    /** 表名 */
    public static final String TABLE_FRANCHISERCOMMUNICATE = "table_franchisercommunicate";

    /**
     * Obtain instance.
     * 
     * @return the mInstance
     */
    public static FranchiserCommunicateDB getInstance() {
        if (mInstance == null) {
            mInstance = new FranchiserCommunicateDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * _ID is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert. saveData never writes
     * it; the update and delete paths use it as the key.
     */
    public static final String CREATE_TABLE_FRANCHISERCOMMUNICATE = "CREATE TABLE "
            + " IF NOT EXISTS "
            + TABLE_FRANCHISERCOMMUNICATE
            + " ("
            + ComunicationMemoColumns._ID
            + " INTEGER PRIMARY KEY,"
            + ComunicationMemoColumns.TABLE_VISITID + " TEXT,"
            + ComunicationMemoColumns.TABLE_TYPE + " TEXT,"
            + ComunicationMemoColumns.TABLE_CONTENT + " TEXT)";

    public interface ComunicationMemoColumns extends BaseColumns {
        public static final String TABLE_VISITID = "visitid";
        public static final String TABLE_TYPE = "type";
        public static final String TABLE_CONTENT = "content";

    }

    /**
     * 保存沟通信息
     * 
     * @param info
     * @param isAdd
     */
    public void saveData(CommunicationMemoInfo info, boolean isAdd) {
        // Only the visit id, type and content are written. On insert the row id comes from the
        // table, and on update it comes from info.get_ID().
        ContentValues cv = new ContentValues();
        cv.put(ComunicationMemoColumns.TABLE_VISITID, info.getVisitId());
        cv.put(ComunicationMemoColumns.TABLE_TYPE, info.getType());
        cv.put(ComunicationMemoColumns.TABLE_CONTENT, info.getContent());
        if (isAdd) {
            DBUtils.getInstance().AddData(cv, TABLE_FRANCHISERCOMMUNICATE);
        } else {
            DBUtils.getInstance().updateTable(TABLE_FRANCHISERCOMMUNICATE, cv,
                    ComunicationMemoColumns._ID, info.get_ID());
        }
    }

    /**
     * 删除
     * 
     * @param _ID
     */
    public void deleteItem(int _ID) {
        DBUtils.getInstance().DeleteDataByCondition(TABLE_FRANCHISERCOMMUNICATE,
                ComunicationMemoColumns._ID, _ID);
    }

    public ArrayList<CommunicationMemoInfo> getCommunicationMemoInfos(
            String visitId) {
        ArrayList<CommunicationMemoInfo> memoInfos = new ArrayList<CommunicationMemoInfo>();
        // A distinct query with the visit id bound to the ? placeholder. No ordering is given, so
        // rows arrive in whatever order SQLite returns them.
        Cursor cur = mSQLiteDatabase.query(true, TABLE_FRANCHISERCOMMUNICATE,
                null, ComunicationMemoColumns.TABLE_VISITID + " =? ",
                new String[] { visitId }, null, null, null, null);
        // A null or empty cursor gives an empty list, never null. Columns are looked up by name,
        // so their order in the CREATE statement does not matter.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                CommunicationMemoInfo memoInfo = new CommunicationMemoInfo();
                memoInfo.set_ID(cur.getInt(cur
                        .getColumnIndex(ComunicationMemoColumns._ID)));
                memoInfo.setType(cur.getString(cur
                        .getColumnIndex(ComunicationMemoColumns.TABLE_TYPE)));
                memoInfo.setContent(cur.getString(cur
                        .getColumnIndex(ComunicationMemoColumns.TABLE_CONTENT)));
                memoInfo.setVisitId(cur.getString(cur
                        .getColumnIndex(ComunicationMemoColumns.TABLE_VISITID)));
                memoInfos.add(memoInfo);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return memoInfos;
    }
}
