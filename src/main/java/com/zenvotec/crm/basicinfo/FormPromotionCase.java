/*
 * Holds one promotion plan: a title, a date range, content, franchiser and channel lists, a
 * redemption mode and a status flag. It also carries three groups of parameters whose fields end
 * in 1, 2 or 3, which per the field comments serve display tasks, bottle-opening tasks and stack
 * settlement. All three groups sit side by side on every object, and no code here ties mMode to
 * which group is filled.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormPromotionCase implements AppType {

	private int mId;// 计划标识
	private String mTitle;// 标题
	/**
	 * Dates are kept as text; nothing here parses them or checks their order.
	 */
	private String mBeginDate;// 开始时间
	private String mEndDate;// 结束时间
	private String mContent;// 任务内容
	private String mFranchisers;// 经销商
	private String mChannels;// 品牌
	/**
	 * Starts at 0 and accepts any int.
	 */
	private int mFlag;// 状态标志(增、删、改、不动)

	/**
	 * Any int is stored, and 0 is the value before setMode is called; this class does not define
	 * what each mode means.
	 */
	private int mMode;// 兑奖模式

	// 陈列任务参数
	private String mCommodity1;
	private String mGift1;

	// 开瓶任务参数
	private String mCommodity2;// 商品
	private String mGift2;// 赠品
	/**
	 * The quantity is text, not a number, so callers must parse it themselves.
	 */
	private String mQuantity2;// 数量

	// 堆头结算参数
	private String mGrades3;// 档次
	/**
	 * The fixed, non-fixed and other gifts are three separate strings; none of them is derived
	 * from the grade list.
	 */
	private String mGift3;// 固定赠品
	private String mUnfixedGift3;// 非固定赠品
	private String mOtherGift3;// 其他赠品

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getBeginDate() {
		return mBeginDate;
	}

	public void setBeginDate(String mBeginDate) {
		this.mBeginDate = mBeginDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String mEndDate) {
		this.mEndDate = mEndDate;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public String getFranchisers() {
		return mFranchisers;
	}

	public void setFranchisers(String mFranchisers) {
		this.mFranchisers = mFranchisers;
	}

	public String getChannels() {
		return mChannels;
	}

	public void setChannels(String mChannels) {
		this.mChannels = mChannels;
	}

	public int getMode() {
		return mMode;
	}

	public void setMode(int mMode) {
		this.mMode = mMode;
	}

	public String getCommodity1() {
		return mCommodity1;
	}

	public void setCommodity1(String mCommodity1) {
		this.mCommodity1 = mCommodity1;
	}

	public String getGift1() {
		return mGift1;
	}

	public void setGift1(String mGift1) {
		this.mGift1 = mGift1;
	}

	public String getCommodity2() {
		return mCommodity2;
	}

	public void setCommodity2(String mCommodity2) {
		this.mCommodity2 = mCommodity2;
	}

	public String getGift2() {
		return mGift2;
	}

	public void setGift2(String mGift2) {
		this.mGift2 = mGift2;
	}

	public String getQuantity2() {
		return mQuantity2;
	}

	public void setQuantity2(String mQuantity2) {
		this.mQuantity2 = mQuantity2;
	}

	public String getGrades3() {
		return mGrades3;
	}

	public void setGrades3(String mGrades3) {
		this.mGrades3 = mGrades3;
	}

	public String getGift3() {
		return mGift3;
	}

	public void setGift3(String mGift3) {
		this.mGift3 = mGift3;
	}

	public String getUnfixedGift3() {
		return mUnfixedGift3;
	}

	public void setUnfixedGift3(String mUnfixedGift3) {
		this.mUnfixedGift3 = mUnfixedGift3;
	}

	public String getOtherGift3() {
		return mOtherGift3;
	}

	public void setOtherGift3(String mOtherGift3) {
		this.mOtherGift3 = mOtherGift3;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}
}
