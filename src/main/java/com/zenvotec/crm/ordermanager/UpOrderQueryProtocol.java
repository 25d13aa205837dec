/*
 * Holds the criteria for an order query: a begin and end date, a shop name and id, a state code
 * and a product name. The fields are read and written through plain accessors.
 */
package com.zenvotec.crm.ordermanager;

public class UpOrderQueryProtocol {
	private String mBeginDate;
	private String mEndDate;
	private String mShop;
	private int    mState;
	private int    mShopId;
	private String mProductName;
	
	public String getBeginDate() {
		return mBeginDate;
	}
	public void setBeginDate(String beginDate) {
		this.mBeginDate = beginDate;
	}
	public String getEndDate() {
		return mEndDate;
	}
	public void setEndDate(String endDate) {
		this.mEndDate = endDate;
	}
	public String getShop() {
		return mShop;
	}
	public void setShop(String shop) {
		this.mShop = shop;
	}
	public int getState() {
		return mState;
	}
	public void setState(int state) {
		this.mState = state;
	}
	public void setShopId(int mShopId) {
		this.mShopId = mShopId;
	}
	public int getShopId() {
		return mShopId;
	}
	/**
	 * No setter for the product name is shown, so it keeps its default null.
	 */
	public String getProductName() {
		return mProductName;
	}

}
