/*
 * Holds a snapshot of a shop's last route visit: the visit time, order and stock figures, memos,
 * and control and evaluation notes. It also carries a flag and a pass marker.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormRouteLastVisit implements AppType {
	private int mShopId;// 客户标识
	private String mVisitTime;// 上次拜访时间
	/**
	 * Order, stock, monthly sales and stock count figures are all text, not numbers, so any sum or
	 * comparison needs parsing by the caller. Every String field is null until set.
	 */
	private String mOrder;// 上次订货量

	private String mStock;// 本次进货量
	private String mMemo;// 其他事项
	private String mLastControl;// 终端控制

	/**
	 * Evaluation and control are separate free-text notes; no format is enforced on either here.
	 */
	private String mEvaluation;// 终端评估

	private String mMonthSaled;// 月销量

	private String mOrderMemo;// 订货备注
	private String mOrderType;// 订货类型
	private String mStockCount;// 库存数量

	/**
	 * Neither mFlag nor mIsPass is documented here; both start at 0, and their setters store any
	 * int.
	 */
	private int mFlag;

	private int mIsPass;

	public int getShopId() {
		return mShopId;
	}

	/**
	 * The int shop id is the only link to a shop; no shop object is held.
	 */
	public void setShopId(int mShopId) {
		this.mShopId = mShopId;
	}

	public String getVisitTime() {
		return mVisitTime;
	}

	public void setVisitTime(String mVisitTime) {
		this.mVisitTime = mVisitTime;
	}

	public String getOrder() {
		return mOrder;
	}

	public void setOrder(String mOrder) {
		this.mOrder = mOrder;
	}

	public String getStock() {
		return mStock;
	}

	public void setStock(String mStock) {
		this.mStock = mStock;
	}

	public String getMemo() {
		return mMemo;
	}

	public void setMemo(String mMemo) {
		this.mMemo = mMemo;
	}

	public String getLastControl() {
		return mLastControl;
	}

	public void setLastControl(String lastControl) {
		this.mLastControl = lastControl;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}
	
	public int getIsPass() {
		return mIsPass;
	}

	public void setIsPass(int mIsPass) {
		this.mIsPass = mIsPass;
	}

	public String getEvaluation() {
		return mEvaluation;
	}

	public void setEvaluation(String mEvaluation) {
		this.mEvaluation = mEvaluation;
	}

	public String getMonthSaled() {
		return mMonthSaled;
	}

	public void setMonthSaled(String mMonthSaled) {
		this.mMonthSaled = mMonthSaled;
	}

	public String getOrderMemo() {
		return mOrderMemo;
	}

	public void setOrderMemo(String mOrderMemo) {
		this.mOrderMemo = mOrderMemo;
	}

	public String getOrderType() {
		return mOrderType;
	}

	public void setOrderType(String mOrderType) {
		this.mOrderType = mOrderType;
	}

	public String getStockCount() {
		return mStockCount;
	}

	public void setStockCount(String mStockCount) {
		this.mStockCount = mStockCount;
	}
}
