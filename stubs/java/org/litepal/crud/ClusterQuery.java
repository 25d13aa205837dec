// Stand-in for LitePal's ClusterQuery: a WHERE clause with its values, run by find(Class) as a parameterised SELECT on the model's table, each row filled into a new instance field by field.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * With no conditions every row is read. A column matches a field by name, ignoring case. A null or
 * missing column leaves the field at its default, and an empty text leaves a char field unset. A
 * reflection failure is rethrown as a RuntimeException.
 */
public class ClusterQuery {
	private final String mWhere;
	private final String[] mArgs;

	ClusterQuery(String[] conditions) {
		if (conditions == null || conditions.length == 0) {
			mWhere = null;
			mArgs = null;
		} else {
			mWhere = conditions[0];
			mArgs = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
		}
	}

	public <T> List<T> find(Class<T> modelClass) {
		SQLiteDatabase db = Connector.getDatabase();
		List<T> list = new ArrayList<T>();
		List<Field> fields = Connector.columnFields(modelClass);
		Cursor cursor = db.query(Connector.tableName(modelClass), null, mWhere, mArgs, null, null, null);
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T model = constructor.newInstance();
				for (Field f : fields) {
					int index = columnIndex(cursor, f.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						setField(model, f, cursor, index);
					}
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot build " + modelClass.getName() + " from its table", e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static int columnIndex(Cursor cursor, String name) {
		String[] names = cursor.getColumnNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private static void setField(Object model, Field f, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> type = f.getType();
		if (type == int.class || type == Integer.class) {
			f.set(model, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			f.set(model, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			f.set(model, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			f.set(model, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			f.set(model, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			f.set(model, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			f.set(model, cursor.getDouble(index));
		} else if (type == char.class || type == Character.class) {
			String s = cursor.getString(index);
			if (s.length() > 0) {
				f.set(model, s.charAt(0));
			}
		} else {
			f.set(model, cursor.getString(index));
		}
	}
}
