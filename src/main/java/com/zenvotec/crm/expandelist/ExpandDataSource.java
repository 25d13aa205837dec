/*
 * Defines four public string constants naming kinds of data source.
 */
package com.zenvotec.crm.expandelist;

public class ExpandDataSource {
	public static String RIVAL="Rival";//竞品
	public static String PRIMARY="Primary";//枚举
	public static String COMMODITY="Commodity";//商品
	public static String USERCODE="UserCode";//业务员
}
