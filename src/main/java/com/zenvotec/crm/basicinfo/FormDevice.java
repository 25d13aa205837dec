/*
 * Holds one piece of shop equipment: the owning shop, the device's name, asset code and model, its
 * begin and end dates, and its factory serial number and date. It also carries three ints (flag,
 * chosen, maintained) and a reason text. Every string defaults to empty and every int to 0. Values
 * are stored exactly as set, with no parsing or validation.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 门店设备
 */
public class FormDevice implements AppType {
	private int mId;
	/**
	 * The shop ID and shop name are kept side by side. Changing one does not update the other.
	 */
	private int mShopId;
	private String mShopName = "";
	private String mName = "";
	private String mCode = "";	// 资产编码
	private String mModel = "";	// 型号
	/**
	 * Dates are plain strings. Nothing here parses them or checks that the begin date precedes the
	 * end date.
	 */
	private String mBeginDate = "";
	private String mEndDate = "";
	private String mProductCode = "";	// 出厂编号
	private String mProductDate = "";	// 出厂日期
	/**
	 * Unlike most records in this package, no flag value is documented here.
	 */
	private int mFlag;
	/**
	 * Choice and maintenance states are ints, not booleans, and any int value is accepted.
	 */
	private int mIsChoose;
	private int mIsMaintain;
	/**
	 * Free text that defaults to empty.
	 */
	private String mReason = "";

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		this.mModel = model;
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

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String productCode) {
		this.mProductCode = productCode;
	}

	public String getProductDate() {
		return mProductDate;
	}

	public void setProductDate(String productDate) {
		this.mProductDate = productDate;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getIsChoose() {
		return mIsChoose;
	}

	public void setIsChoose(int isChoose) {
		this.mIsChoose = isChoose;
	}

	public int getIsMaintain() {
		return mIsMaintain;
	}

	public void setIsMaintain(int isMaintain) {
		this.mIsMaintain = isMaintain;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		this.mReason = reason;
	}
}
