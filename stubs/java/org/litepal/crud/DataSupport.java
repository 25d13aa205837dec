// Stand-in for LitePal's DataSupport: base of the app's models (table = simple class name, one column per field, "id" primary key) with where(...).find(...) over the app's main SQLite database (see tablemanager.Connector).
package org.litepal.crud;

public class DataSupport {
	/**
	 * conditions[0] is the WHERE clause with ? placeholders, the rest are its values in order.
	 */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}
}
