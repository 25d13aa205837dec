/*
 * Holds one gift item of an order (name, quantity, distributor, promotion plan id, gift id and
 * detail id) with plain getters and setters. It implements AppType and Serializable so it can
 * travel with other order data.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/** 其他赠品 */
public class OrderOtherGift implements AppType, Serializable{

	private String mName;		//赠品名称
	private int mNum;			//赠品数量
	private int mFranchiser;	//配送商
	private int mPromotionId;	//促销分案Id
	private int mId;		//赠品id
	private int mItemId;	//明细id
	
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getNum() {
		return mNum;
	}
	public void setNum(int mNum) {
		this.mNum = mNum;
	}
	public int getFranchiser() {
		return mFranchiser;
	}
	public void setFranchiser(int mFranchiser) {
		this.mFranchiser = mFranchiser;
	}
	public void setPromotionId(int mPromotionId) {
		this.mPromotionId = mPromotionId;
	}
	public int getPromotionId() {
		return mPromotionId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public int getId() {
		return mId;
	}
	public void setItemId(int mItemId) {
		this.mItemId = mItemId;
	}
	public int getItemId() {
		return mItemId;
	}
	/**
	 * Prints only the name, quantity and franchiser; the three ids are left out of the text.
	 */
	@Override
	public String toString() {
		return "OrderOtherGift [mName=" + mName + ", mNum=" + mNum
				+ ",mFranchiser=" + mFranchiser + "]";
	}
	
}
