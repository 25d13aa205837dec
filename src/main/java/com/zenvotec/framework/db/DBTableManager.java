package com.zenvotec.framework.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public abstract class DBTableManager {
	protected SQLiteDatabase mSQLiteDatabase;

	public DBTableManager() {
		mSQLiteDatabase = Database.getInstance().openSQLiteDatabase();
		try {
			// Locale affects localized collation; a failure is only logged and construction
			// continues.
			mSQLiteDatabase.setLocale(Locale.CHINA);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the subclass's shared instance; subclasses without one keep this empty body.
	 */
	public void clearInstance() {
	}
}
