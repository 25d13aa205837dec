// Stand-in for LitePal's DataSupport: base of the app's models (table = simple class name, one column per field, "id" primary key) with where(...).find(...) over the app's SQLite database.
package org.litepal.crud;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.common.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {
	private static SQLiteDatabase sDatabase;

	/**
	 * conditions[0] is the WHERE clause with ? placeholders, the rest are its values in order.
	 */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/**
	 * The app's database (Constant.DATABASE_NAME), opened with the running application's context:
	 * the app neither extends a LitePal application nor initialises LitePal.
	 */
	static synchronized SQLiteDatabase getDatabase() {
		if (sDatabase == null || !sDatabase.isOpen()) {
			Application app = ActivityThread.currentApplication();
			sDatabase = app.openOrCreateDatabase(Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return sDatabase;
	}

	static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	/** The non-static, non-transient fields of the class and its superclasses below DataSupport. */
	static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
						&& columnType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** SQLite type of a field type, or null for a type that is not stored. */
	static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "real";
		}
		if (type == String.class || type == char.class || type == Character.class) {
			return "text";
		}
		return null;
	}

	/** Creates the model's table when it is missing; classes that are no model are left alone. */
	static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
		if (!DataSupport.class.isAssignableFrom(modelClass)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName(modelClass)).append(" (id integer primary key autoincrement");
		for (Field f : columnFields(modelClass)) {
			if (!f.getName().equalsIgnoreCase("id")) {
				sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(columnType(f.getType()));
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}
}
