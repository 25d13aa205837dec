/*
 * Read-only record of one display registration made during a visit: visit, register, policy and
 * shop ids, begin and end, gift type, money and award text, and a state. Only getters are
 * declared, so nothing in this class changes a value. Strings start empty and ints start at 0.
 */
package com.zenvotec.crm.visit.display;

import com.zenvotec.framework.common.AppType;

/**
 * 拜访中的陈列登记
 */
public class WorkDisplayRegister implements AppType {
	private String mVisitId = "";
	private int mRegisterId;
	private int mPolicyId;
	private int mShopId;
	private String mBegin = "";
	private String mEnd = "";
	private int mGiftType;
	private String mMoney = "";
	private String mStrAward = "";
	private int mState;

	public String getVisitId() {
		return mVisitId;
	}

	public int getRegisterId() {
		return mRegisterId;
	}

	public int getPolicyId() {
		return mPolicyId;
	}

	public int getShopId() {
		return mShopId;
	}

	public String getBegin() {
		return mBegin;
	}

	public String getEnd() {
		return mEnd;
	}

	public int getGiftType() {
		return mGiftType;
	}

	public String getMoney() {
		return mMoney;
	}

	public String getStrAward() {
		return mStrAward;
	}

	public int getState() {
		return mState;
	}
}
