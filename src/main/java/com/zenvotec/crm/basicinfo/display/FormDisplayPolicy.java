/*
 * Display policy record: a title, begin and end dates held as strings, and the channel,
 * franchiser, commodity and demand text. It also holds display days, type and position, payment
 * and gift type, a money amount, award text, put and total shop counts, a remark and a flag. Each
 * field is a plain value with no validation. Strings start as "" and ints at 0.
 */
package com.zenvotec.crm.basicinfo.display;

import com.zenvotec.framework.common.AppType;

/**
 * 陈列政策
 */
public class FormDisplayPolicy implements AppType {
	private int mPolicyId;
	private String mTitle = "";
	/**
	 * Stored verbatim; nothing here parses these values or checks that begin comes before end.
	 */
	private String mBegin = "";
	private String mEnd = "";
	private String mChannel = "";
	private String mFranchiser = "";
	private String mCommodity = "";
	private String mDemand = "";
	private int mDisplayDays;
	private String mDisplayType = "";
	private String mPosition = "";
	private int mPayType;
	private int mGiftType;
	/**
	 * Money is an int here, while the display register record keeps its money as a String, so
	 * copying between the two needs a conversion such as String.valueOf or Integer.parseInt.
	 */
	private int mMoney;
	/**
	 * Free-text award description kept next to the numeric gift type and money; neither is derived
	 * from the other.
	 */
	private String mStrAward = "";
	/**
	 * Put and total shop counts are set separately, and nothing here keeps the put count at or
	 * below the total.
	 */
	private int mPutShop;
	private int mTotalShop;
	private String mRemark = "";
	private int mFlag;

	public void setPolicyId(int policyId) {
		this.mPolicyId = policyId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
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

	public void setChannel(String channel) {
		this.mChannel = channel;
	}

	public void setFranchiser(String franchiser) {
		this.mFranchiser = franchiser;
	}

	public String getCommodity() {
		return mCommodity;
	}

	public void setCommodity(String commodity) {
		this.mCommodity = commodity;
	}

	public String getDemand() {
		return mDemand;
	}

	public void setDemand(String demand) {
		this.mDemand = demand;
	}

	public int getDisplayDays() {
		return mDisplayDays;
	}

	public void setDisplayDays(int displayDays) {
		this.mDisplayDays = displayDays;
	}

	public String getDisplayType() {
		return mDisplayType;
	}

	public void setDisplayType(String displayType) {
		this.mDisplayType = displayType;
	}

	public String getPosition() {
		return mPosition;
	}

	public void setPosition(String position) {
		this.mPosition = position;
	}

	public int getPayType() {
		return mPayType;
	}

	public void setPayType(int payType) {
		this.mPayType = payType;
	}

	public int getGiftType() {
		return mGiftType;
	}

	public void setGiftType(int giftType) {
		this.mGiftType = giftType;
	}

	public int getMoney() {
		return mMoney;
	}

	public void setMoney(int money) {
		this.mMoney = money;
	}

	public String getStrAward() {
		return mStrAward;
	}

	public void setStrAward(String strAward) {
		this.mStrAward = strAward;
	}

	public void setPutShop(int putShop) {
		this.mPutShop = putShop;
	}

	public void setTotalShop(int totalShop) {
		this.mTotalShop = totalShop;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
