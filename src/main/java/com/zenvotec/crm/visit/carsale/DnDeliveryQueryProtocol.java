/*
 * Plain data holder for one delivery bill record, with an id, type, status, shop, return flag,
 * bill and delivery dates, order number and commodity. Money values such as amount, paid, advance
 * and discounts are kept as strings, so callers parse them. Each field has a getter and setter
 * that store the value as given, with no checks. It is Serializable, so records can be passed in
 * Intent extras or Bundles.
 */
package com.zenvotec.crm.visit.carsale;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class DnDeliveryQueryProtocol implements  AppType, Serializable {

	/**
	 * Java serialization checks this value, so changing it breaks reading objects that were
	 * serialized with the old value.
	 */
	private static final long serialVersionUID = 5817648090036030334L;
	private int mId ;
	private int mType;//单据类型
	private String mAccount;//金额
	private String mFactAccount;//支付金额
	private String mPaid;//应付货款
	private String mAdvancePaid;//应付预收款
	private String mNo;//单据号
	private int status;
	private int mShopId;
	private int mIsBack;
	private String mDiscount;
	private String mCurrentDiscount;
	private String mCurrentPaid;
	private String mBillDate;
	private String mCommodity;
	private String mDeliverDate;
	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		mShopId = shopId;
	}

	public  void setId(int id) {
		mId = id;
	}
	
	public  int getId() {
		return mId;
	}
	
	public  int getType() {
		return mType;
	}

	public  void setType(int type) {
		mType = type;
	}
	
	public  String getBillDate() {
		return mBillDate;
	}

	public  void setBillDate(String date) {
		mBillDate = date;
	}
	
	public  void setStatus(int stat) {
		status = stat;
	}
	
	public  int getStatus() {
		return status;
	}

	public  void setAccount(String account) {
		mAccount = account;
	}
	
	public  String getAccount() {
		return mAccount;
	}

	public  void setFactAccount(String factAccount) {
		mFactAccount = factAccount;
	}
	
	public  String getFactAccount() {
		return mFactAccount;
	}

	public  void setPaid(String paid) {
		mPaid = paid;
	}
	
	public  String getPaid() {
		return mPaid;
	}

	public  void setDiscount(String mDiscout) {
		this.mDiscount = mDiscout;
	}
	
	public  String getDiscount() {
		return mDiscount;
	}

	public  void setNo(String mOrderNo) {
		this.mNo = mOrderNo;
	}
	
	public  String getNo() {
		return mNo;
	}

	public  void setCurrentPaid(String mCurrentPaid) {
		this.mCurrentPaid = mCurrentPaid;
	}
	
	public  String getCurrentPaid() {
		return mCurrentPaid;
	}

	public  String getCurrentDiscount() {
		return mCurrentDiscount;
	}

	public  void setCurrentDiscount(String mCurrentDiscount) {
		this.mCurrentDiscount = mCurrentDiscount;
	}

	public  void setAdvancePaid(String mAdvancePaid) {
		this.mAdvancePaid = mAdvancePaid;
	}
	
	public  String getAdvancePaid() {
		return mAdvancePaid;
	}
	
	public  void setCommodity(String mCommodity) {
		this.mCommodity = mCommodity;
	}
	
	public  String getCommodity() {
		return mCommodity;
	}

	public  void setDeliverDate(String mDeliverDate) {
		this.mDeliverDate = mDeliverDate;
	}
	
	public  String getDeliverDate() {
		return mDeliverDate;
	}

	public void setIsBack(int mIsBack) {
		this.mIsBack = mIsBack;
	}

	public int getIsBack() {
		return mIsBack;
	}
}
