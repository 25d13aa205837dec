/*
 * Hands out the SQLiteDatabase owned by DatabaseAccessor for the application context. Closing it
 * also discards that accessor, so the next open goes through a newly built one.
 */
package com.zenvotec.framework.db;

import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.db.DatabaseAccessor;

/**
 * 主数据库的入口：表由 DatabaseAccessor 建立，这里只负责打开和关闭同一个库。
 */
public class Database {
	private static Database mInstance = null;

	private Database() {
	}

	public static Database getInstance() {
		if (mInstance == null) {
			mInstance = new Database();
		}
		return mInstance;
	}

	/** 库已关闭时重新打开；打开失败返回 null */
	public SQLiteDatabase openSQLiteDatabase() {
		// Each call goes through DatabaseAccessor.getInstance, so after closeSQLiteDatabase a new
		// accessor is created here.
		return DatabaseAccessor.getInstance(CrmApplication.getApp()).getDB();
	}

	public void closeSQLiteDatabase() {
		DatabaseAccessor.getInstance(CrmApplication.getApp()).closeDB();
		// closeDB 之后该实例不能再打开，下次重新建
		DatabaseAccessor.clearInstance(CrmApplication.getApp());
		// After the close, asks SQLite to free whatever memory it can release.
		SQLiteDatabase.releaseMemory();
	}
}
