/*
 * Rethrows the given runtime exception unchanged, so a call to handle never returns normally.
 */
package com.zenvotec.framework.debug;

public class ExceptionHandler {

	public static void handle(RuntimeException re) {
		throw re;
	}
}
