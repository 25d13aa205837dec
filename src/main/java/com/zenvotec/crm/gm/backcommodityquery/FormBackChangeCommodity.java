/*
 * Serializable holder for one product line on a return or exchange form. It has an id, box and
 * piece counts, prices and dates for the product, and a matching set of target fields. Prices and
 * dates are kept as strings and counts as ints, so no arithmetic or parsing happens here. Each
 * field has its own getter and setter with no checks, so nulls, zero and negative counts are
 * stored as given.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormBackChangeCommodity implements	 AppType, Serializable{
	
    private String mSmallPrice; // 单价
    private String mBigPrice;  // 箱价
    private String mProductDate; // 生产日期
    private String mRemark; // 备注
    private String mBackDate; // 过期日期
    private String mTargetBigPrice; // 目标箱价
    private String mTargetSmallPrice;  // 目标单价
    private int mId; // id
    private int mBigNum; // 箱数
    private int mSmallNum; // 件数
    private int mTargetId; // 目标id
    private int mTargetBigNum; // 目标箱数
    private int mTargetSmallNum; // 目标件数
    private String  mTargetProductDate; // 目标生产日期
   
    
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public String getProductDate() {
		return mProductDate;
	}
	public void setProductDate(String productDate) {
		this.mProductDate = productDate;
	}
	public String getBackDate() {
		return mBackDate;
	}
	public void setBackDate(String backDate) {
		this.mBackDate = backDate;
	}
	public int getBigNum() {
		return mBigNum;
	}
	public void setBigNum(int bigNum) {
		this.mBigNum = bigNum;
	}
	public int getSmallNum() {
		return mSmallNum;
	}
	public void setSmallNum(int smallNum) {
		 this.mSmallNum = smallNum;
	}
	public String getBigPrice() {
		return mBigPrice;
	}
	public void setBigPrice(String bigPrice) {
		this.mBigPrice = bigPrice;
	}
	public String getSmallPrice() {
		return mSmallPrice;
	}
	public void setSmallPrice(String smallPrice) {
		this.mSmallPrice = smallPrice;
	}
	public String getRemark() {
		return mRemark;
	}
	public void setRemark(String remark) {
		this.mRemark = remark;
	}
	/**
	 * The target fields mirror the id, counts, prices and product date above; nothing here links
	 * or checks the two sets against each other.
	 */
	public int getTargetId() {
		return mTargetId;
	}
	public void setTargetId(int targetId) {
		this.mTargetId = targetId;
	}
	public String getTargetProductDate() {
		return mTargetProductDate;
	}
	public void setTargetProductDate(String targetproductDate) {
		this.mTargetProductDate = targetproductDate;
	}
	public int getTargetBigNum() {
		return mTargetBigNum;
	}
	/**
	 * The setter for the target box count is named seTargetBigNum; callers must use that exact
	 * spelling.
	 */
	public void seTargetBigNum(int targetBigNum) {
		this.mTargetBigNum = targetBigNum;
	}
	public int getTargetSmallNum() {
		return mTargetSmallNum;
	}
	public void setTargetSmallNum(int targetSmallNum) {
		this.mTargetSmallNum = targetSmallNum;
	}
	public String getTargetBigPrice() {
		return mTargetBigPrice;
	}
	public void setTargetBigPrice(String targetBigPrice) {
		this.mTargetBigPrice = targetBigPrice;
	}
	public String getTargetSmallPrice() {
		return mTargetSmallPrice;
	}
	public void setTargetSmallPrice(String targetSmallPrice) {
		this.mTargetSmallPrice = targetSmallPrice;
	}
	@Override
	public String toString() {
		return "OrderDetail [mId=" + mId + ", mBigNum=" + mBigNum
				+ ", mSmallNum=" + mSmallNum + ", mBigPrice=" + mBigPrice
				+ ", mSmallPrice=" + mSmallPrice + "]";
	}
    
    
}
