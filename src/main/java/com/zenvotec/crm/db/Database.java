/*
 * Thin static wrappers over the SQLiteDatabase insert, update, delete and query calls, plus
 * helpers that build where clauses from column names. Values always go in as ? arguments, with
 * ints turned into strings. Table and column names are joined into the SQL text, so callers pass
 * fixed names. Return values are those of the underlying calls: a row id or -1 for inserts, and
 * the number of affected rows for updates and deletes.
 */
package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库增删改查的入口，调用方传入已打开的 SQLiteDatabase。条件值都以 ? 参数传入
 */
public class Database {

	public static long insert(SQLiteDatabase db, String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public static int update(SQLiteDatabase db, String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public static Cursor query(SQLiteDatabase db, boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
	}

	/**
	 * Same as insert with the arguments reordered; it returns the new row id, or -1 when the
	 * insert fails.
	 */
	public static long AddData(SQLiteDatabase db, ContentValues values, String table) {
		return db.insert(table, null, values);
	}

	// 按主键 _id 删除
	public static int DeleteData(SQLiteDatabase db, String table, int id) {
		// Matches only tables that have an _id column; it returns the number of rows removed, or 0
		// if none match.
		return db.delete(table, "_id=?", new String[] { String.valueOf(id) });
	}

	public static int DeleteDataByCondition(SQLiteDatabase db, String table, String column, int value) {
		return db.delete(table, column + "=?", new String[] { String.valueOf(value) });
	}

	public static int DeleteDataByStr(SQLiteDatabase db, String table, String column, String value) {
		return db.delete(table, column + "=?", new String[] { value });
	}

	// 删除 column 不以 value 开头的记录
	public static int DeleteDataByNotLikeCondition(SQLiteDatabase db, String table, String column,
			String value) {
		// A value of "ab" becomes the pattern ab%, so rows whose column is abc stay and rows with
		// xyz are deleted. SQLite LIKE ignores ASCII case, and any % or _ inside value acts as a
		// wildcard.
		return db.delete(table, column + " not like ?", new String[] { value + "%" });
	}

	public static int DeleteDataBy2Condition(SQLiteDatabase db, String table, String column1,
			int value1, String column2, String value2) {
		return db.delete(table, column1 + "=? and " + column2 + "=?",
				new String[] { String.valueOf(value1), value2 });
	}

	public static int UpData(SQLiteDatabase db, ContentValues values, String table, String column,
			int value) {
		// Int overloads convert their values to strings and delegate, so 5 and "5" build the same
		// where clause and arguments.
		return UpData(db, values, table, column, String.valueOf(value));
	}

	public static int UpData(SQLiteDatabase db, ContentValues values, String table, String column,
			String value) {
		return db.update(table, values, column + "=?", new String[] { value });
	}

	public static int UpData(SQLiteDatabase db, ContentValues values, String table, String column1,
			int value1, String column2, int value2) {
		return UpData(db, values, table, column1, value1, column2, String.valueOf(value2));
	}

	public static int UpData(SQLiteDatabase db, ContentValues values, String table, String column1,
			int value1, String column2, String value2) {
		// Conditions are joined with and, giving for example "shopid=? and id=?" with the
		// arguments {"3", "7"}.
		return db.update(table, values, column1 + "=? and " + column2 + "=?",
				new String[] { String.valueOf(value1), value2 });
	}

	public static int UpData(SQLiteDatabase db, ContentValues values, String table, String column1,
			int value1, String column2, int value2, String column3, String value3) {
		return db.update(table, values, column1 + "=? and " + column2 + "=? and " + column3 + "=?",
				new String[] { String.valueOf(value1), String.valueOf(value2), value3 });
	}

	public static int UpData3IntAndStr(SQLiteDatabase db, ContentValues values, String table,
			String column1, int value1, String column2, int value2, String column3, int value3,
			String column4, String value4) {
		return db.update(table, values, column1 + "=? and " + column2 + "=? and " + column3
				+ "=? and " + column4 + "=?", new String[] { String.valueOf(value1),
				String.valueOf(value2), String.valueOf(value3), value4 });
	}

	public static int UpData3IntAndStr(SQLiteDatabase db, ContentValues values, String table,
			String column1, int value1, String column2, int value2, String column3, int value3,
			String column4, String value4, String column5, String value5) {
		return db.update(table, values, column1 + "=? and " + column2 + "=? and " + column3
				+ "=? and " + column4 + "=? and " + column5 + "=?", new String[] {
				String.valueOf(value1), String.valueOf(value2), String.valueOf(value3), value4,
				value5 });
	}

	public static int UpData4(SQLiteDatabase db, ContentValues values, String table,
			String column1, int value1, String column2, String value2, String column3,
			String value3, String column4, int value4) {
		return db.update(table, values, column1 + "=? and " + column2 + "=? and " + column3
				+ "=? and " + column4 + "=?", new String[] { String.valueOf(value1), value2,
				value3, String.valueOf(value4) });
	}

	public static int UpData6(SQLiteDatabase db, ContentValues values, String table,
			String column1, int value1, String column2, String value2, String column3,
			String value3, String column4, int value4, String column5, String value5,
			String column6, int value6) {
		// Six conditions joined with and, whose argument positions must match the columns: values
		// 1, 4 and 6 are converted from int, while 2, 3 and 5 are passed as they are.
		return db.update(table, values, column1 + "=? and " + column2 + "=? and " + column3
				+ "=? and " + column4 + "=? and " + column5 + "=? and " + column6 + "=?",
				new String[] { String.valueOf(value1), value2, value3, String.valueOf(value4),
						value5, String.valueOf(value6) });
	}

	public static void clearTable(SQLiteDatabase db, String table) {
		// A null where clause deletes every row but keeps the table and its schema.
		db.delete(table, null, null);
	}

	public static void beginTransaction(SQLiteDatabase db) {
		db.beginTransaction();
	}

	// 提交并结束事务
	public static void endTransaction(SQLiteDatabase db) {
		// Marks the transaction successful and then ends it, so the changes made since
		// beginTransaction are committed; ending without the mark would roll them back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
