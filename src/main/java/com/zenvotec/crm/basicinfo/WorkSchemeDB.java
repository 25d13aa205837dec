/*
 * Stores workflow settings in a local SQLite table. The CREATE_TABLE string defines the columns
 * named in AckWorkSchemeColumns. Reads go through the inherited mSQLiteDatabase field, while
 * writes and deletes go through the DBUtils helper. getWorkScheme maps each row to a
 * FormWorkScheme, and saveWorkSchemeInfo updates the row whose rightCode matches or else inserts a
 * new one. Callers reach the class through a lazily created singleton, which clearInstance drops.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

/**
 * 流程设置数据库操作
 */
public class WorkSchemeDB extends DBTableManager {
    public static final String TABLE_BASIC_WORKSCHEME = "table_basic_workscheme";//流程设置
    
    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite fills it from the rowid on insert; saveWorkSchemeInfo
     * never sets it. rightCode has no UNIQUE constraint, so there is one row per code only because
     * each save checks for an existing row first.
     */
    public static final String CREATE_TABLE_BASIC_WORKSCHEME = 
        "CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_WORKSCHEME + " (" 
        + AckWorkSchemeColumns._ID + " " + "INTEGER" + " PRIMARY KEY,"
        + AckWorkSchemeColumns.TABLE_RIGHTCODE + " " + "TEXT" + ","
        + AckWorkSchemeColumns.TABLE_NAME + " " + "TEXT" + ","
        + AckWorkSchemeColumns.TABLE_ISMUST + " " + "INTEGER" + ","
        + AckWorkSchemeColumns.TABLE_TARGET + " " + "INTEGER" + ","
        + AckWorkSchemeColumns.TABLE_FLAG + " " + "INTEGER" + ")";
    
    /**
     * 应答流程设置数据库字段
     */
    public interface AckWorkSchemeColumns extends BaseColumns {
        /**流程权限代码*/
        String TABLE_RIGHTCODE = "rightCode";//流程权限代码          
        /**流程名称*/
        String TABLE_NAME = "name";//流程名称
        /**流程准入权限*/
        String TABLE_ISMUST = "isMust";//流程准入权限
        /**开单开关状态*/
        String TABLE_TARGET = "target";//开单开关状态
        /**扩展备用*/
        String TABLE_FLAG = "flag";//扩展备用
    }
    
    /**
     * Shared by getInstance and clearInstance; it is null until the first request and again after
     * clearInstance.
     */
    private static WorkSchemeDB mInstance;

    private WorkSchemeDB() {}

    /**
     * 获取流程设置单例对象
     * @return WorkSchemeDB mInstance 返回单例对象
     */
    public static WorkSchemeDB getInstance() {
        // Created on the first call; later calls return the same object until clearInstance resets
        // the field.
        if (null == mInstance) {
            mInstance = new WorkSchemeDB();
        }        
        return mInstance;
    }
    
    /**
     * Drops the shared reference so the next getInstance builds a new object; references that
     * callers already hold stay usable.
     */
    public void clearInstance() {
        if (null != mInstance) {
            mInstance = null;
        }     
    }

    public ArrayList<FormWorkScheme> getWorkScheme() {
        ArrayList<FormWorkScheme> workSchemeList = new ArrayList<FormWorkScheme>();
        // Distinct query over all columns with no filter or order. Each row has its own _ID, so
        // distinct removes nothing, and rows come back in whatever order SQLite returns.
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_WORKSCHEME, null, null, null, null, null, null, null);
        // The count check is needed because the do-while reads before it tests. On an empty table
        // it would read a row that does not exist; instead the empty list is returned.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                FormWorkScheme formWorkScheme = new FormWorkScheme();
                formWorkScheme.setRightCode(cur.getString(cur.getColumnIndex(AckWorkSchemeColumns.TABLE_RIGHTCODE)));
                formWorkScheme.setName(cur.getString(cur.getColumnIndex(AckWorkSchemeColumns.TABLE_NAME)));
                formWorkScheme.setIsMust(cur.getInt(cur.getColumnIndex(AckWorkSchemeColumns.TABLE_ISMUST)));
                formWorkScheme.setTarget(cur.getInt(cur.getColumnIndex(AckWorkSchemeColumns.TABLE_TARGET)));
                formWorkScheme.setFlag(cur.getInt(cur.getColumnIndex(AckWorkSchemeColumns.TABLE_FLAG)));
                workSchemeList.add(formWorkScheme);
            } while(cur.moveToNext());
        }
        // Closed on both paths, including the empty case, before the list is returned.
        if (null != cur) {
            cur.close();
        }
        return workSchemeList;
    }
    
    /**
     * 删除流程设置信息
     * @param rightCode
     */
    public void deleteWorkSchemeInfo(String rightCode) {
        // Removes the rows whose rightCode equals the argument, through DBUtils rather than the
        // inherited database field.
        DBUtils.getInstance().DeleteDataByStr(TABLE_BASIC_WORKSCHEME, AckWorkSchemeColumns.TABLE_RIGHTCODE,rightCode);
    }
    
    /**
     * 保存流程设置数据
     * @param workScheme
     */
    public void saveWorkSchemeInfo(FormWorkScheme workScheme) {
        // A null workScheme is ignored without error.
        if(null != workScheme) {
            // All five columns are put on both insert and update, so an update overwrites every
            // stored value for that rightCode.
            ContentValues values = new ContentValues();
            values.put(AckWorkSchemeColumns.TABLE_RIGHTCODE,workScheme.getRightCode());                                        
            values.put(AckWorkSchemeColumns.TABLE_NAME,workScheme.getName());
            values.put(AckWorkSchemeColumns.TABLE_ISMUST,workScheme.getIsMust());
            values.put(AckWorkSchemeColumns.TABLE_TARGET,workScheme.getTarget());
            values.put(AckWorkSchemeColumns.TABLE_FLAG,workScheme.getFlag());
            
            // Upsert keyed on rightCode. For example, the first save of code A adds a row, and a
            // second save of A updates that row instead of adding another.
            if (DBUtils.getInstance().isExistByStr(TABLE_BASIC_WORKSCHEME, AckWorkSchemeColumns.TABLE_RIGHTCODE,workScheme.getRightCode())) {
                DBUtils.getInstance().updateTable(TABLE_BASIC_WORKSCHEME, values,
                        AckWorkSchemeColumns.TABLE_RIGHTCODE, workScheme.getRightCode());
            } else {
                DBUtils.getInstance().AddData(values, TABLE_BASIC_WORKSCHEME);
            }
        }
    }
      
}
