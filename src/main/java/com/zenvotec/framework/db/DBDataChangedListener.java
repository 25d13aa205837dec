/*
 * Callback notified with a table name; carries a package-visible running flag.
 */
package com.zenvotec.framework.db;

public abstract class DBDataChangedListener {
	boolean mIsRunning = false;
	public abstract void onEvent(String table);
}
