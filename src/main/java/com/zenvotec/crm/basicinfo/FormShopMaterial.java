/*
 * Describes one material entry for a shop: scale, category, quantity, date range, state, discount
 * rate, amount and returned amount, plus an operation flag and the owning shop id. Accessors only
 * store and return values, and no amount is derived from another.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormShopMaterial implements AppType{
	private int mId;
	private String mScale;			//规模
	private String mItem;			//类别
	/**
	 * Quantity and both money fields are text, so any sum or comparison needs parsing first.
	 */
	private String mQuantity;		//数量
	private String mBeginDate;		//开始日期
	/**
	 * No check here that the end date follows the begin date.
	 */
	private String mEndDate;		//结束日期
	private int mState;			//状态
	/**
	 * Whole numbers only; nothing here derives mMoney or mBackMoney from it, so the three values
	 * can disagree.
	 */
	private int mRate;				//折扣率
	private String mMoney;			//金额
	private String mBackMoney;		//返还金额
	private int mFlag;				//操作标志 ADE	
	private int mShopId;            //门店id
	
	public int getId() {
		return mId;
	}
	
	public void setId(int id) {
		this.mId = id;
	}
	
	public String getScale() {
		return mScale;
	}
	
	public void setScale(String scale) {
		this.mScale = scale;
	}
	
	public String getItem() {
		return mItem;
	}
	
	public void setItem(String item) {
		this.mItem = item;
	}
	
	public String getQuantity() {
		return mQuantity;
	}
	
	public void setQuantity(String quantity) {
		this.mQuantity = quantity;
	}
	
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
	
	public int getState() {
		return mState;
	}
	
	public void setState(int state) {
		this.mState = state;
	}
	
	public int getRate() {
		return mRate;
	}
	
	public void setRate(int rate) {
		this.mRate = rate;
	}
	
	public String getMoney() {
		return mMoney;
	}
	
	public void setMoney(String money) {
		this.mMoney = money;
	}
	
	public String getBackMoney() {
		return mBackMoney;
	}
	
	public void setBackMoney(String backMoney) {
		this.mBackMoney = backMoney;
	}
	
	public int getFlag() {
		return mFlag;
	}
	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	
	public int getShopId() {
		return mShopId;
	}
	
	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}
	
}
