/*
 * Numbers route operations in declaration order, ROUTE_ADD 0, ROUTE_UPDATE 1, ROUTE_DELETE 2, with
 * ROUTE_MAX 3 as their count.
 */
package com.zenvotec.crm.routemanage;

public class RouteOptType {
	private static int idx = 0;
	
	public static final int ROUTE_ADD = idx++;
	public static final int ROUTE_UPDATE = idx++;
	public static final int ROUTE_DELETE = idx++;
	public static final int ROUTE_MAX = idx;
	
}
