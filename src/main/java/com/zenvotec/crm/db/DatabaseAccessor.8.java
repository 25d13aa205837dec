package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;

import java.util.HashMap;
import java.util.Map;

public class DatabaseAccessor {
	private static DatabaseAccessor instance;
	private static String TAG = "[DatabaseAccessor]";

	private static SQLiteDatabase db = null;
	private DatabaseHelper databaseHelper;

    /**
     * The application passed in only matters on the first call. Later calls return the existing
     * instance.
     */
    public static DatabaseAccessor getInstance(CrmApplication crmApplication) {
		if (instance == null) {
			instance = new DatabaseAccessor(crmApplication);
		}
		return instance;
	}

	/**
	 * Only drops the reference. The static db handle is not closed, so a later instance reuses it
	 * while it is still open.
	 */
	public static void clearInstance(CrmApplication crmApplication) {
		if (instance != null) {
			instance = null;
		}
	}
	/**
	 * Open failures are swallowed, so this can return null. After closeDB the helper is null, and
	 * this instance then always returns null.
	 */
	public SQLiteDatabase getDB() {
		if (isClose()) {
			Log.i(TAG, "create db");
			try {
				db = databaseHelper.getWritableDatabase();
			} catch (Exception e) {
			}
		}
		return db;
	}

	public boolean isClose() {
		if (db == null || (db != null && db.isOpen() == false)) {
			return true;
		} else {
			return false;
		}
	}

	public void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	public long insert(String tableName, String nullColumeBack, ContentValues values) {
		SQLiteDatabase sqLiteDatabase = getDB();
		return sqLiteDatabase.insert(tableName, nullColumeBack, values);
	}

	public void update(String tableAName, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase sqLiteDatabase = getDB();
		sqLiteDatabase.update(tableAName, values, whereClause, whereArgs);
	}

	/**
	 * Entries are joined with no separator and values are inserted unquoted, e.g. {"id":"5"} gives
	 * "id=5". Text values must carry their own quotes.
	 */
	public void update(String tableName, ContentValues values, HashMap<String, String> params) {
		StringBuilder strBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			strBuilder.append(entry.getKey() + "=" + entry.getValue());
		}
		SQLiteDatabase sqLiteDatabase = getDB();
		sqLiteDatabase.update(tableName, values, strBuilder.toString(), null);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		SQLiteDatabase db = getDB();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy);

		return cursor;
	}

	public void delete(String tabname, String where, String[] whereArgs) {
		SQLiteDatabase db = getDB();
		db.delete(tabname, where, whereArgs);
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(CrmApplication Context) {
			super(Context, "GLJ_SR_Android_V2.2.3.58.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "table_timeversion"
					+ " ("
					+ "_id"
					+ " INTEGER PRIMARY KEY,"
					+"NO INTEGER,"
					+"time TEXT,"
					+"name TEXT"
					+")");
			//创建手机状态表
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+"table_telephonestatus"
					+ " ("
					+ "_id"
					+ " INTEGER PRIMARY KEY,"
					+"userid INTEGER,"
					+"upLoginTime TEXT,"
					+"logintime TEXT,"
					+"loginbattery INTEGER,"
					+"logouttime TEXT,"
					+"logoutbattery INTEGER"
					+")");
			createBaseTableByExecSQL(db);
			createVisitTableByExecSQL(db);
			createOtherTableByExecSQL(db);
			// Runs last, after table_timeversion and the other tables exist.
			insertTimeVersionToTable(db);
		}

		/**
		 * Version stays 1 and this does nothing, so schema changes in onCreate reach only fresh
		 * installs.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
