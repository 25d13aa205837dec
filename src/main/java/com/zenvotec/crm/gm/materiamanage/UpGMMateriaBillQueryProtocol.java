/*
 * Carries one material bill query's parameters: begin and end dates as yyyy-MM-dd strings, shop
 * name, state index and shop id, with plain unchecked accessors. MateriaManageActivity sets every
 * field except the shop id, which otherwise stays 0.
 */
package com.zenvotec.crm.gm.materiamanage;

public class UpGMMateriaBillQueryProtocol {
	private String 					mBeginDate;
	private String 					mEndDate;
	private String 					mShop;
	private int						mState;
	private int						mShopId;
	
	public String getBeginDate() {
		return mBeginDate;
	}

	public void setBeginDate(String beginDate) {
		mBeginDate = beginDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		mEndDate = endDate;
	}

	public String getShop() {
		return mShop;
	}

	public void setShop(String shop) {
		mShop = shop;
	}
	
	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public void setShopId(int mShopId) {
		this.mShopId = mShopId;
	}

	public int getShopId() {
		return mShopId;
	}
	
}
