/*
 * Manages the SQLite table that stores the extra money figures of a visit, one row per visit id
 * with all values kept as TEXT. A single shared instance is handed out by getInstance.
 * getVisitInfo reads a row back into a VisitExtendShopInfo. The database handle mSQLiteDatabase
 * comes from DBTableManager.
 */
package com.zenvotec.crm.visit;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

public class VisitedShopTabDB extends DBTableManager {
    public static final String TABLE_WORK_VISITEDSHOPTAB = "table_work_visitedshoptab";
    /**
     * Created lazily on the first getInstance call; clearInstance resets it so the next call
     * builds a new one.
     */
    private static VisitedShopTabDB mInstance = null;

    public VisitedShopTabDB() {
    }

    public static VisitedShopTabDB getInstance() {
        if (mInstance == null) {
            mInstance = new VisitedShopTabDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * The visitid column is plain TEXT with no unique constraint, so several rows may share one
     * visit id.
     */
    public static final String CREATE_TABLE_WORK_VISITEDSHOPTAB = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WORK_VISITEDSHOPTAB + " ("
            + MsgVisitedChildTableShopColumns._ID
            + " INTEGER PRIMARY KEY,"
            + MsgVisitedChildTableShopColumns.TABLE_VISITID
            + " TEXT,"
            + MsgVisitedChildTableShopColumns.TABLE_SALEMONEY
            + " TEXT,"
            + MsgVisitedChildTableShopColumns.TABLE_SALETUREMONEY
            + " TEXT,"
            + MsgVisitedChildTableShopColumns.TABLE_RETURNMONEY
            + " TEXT,"
            + MsgVisitedChildTableShopColumns.TABLE_RETURNTRUEMONEY
            + " TEXT)";

    public interface MsgVisitedChildTableShopColumns extends BaseColumns {
        String TABLE_VISITID = "visitid";
        String TABLE_SALEMONEY = "salemoney";
        String TABLE_SALETUREMONEY = "saletruemoney";
        String TABLE_RETURNMONEY = "returnmoney";
        String TABLE_RETURNTRUEMONEY = "returntruemoney";
    }

    /**
     * Always returns an object, never null. If no row matches or the query throws, both mSaleMoney
     * and mVisitId stay null. Only the sale money column is read, and only from the first row.
     * mVisitShopInfo is never filled here.
     */
    public VisitExtendShopInfo getVisitInfo(String visitID) {
        VisitExtendShopInfo visitExtendShopInfo = new VisitExtendShopInfo();
        Cursor cur = null;
        try {
            // Passing true requests distinct rows, and null columns selects every column.
            cur = mSQLiteDatabase.query(true, TABLE_WORK_VISITEDSHOPTAB, null,
                    MsgVisitedChildTableShopColumns.TABLE_VISITID + "=?", new String[] { visitID },
                    null, null, null, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }

        if ((cur != null) && (cur.getCount() > 0)) {

            if (cur.moveToFirst()) {
                visitExtendShopInfo.mSaleMoney = cur.getString(cur
                        .getColumnIndex(MsgVisitedChildTableShopColumns.TABLE_SALEMONEY));
                visitExtendShopInfo.mVisitId = visitID;
            }

        }
        if (cur != null) {
            cur.close();
        }

        return visitExtendShopInfo;
    }

    /**
     * Non-static inner class, so each instance is tied to a VisitedShopTabDB instance.
     */
    public class VisitExtendShopInfo {
        public String mSaleMoney;
        public String mVisitId;
        public VisitedShopInfo mVisitShopInfo;
    }

}
