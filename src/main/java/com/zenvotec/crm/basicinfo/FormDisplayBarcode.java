/*
 * Pairs a shop's id with a barcode and a flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormDisplayBarcode implements AppType {
	private int mShopId;
	private String mBarcode;
	private int mFlag;

	/**
	 * getId and setId read and write mShopId; there is no separate id field.
	 */
	public int getId() {
		return mShopId;
	}

	public void setId(int mId) {
		this.mShopId = mId;
	}

	public String getBarcode() {
		return mBarcode;
	}

	public void setBarcode(String mBarcode) {
		this.mBarcode = mBarcode;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}

}
