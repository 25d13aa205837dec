/*
 * Describes one fee attached to a shop: its type, name, amount, date range and requirement, plus
 * an operation flag and the owning shop id. All accessors store and return fields as given, with
 * no checks or conversions.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormShopFee implements AppType{
	private int mId;
	private String mType;			//费用类型
	private String mName;			//费用名称
	/**
	 * The amount is kept as text, so any arithmetic needs parsing first and no numeric format is
	 * enforced here.
	 */
	private String mMoney;			//费用金额
	/**
	 * Both dates are strings; nothing here checks that the begin date precedes the end date.
	 */
	private String mBeginDate;		//费用开始日期
	private String mEndDate;		//费用结束日期
	private String mDemand;		//执行要求
	private int mFlag;				//操作标志 ADE	
	private int mShopId;            //门店id
	
	public int getId() {
		return mId;
	}
	
	public void setId(int id) {
		this.mId = id;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setType(String type) {
		this.mType = type;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getMoney() {
		return mMoney;
	}
	
	public void setMoney(String money) {
		this.mMoney = money;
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
	
	public String getDemand() {
		return mDemand;
	}
	
	public void setDemand(String demand) {
		this.mDemand = demand;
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
