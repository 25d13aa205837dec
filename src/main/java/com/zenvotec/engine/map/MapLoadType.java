/*
 * Load-type codes for grid requests; getType returns AUTO for any input.
 */
package com.zenvotec.engine.map;

public class MapLoadType {
	public static final byte AUTO = 0;
	public static final byte NET = 1;
	public static final byte LOCAL = 2;
	
	public static byte getType(byte loadType){		
		return AUTO;
	}
	
	
}
