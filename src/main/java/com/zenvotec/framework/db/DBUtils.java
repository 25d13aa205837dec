/*
 * Wraps the main SQLiteDatabase from Database for inserts, updates, deletes, existence checks,
 * queries and transactions, fetching the database again through getDB on every call. The varargs
 * methods take alternating column/value arguments: getWhere turns them into an "=?" where clause
 * joined with "and", and getArgs turns them into the matching bound-value array. The many isExist…
 * and DeleteData… names all route into that same pair-based path. Cursors returned by the query
 * methods stay open, and the caller must close them.
 */
package com.zenvotec.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 主数据库的常用增删改查。按列查询的方法参数为 (表名, 列1, 值1, 列2, 值2, ...)，
 * 条件写成 "列1=? and 列2=?"，值都以参数传入。
 */
public class DBUtils {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DBUtils mInstance = null;

	private DBUtils() {
	}

	public static DBUtils getInstance() {
		if (mInstance == null) {
			mInstance = new DBUtils();
		}
		return mInstance;
	}

	/**
	 * Not cached here, because closeSQLiteDatabase discards the accessor and a later call must
	 * receive the newly opened database.
	 */
	private SQLiteDatabase getDB() {
		return Database.getInstance().openSQLiteDatabase();
	}

	/** (列, 值) 对拼成 where 子句 */
	private static String getWhere(Object[] pairs, String op) {
		StringBuffer sb = new StringBuffer();
		// Steps by two, taking column names from even indexes; the i+1 bound drops a trailing
		// column that has no value. Example: ("a", 1, "b", "x") gives "a=? and b=?".
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(pairs[i]).append(op).append("?");
		}
		return sb.toString();
	}

	private static String[] getArgs(Object[] pairs) {
		// The integer division matches the loop above, so the placeholder count equals the
		// argument count. Values at odd indexes go through String.valueOf, so 1 becomes "1" and a
		// null value becomes "null".
		String[] args = new String[pairs.length / 2];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(pairs[i * 2 + 1]);
		}
		return args;
	}

	private boolean exist(String table, String where, String[] args) {
		boolean isExist = false;
		Cursor cur = null;
		try {
			// Only presence matters here, so limit "1" reads at most one row.
			cur = getDB().query(table, null, where, args, null, null, null, "1");
			// A failed query is printed and reported as false, the same result as no matching row.
			isExist = cur != null && cur.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return isExist;
	}

	public long AddData(ContentValues values, String table) {
		return getDB().insert(table, null, values);
	}

	public int updateTable(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDB().update(table, values, whereClause, whereArgs);
	}

	public int updateTable(String table, ContentValues values, Object... pairs) {
		return getDB().update(table, values, getWhere(pairs, "="), getArgs(pairs));
	}

	public int update(String table, ContentValues values, Object... pairs) {
		return updateTable(table, values, pairs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDB().delete(table, whereClause, whereArgs);
	}

	/** whereClause 为 null 时删除全部 */
	public int DeleteData(String table, String whereClause) {
		return getDB().delete(table, whereClause, null);
	}

	public int DeleteDataByCondition(String table, Object... pairs) {
		return getDB().delete(table, getWhere(pairs, "="), getArgs(pairs));
	}

	public int DeleteDataBy2Condition(String table, Object... pairs) {
		return DeleteDataByCondition(table, pairs);
	}

	public int DeleteDataByStr(String table, Object... pairs) {
		return DeleteDataByCondition(table, pairs);
	}

	/** 删除 column 大于 value 的行 */
	public int DeleteDataByBiggerCondition(String table, String column, int value) {
		// The column name is joined into the SQL text and the value is bound. Example: ("t", "id",
		// 5) deletes rows where id>? with the argument "5".
		return getDB().delete(table, column + ">?", new String[] { String.valueOf(value) });
	}

	/** 删除 column 小于 value 的行 */
	public int DeleteDataBySmallerCondition(String table, String column, int value) {
		return getDB().delete(table, column + "<?", new String[] { String.valueOf(value) });
	}

	public void clearTable(String table) {
		getDB().delete(table, null, null);
	}

	public int getTableCount(String table) {
		int count = 0;
		Cursor cur = null;
		try {
			// The table name is joined into the SQL text. The result is 0 when the query throws or
			// returns no row.
			cur = getDB().rawQuery("select count(*) from " + table, null);
			if (cur != null && cur.moveToFirst()) {
				count = cur.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return count;
	}

	public boolean isExistbyCondition(String table, String whereClause, String[] whereArgs) {
		return exist(table, whereClause, whereArgs);
	}

	/**
	 * Example: isExist("t", "id", 3, "name", "a") checks "id=? and name=?" with the arguments
	 * {"3", "a"}.
	 */
	public boolean isExist(String table, Object... pairs) {
		return exist(table, getWhere(pairs, "="), getArgs(pairs));
	}

	/**
	 * This method and every variant below it differ only in name; each forwards its pairs to
	 * isExist unchanged, so neither the number nor the types of the pairs are checked against the
	 * name.
	 */
	public boolean isExistbyId(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistByStr(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistbyIdAndStr(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistby2Id(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistby2Str(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistbyIdAnd2Str(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistbyIdAnd3Str(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistby2IdAndStr(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistby2IdAnd2Str(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public boolean isExistby3IdAnd2Str(String table, Object... pairs) {
		return isExist(table, pairs);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		// Returns an open cursor; the caller must close it.
		return getDB().query(distinct, table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
	}

	public Cursor getCursorDataTable(boolean distinct, String table, String selection, String[] selectionArgs) {
		return getDB().query(distinct, table, null, selection, selectionArgs, null, null, null, null);
	}

	public Cursor QueryBySQL(String sql, String[] selectionArgs) {
		// The SQL text is run as given and its cursor is left open for the caller.
		return getDB().rawQuery(sql, selectionArgs);
	}

	public void beginTransaction() {
		// Must be followed by endTransaction on the same database so that the transaction is
		// committed and ended.
		getDB().beginTransaction();
	}

	/** 提交并结束事务 */
	public void endTransaction() {
		SQLiteDatabase db = getDB();
		// Success is marked before ending, so every change made since beginTransaction is
		// committed.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
