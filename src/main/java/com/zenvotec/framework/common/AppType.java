/*
 * Empty marker type that parsers return and informers receive as argument.
 */
package com.zenvotec.framework.common;

public interface AppType {
	
}
