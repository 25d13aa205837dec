/*
 * Marks one shop in a visit list with an ignore flag and start time text, held in plain fields
 * with getters and setters.
 */
package com.zenvotec.crm.basicinfo;

public class FormVisitedShop {
	private int ShopID;
	private int IsIgnore;
	private String startTime;
	
	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public int getIsIgnore() {
		return IsIgnore;
	}

	public void setIsIgnore(int isIgnore) {
		IsIgnore = isIgnore;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}
}
