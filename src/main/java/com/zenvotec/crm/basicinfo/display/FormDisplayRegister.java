/*
 * Display registration record that links a shop to a display policy by policy id. It also holds
 * the registration period, gift type, money, award text, a state and a flag, with plain accessors.
 */
package com.zenvotec.crm.basicinfo.display;

import com.zenvotec.framework.common.AppType;

/**
 * 陈列登记
 */
public class FormDisplayRegister implements AppType {
	private int mRegisterId;
	private int mPolicyId;
	private int mShopId;
	private String mBegin = "";
	private String mEnd = "";
	private int mGiftType;
	/**
	 * Money is a String here, unlike the int money of the display policy record, so copying it
	 * between the two needs a conversion such as String.valueOf.
	 */
	private String mMoney = "";
	private String mStrAward = "";
	/**
	 * State and flag are separate ints that both default to 0, and nothing here ties one to the
	 * other.
	 */
	private int mState;
	private int mFlag;

	public void setRegisterId(int registerId) {
		this.mRegisterId = registerId;
	}

	public int getPolicyId() {
		return mPolicyId;
	}

	public void setPolicyId(int policyId) {
		this.mPolicyId = policyId;
	}

	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}

	public String getBegin() {
		return mBegin;
	}

	public void setBegin(String begin) {
		this.mBegin = begin;
	}

	public String getEnd() {
		return mEnd;
	}

	public void setEnd(String end) {
		this.mEnd = end;
	}

	public int getGiftType() {
		return mGiftType;
	}

	public void setGiftType(int giftType) {
		this.mGiftType = giftType;
	}

	public String getMoney() {
		return mMoney;
	}

	public void setMoney(String money) {
		this.mMoney = money;
	}

	public String getStrAward() {
		return mStrAward;
	}

	public void setStrAward(String strAward) {
		this.mStrAward = strAward;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
