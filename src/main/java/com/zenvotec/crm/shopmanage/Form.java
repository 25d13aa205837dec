/*
 * Holds the shop id, customer name, contact and review record id returned when a shop is added or
 * modified.
 */
package com.zenvotec.crm.shopmanage;

/**
 * Form part of a shop add or modify reply (AddNewShopAckInfo).
 */
public class Form {
	/**
	 * The fields start with capitals, but the accessors follow bean naming and give properties
	 * such as shopID.
	 */
	private int ShopID;
	private String CustomerName;
	private String LinkMan;
	private int CheckRecordID;

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getLinkMan() {
		return LinkMan;
	}

	public void setLinkMan(String linkMan) {
		LinkMan = linkMan;
	}

	public int getCheckRecordID() {
		return CheckRecordID;
	}

	public void setCheckRecordID(int checkRecordID) {
		CheckRecordID = checkRecordID;
	}
}
