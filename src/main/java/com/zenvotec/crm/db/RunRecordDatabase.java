/*
 * Holds one shared connection to the "runrecord" database for NetworkFlowDB and other callers.
 * openSQLiteDatabase returns a cached static writable connection, rebuilding it through the helper
 * when it is missing or closed. closeSQLiteDatabase tears down both the connection and the helper,
 * so the next open recreates them. On first creation the helper creates only the network flow
 * table.
 */
package com.zenvotec.crm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;

public class RunRecordDatabase{
    private static String TAG = RunRecordDatabase.class.getSimpleName();
    public static final String DATABASE_NAME = "runrecord";
    private static SQLiteDatabase mSQLiteDatabase = null;
    private static RunRecordDatabase mInstance = null;
    private DatabaseHelper mDatabaseHelper = null;

    /**
     * Version passed to the helper. onUpgrade is empty, so raising this number changes no schema.
     */
    private final int DATABASE_VER = 1;
    private RunRecordDatabase(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    public static RunRecordDatabase getInstance() {
        if (mInstance == null) {
            Context context = CrmApplication.getApp();
            mInstance = new RunRecordDatabase(context);
        }
        return mInstance;
    }

    /**
     * Reuses the static connection while it is open, and builds a new helper first if
     * closeSQLiteDatabase nulled it. If getWritableDatabase throws, the error is only printed and
     * the old value is returned, which may be null or closed. Callers therefore check both null
     * and isOpen.
     */
    public SQLiteDatabase openSQLiteDatabase() {
        if ( mSQLiteDatabase == null || !mSQLiteDatabase.isOpen() ) {
        	Log.v(TAG, "open SQLiteDatabase");
        	if (mDatabaseHelper == null) {
        		mDatabaseHelper = new DatabaseHelper(CrmApplication.getApp());
        	}
        	try {
        		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        }
        return mSQLiteDatabase;
    }

    /**
     * Closes the connection and then the helper, nulling both so openSQLiteDatabase rebuilds them
     * later. releaseMemory then lets SQLite free whatever cache it can spare.
     */
    public void closeSQLiteDatabase() {
        if ( mSQLiteDatabase != null && mSQLiteDatabase.isOpen() ) {
            mSQLiteDatabase.close();
            mSQLiteDatabase = null;
        }
        if(mDatabaseHelper!=null){
        	mDatabaseHelper.close();
        	mDatabaseHelper = null;
        }
        SQLiteDatabase.releaseMemory();
    }
    
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(CrmApplication context) {
            // 第3个参数为SQLiteDatabase.CursorFactory设置为null,使用默认值
            super(context, DATABASE_NAME, null, DATABASE_VER);
        }

        public DatabaseHelper(Context context) {
            // 第3个参数为SQLiteDatabase.CursorFactory设置为null,使用默认值
            super(context, DATABASE_NAME, null, DATABASE_VER);
        }
        // 数据库第一次被创建时onCreate会被调用
        @Override
        public void onCreate(SQLiteDatabase db) {

        	String sqlCommand = NetworkFlowDB.CREATE_TABLE_NETWORK_FLOW;
        	db.execSQL(sqlCommand);

        }

        // 如果DATABASE_VER值被改为2,系统发现现有数据库版本不同,即会调用onUpgrade
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public synchronized SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }
        public synchronized SQLiteDatabase getReadableDatabase() {
            return super.getReadableDatabase();
        }
        public synchronized void close() {
            super.close();
        }
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }


}
