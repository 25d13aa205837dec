/*
 * Manages the memo table, whose rows have an id, a type and a content. A single shared instance
 * provides writes, deletion by id and a full read that fills a caller-supplied list of
 * CommunicationMemoInfo. Writes and deletes go through DBUtils, while the read queries
 * mSQLiteDatabase, inherited from DBTableManager.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class CommunicationMemoDB extends DBTableManager {
    public static final String TABLE_COMMUNICATION_MEMO = "table_communication_memo";
    
    public interface ComunicationMemoColumns extends BaseColumns {
        String TABLE_TYPE = "type";
        String TABLE_CONTENT = "content";
    }
    
    /**
     * Because _id is an INTEGER PRIMARY KEY, SQLite assigns it on insert, which is why saveData
     * never writes an id.
     */
    public static final String CREATE_TABLE_COMMUNICATION_MEMO = "CREATE TABLE  IF NOT EXISTS "
            + TABLE_COMMUNICATION_MEMO + " (" + ComunicationMemoColumns._ID
            + " INTEGER PRIMARY KEY," + ComunicationMemoColumns.TABLE_TYPE + " TEXT,"
            + ComunicationMemoColumns.TABLE_CONTENT + " TEXT" + ")";
    
    private static CommunicationMemoDB mInstance = null;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CommunicationMemoDB getInstance() {
        if (mInstance == null) {
            mInstance = new CommunicationMemoDB();
        }
        return mInstance;
    }
    
    /**
     * Drops the shared instance so the next getInstance builds a new one.
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
    
    public void saveData(CommunicationMemoInfo info, boolean isAdd) {
        ContentValues cv = new ContentValues();
        cv.put(ComunicationMemoColumns.TABLE_TYPE, info.getType());
        cv.put(ComunicationMemoColumns.TABLE_CONTENT, info.getContent());

        // true inserts a new row; false updates the row whose _id equals info.get_ID(), so the id
        // must already be set.
        if (isAdd) {
            DBUtils.getInstance().AddData(cv, TABLE_COMMUNICATION_MEMO);
        } else {
            DBUtils.getInstance().updateTable(TABLE_COMMUNICATION_MEMO, cv, "_id", info.get_ID());
        }
    }
    
    public void deleteItem(int _ID) {
        DBUtils.getInstance().DeleteDataByCondition(
                TABLE_COMMUNICATION_MEMO, ComunicationMemoColumns._ID, _ID);
    }
    
    /**
     * Appends without clearing; callers clear first. A null list returns before any query.
     */
    public void getCommunicationMemoInfos(ArrayList<CommunicationMemoInfo> memoInfos) {
        if (memoInfos == null) {
            return;
        }
        // A distinct query over all columns with no filter or ordering. Since _id is unique,
        // distinct removes nothing, and the row order is whatever SQLite returns.
        Cursor cur = mSQLiteDatabase.query(true, TABLE_COMMUNICATION_MEMO, null, null, null, null, null, null,
                null);

        // An empty result skips the loop. Otherwise moveToFirst plus the do-while visits each row
        // exactly once.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do{
                CommunicationMemoInfo memoInfo = new CommunicationMemoInfo();
                memoInfo.set_ID(cur.getInt(cur.getColumnIndex(BaseColumns._ID)));
                memoInfo.setType(cur.getString(cur.getColumnIndex(ComunicationMemoColumns.TABLE_TYPE)));
                memoInfo.setContent(cur.getString(cur.getColumnIndex(ComunicationMemoColumns.TABLE_CONTENT)));
                
                memoInfos.add(memoInfo);
                
            }while(cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
    }
}
