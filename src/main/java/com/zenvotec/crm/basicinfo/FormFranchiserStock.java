/*
 * Holds one distributor's stock of one commodity: distributor ID, commodity ID, quantity, unit and
 * ratio.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 经销商库存
 */
public class FormFranchiserStock implements AppType {
	private int mFranchiserID;
	private int mCID;	// 商品ID
	/**
	 * The quantity, unit and ratio are stored as given. No unit conversion uses the ratio here,
	 * and a ratio of 0 is accepted.
	 */
	private int mStock;
	private String mUnit = "";
	private int mRatio;

	public int getFranchiserID() {
		return mFranchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		this.mFranchiserID = franchiserID;
	}

	public int getCID() {
		return mCID;
	}

	public void setCID(int cID) {
		this.mCID = cID;
	}

	public int getStock() {
		return mStock;
	}

	public void setStock(int stock) {
		this.mStock = stock;
	}

	public String getUnit() {
		return mUnit;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}

	public int getRatio() {
		return mRatio;
	}

	public void setRatio(int ratio) {
		this.mRatio = ratio;
	}
}
