package com.zenvotec.map.utils;

/**
 * 描述画线的类型，针对报警上报线报警专用。
 */
public enum MapLineType {

	/**
	 * Declaration order fixes the ordinals: TWOPOINT is 0 and MULTIPOINT is 1.
	 */
	TWOPOINT, // 由两点画成的线。
	MULTIPOINT; // 由多点画成的线。
}
