/*
 * Holds one visit record as a shop id, a shop name, date and time strings and an int visit state,
 * set and read through plain accessors.
 */
package com.zenvotec.crm.tools;

import com.zenvotec.framework.common.AppType;

/**
 * 拜访记录：门店、日期、时间和拜访状态
 */
public class FormVisitedRecord implements AppType {
	private int ShopID;
	private String Date;
	private String ShopName;
	private String Time;
	/**
	 * The visit state is stored as any int; this class defines no codes for it.
	 */
	private int VisitState;

	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public int getVisitState() {
		return VisitState;
	}
	public void setVisitState(int visitState) {
		VisitState = visitState;
	}
}
