/*
 * Holds one temporary visit record for a customer shop: full and short names, address, customer
 * ID, next visit time, a flag for whether shop information must be collected (0 no, 1 yes), supply
 * mode, shop code and a third-party code. It is a plain Serializable bean with a fixed
 * serialVersionUID. Each accessor reads or writes its field directly with no checks, so strings
 * may be null and ints default to 0.
 */
package com.zenvotec.crm.visit.mdbf;

import java.io.Serializable;

public class TempVisitRecCls implements Serializable{
	/**
	 * 临时表数据实体
	 */
	private static final long serialVersionUID = -2479648910448418562L;
	private String mCusName;//客户名称
	private String mShortName;//客户简称
	private String mAddress;//详细地址
	private int mCusID; //商店编号
	private String mNextVisitTime;//下次拜访时间 
	private int IsNeedCollectShopInfo; //是否采集门店信息  0:否    1：是
	private int mSupplyMode;//供货模式
	private String mCodeName;//门店编号
	private String mCPCode;//第三方编号
	
	public int getIsNeedCollectShopInfo() {
		return IsNeedCollectShopInfo;
	}


	public void setIsNeedCollectShopInfo(int isNeedCollectShopInfo) {
		IsNeedCollectShopInfo = isNeedCollectShopInfo;
	}


	public String getCusName() {
		return mCusName;
	}


	public void setCusName(String cusName) {
		this.mCusName = cusName;
	}


	public String getShortName() {
		return mShortName;
	}


	public void setShortName(String shortName) {
		this.mShortName = shortName;
	}


	public String getAddress() {
		return mAddress;
	}


	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}


	public int getCusID() {
		return mCusID;
	}


	public void setCusID(int mCusID) {
		this.mCusID = mCusID;
	}

	public String getNextVisitTime() {
		return mNextVisitTime;
	}


	public void setNextVisitTime(String mNextVisitTime) {
		this.mNextVisitTime = mNextVisitTime;
	}


	public int getSupplyMode() {
		return mSupplyMode;
	}


	public void setSupplyMode(int supplyMode) {
		this.mSupplyMode = supplyMode;
	}


	/**
	 * The getter for mCodeName is named getmCodeName, while its setter is named setCodeName.
	 */
	public String getmCodeName() {
		return mCodeName;
	}


	public void setCodeName(String mCodeName) {
		this.mCodeName = mCodeName;
	}
	
	public String getCPCode() {
		return mCPCode;
	}


	public void setCPCode(String CPCode) {
		this.mCPCode = CPCode;
	}
	
}
