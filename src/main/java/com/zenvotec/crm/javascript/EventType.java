/*
 * String names for the two script lifecycle events, start and finish.
 */
package com.zenvotec.crm.javascript;

public class EventType {
	public static final String INITEVENT = "InitEvent";// 初始化事件
	public static final String FINIEVENT = "FiniEvent";// 结束事件
}
