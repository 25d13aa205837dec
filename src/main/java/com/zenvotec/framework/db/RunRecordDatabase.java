/*
 * Lazy singleton over the runrecord SQLite file, version 1, holding one network-flow table.
 * openSQLiteDatabase reuses a static open handle or reopens through the helper, rebuilding the
 * helper if needed; closeSQLiteDatabase closes and nulls both so the next open starts fresh.
 */
package com.zenvotec.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.debug.YXLog;

public class RunRecordDatabase {
	public static final String DATABASE_NAME = "runrecord";
	private static String TAG = RunRecordDatabase.class.getSimpleName();
	/**
	 * Shared static handle; null or closed means the next open reconnects.
	 */
	private static SQLiteDatabase mSQLiteDatabase = null;
	private static RunRecordDatabase mInstance = null;
	private final int DATABASE_VER = 1;
	private DatabaseHelper mDatabaseHelper = null;

	private RunRecordDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
	}

	/**
	 * Creates the instance once from the application context; later calls return it.
	 */
	public static RunRecordDatabase getInstance() {
		if (mInstance == null) {
			Context context = CrmApplication.getApp();
			mInstance = new RunRecordDatabase(context);
		}
		
		return mInstance;
	}

	public SQLiteDatabase openSQLiteDatabase() {
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			YXLog.v(TAG, "open SQLiteDatabase");
			// closeSQLiteDatabase nulls the helper, so rebuild it here.
			if (mDatabaseHelper == null) {
				mDatabaseHelper = new DatabaseHelper(CrmApplication.getApp());
			}
			// Failures are only printed, so callers may get null or a closed handle.
			try{
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return mSQLiteDatabase;
	}

	public void closeSQLiteDatabase() {
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}

		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
		}
		
		// Asks SQLite to free memory it holds but no longer needs.
		SQLiteDatabase.releaseMemory();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(CrmApplication context) {
			super(context, DATABASE_NAME, null, DATABASE_VER);
		}

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VER);
		}

		/**
		 * Runs when the file is first created; IF NOT EXISTS tolerates an existing table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			//存储流量
			db.execSQL("CREATE TABLE  IF NOT EXISTS table_network_flow (_id INTEGER PRIMARY KEY,date TEXT,begin_time TEXT,end_time TEXT,flow_bytes INTEGER,net_type INTEGER)");
		
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Synchronized so concurrent opens through this helper are serialized.
		 */
		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			return super.getWritableDatabase();
		}

		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {
			return super.getReadableDatabase();
		}

		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
	}

}
