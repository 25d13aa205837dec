/*
 * Lists the column kinds a defined table can have, and turns the type names found in table
 * definitions into those kinds through getType. Any name that matches none of the eleven known
 * names becomes NOVALUE, so callers always get a non-null constant back.
 */
package com.zenvotec.crm.visit.definedtable;

public enum ColumnType {
	COMMODITY,          //{商品}
	NUMBER,             //{数字}
	RATEBOX,            //{商品选择多选框+数量}
	LINKROW,            //{链接该行}
	COMPUTEROW,         //{计算该行}
	UCBOX,              //{是或否}
	BRAND,              //{品牌}
	TEXTBOX,            //{陈列，多行}
	ABNORMALPRICE,      //{异常价格}
	SHOPCOMMODITY,      //{门店的商品}
	TOGGLEBUTTON,       //{切换按钮}
	/**
	 * NOVALUE is never named by a type string; getType returns it for anything it does not
	 * recognise.
	 */
	NOVALUE;            //{空值}
	/**
	 * These exact, case-sensitive strings are the only names getType accepts. The enum has no name
	 * string for NOVALUE.
	 */
	private static String COLUMN_TYPE_COMMODITY = "Commodity";
	private static String COLUMN_TYPE_NUMBER = "Number";
	private static String COLUMN_TYPE_LINKROW = "LinkRow";
	private static String COLUMN_TYPE_RATEBOX = "RateBox";
	private static String COLUMN_TYPE_COMPUTEROW = "ComputeRow";
	private static String COLUMN_TYPE_UCBOX = "UCBox";
	private static String COLUMN_TYPE_BRAND = "Brand";
	private static String COLUMN_TYPE_TEXTBOX = "TextBox";
	private static String COLUMN_TYPE_ABNORMALPRICE = "AbnormalPrice";
	private static String COLUMN_TYPE_SHOPCOMMODITY = "ShopCommodity";
	private static String COLUMN_TYPE_TOGGLEBUTTON = "ToggleButton";
	
	/**
	 * Each test calls equals on the constant rather than on typeName, so a null name falls through
	 * to NOVALUE without an exception. Matching is case-sensitive: "Number" gives NUMBER, but
	 * "number" gives NOVALUE.
	 */
	public static ColumnType getType(String typeName) {
		ColumnType ct;
		if(COLUMN_TYPE_ABNORMALPRICE.equals(typeName)) {
			ct = ABNORMALPRICE;
		} else if(COLUMN_TYPE_BRAND.equals(typeName)) {
			ct = BRAND;
		}  else if(COLUMN_TYPE_COMMODITY.equals(typeName)) {
			ct = COMMODITY;
		}  else if(COLUMN_TYPE_COMPUTEROW.equals(typeName)) {
			ct = COMPUTEROW;
		} else if(COLUMN_TYPE_LINKROW.equals(typeName)) {
			ct = LINKROW;
		} else if(COLUMN_TYPE_NUMBER.equals(typeName)) {
			ct = NUMBER;
		} else if(COLUMN_TYPE_RATEBOX.equals(typeName)) {
			ct = RATEBOX;
		} else if(COLUMN_TYPE_SHOPCOMMODITY.equals(typeName)) {
			ct =SHOPCOMMODITY;
		} else if(COLUMN_TYPE_TEXTBOX.equals(typeName)) {
			ct = TEXTBOX;
		} else if(COLUMN_TYPE_TOGGLEBUTTON.equals(typeName)) {
			ct = TOGGLEBUTTON;
		} else if(COLUMN_TYPE_UCBOX.equals(typeName)) {
			ct = UCBOX;
		} else {
			ct = NOVALUE;
		}
		return ct;
	}
}
