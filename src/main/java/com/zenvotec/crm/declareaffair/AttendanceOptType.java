/*
 * Integer codes that select add, update, delete or query in request calls.
 */
package com.zenvotec.crm.declareaffair;

public interface AttendanceOptType {
	public final int ADD = 1;
	public final int UPDATE = 2;
	public final int DEL = 3;
	public final int QUERY = 4;
}
