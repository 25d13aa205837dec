/*
 * Plain holder pairing a list of FormShopDetailQuery entries with two integers, mLastOrder and
 * mLastMemo, exposed through getters and setters with no logic of its own.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class ShopDetailObj implements AppType {
	private List<FormShopDetailQuery> mDetail;
	private int mLastOrder;
	private int mLastMemo;
	public List<FormShopDetailQuery> getDetail() {
		return mDetail;
	}
	public void setDetail(List<FormShopDetailQuery> mDetail) {
		this.mDetail = mDetail;
	}
	public int getLastOrder() {
		return mLastOrder;
	}
	public void setLastOrder(int mLastOrder) {
		this.mLastOrder = mLastOrder;
	}
	public int getLastMemo() {
		return mLastMemo;
	}
	public void setLastMemo(int mLastMemo) {
		this.mLastMemo = mLastMemo;
	}
	
}
