/*
 * Holds one shop's entry under a material plan as serializable mutable fields with plain
 * accessors. It links the plan id and the shop id and name, and carries an address, a date range,
 * an apply time, a template and two status ints.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormDefinedShopMaterial implements AppType, Serializable {
	
	/**
	 * Pinned so that serialized entries keep matching this class rather than relying on a computed
	 * default ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id
	 */
	private int mId;
	/**
	 * 计划标识
	 */
	private int mCaseId;
	/**
	 * 陈列登记品名
	 */
	private String mName;
	/**
	 * 门店id
	 */
	private int mShopId;
	/**
	 * 起始时间
	 */
	private String mBeginDate;
	/**
	 * 结束时间
	 */
	private String mEndDate;
	/**
	 * 摆放标志
	 */
	private int mFlag;
	/**
	 * 领取时间
	 */
	private String mApplyTime;
	/**
	 * 执行状态
	 */
	private int mExecState = 0;
	/**
	 * 门店
	 */
	private String mShopName;
	/**
	 * 地址
	 */
	private String mAddress;
	/**
	 * 自定义模板
	 */
	private String mDefined;
	/**
	 * 编辑保存后的在通里的状态
	 */
	private int mState;
	
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public int getCaseId() {
		return mCaseId;
	}
	public void setCaseId(int mCaseId) {
		// The plan is referenced by its int id only; no plan object is held here.
		this.mCaseId = mCaseId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getShopId() {
		return mShopId;
	}
	public void setShopId(int mShopId) {
		this.mShopId = mShopId;
	}
	public String getBeginDate() {
		return mBeginDate;
	}
	public void setBeginDate(String mBeginDate) {
		// Begin and end dates are plain text; nothing parses them or checks that the begin date
		// comes before the end date.
		this.mBeginDate = mBeginDate;
	}
	public String getEndDate() {
		return mEndDate;
	}
	public void setEndDate(String mEndDate) {
		this.mEndDate = mEndDate;
	}
	public int getFlag() {
		return mFlag;
	}
	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}
	public String getApplyTime() {
		return mApplyTime;
	}
	public void setApplyTime(String applyTime) {
		this.mApplyTime = applyTime;
	}
	public String getShopName() {
		return mShopName;
	}
	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		this.mAddress = address;
	}
	public String getDefined() {
		return mDefined;
	}
	public void setDefined(String mDefined) {
		this.mDefined = mDefined;
	}
	public int getState() {
		return mState;
	}
	public void setState(int state) {
		// mState and mExecState are separate values with separate accessors. mState starts at 0
		// implicitly and mExecState through its initializer, so both read 0 before any call.
		this.mState = state;
	}
	public int getExecState() {
		return mExecState;
	}
	public void setExecState(int execState) {
		this.mExecState = execState;
	}
	
}
