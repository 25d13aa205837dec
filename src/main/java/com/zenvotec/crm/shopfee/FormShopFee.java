/*
 * Holds one shop fee as plain fields, used both when a fee query reply is read and when a fee is
 * added or changed. Strings start empty and ints at 0, and nothing converts between the money text
 * and a number.
 */
package com.zenvotec.crm.shopfee;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 门店费用（费用查询回应的一项，也是新增/修改费用时上传的内容）
 */
public class FormShopFee implements Serializable, AppType {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after the class changes, as long
	 * as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int mId;
	private int mShopId;				//门店id
	private String mShopName = "";		//门店名称
	private int mFeeType;				//费用类型id
	private String mFeeTypeName = "";	//费用类型名称
	/**
	 * The amount is kept as text, so formatting and parsing a value such as "12.50" are left to
	 * the code that writes or reads it.
	 */
	private String mMoney = "";			//费用金额
	private String mBeginDate = "";		//开始日期
	private String mEndDate = "";		//结束日期
	private String mRemark = "";		//备注
	private int mFeeStatus;				//状态 0未提交 1已申请(待审核) 2审批通过 3审批驳回 4执行通过

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		mShopId = shopId;
	}

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String shopName) {
		mShopName = shopName;
	}

	public int getFeeType() {
		return mFeeType;
	}

	public void setFeeType(int feeType) {
		mFeeType = feeType;
	}

	public String getFeeTypeName() {
		return mFeeTypeName;
	}

	public void setFeeTypeName(String feeTypeName) {
		mFeeTypeName = feeTypeName;
	}

	public String getMoney() {
		return mMoney;
	}

	public void setMoney(String money) {
		mMoney = money;
	}

	public String getBeginDate() {
		return mBeginDate;
	}

	public void setBeginDate(String beginDate) {
		mBeginDate = beginDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		mEndDate = endDate;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		mRemark = remark;
	}

	public int getFeeStatus() {
		return mFeeStatus;
	}

	public void setFeeStatus(int feeStatus) {
		mFeeStatus = feeStatus;
	}
}
