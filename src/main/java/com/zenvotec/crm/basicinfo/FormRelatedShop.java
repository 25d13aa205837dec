/*
 * Pairs an id with an mIsMainMan int; both are 0 until set.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormRelatedShop implements AppType {
	private int mId;
	private int mIsMainMan;

	public int getId() {
		return mId;
	}

	public void setId(int mShopId) {
		this.mId = mShopId;
	}

	public int getIsMainMan() {
		return mIsMainMan;
	}

	/**
	 * Any int is accepted; nothing limits the value to 0 or 1.
	 */
	public void setIsMainMan(int mIsMainMan) {
		this.mIsMainMan = mIsMainMan;
	}
}
