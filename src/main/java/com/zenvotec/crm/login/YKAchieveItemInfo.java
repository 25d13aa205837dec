/*
 * Holds a user's usage, visit and order figures, each with a rank, taken from the "YK_Achieve"
 * object of the login reply. Rates are kept as the strings the server sent. Counts and ranks are
 * ints, and they are 0 when their keys are absent because the parser uses optInt. The fixed
 * serialVersionUID of 1 lets saved instances deserialize only while the field layout stays
 * compatible.
 */
package com.zenvotec.crm.login;

import java.io.Serializable;

/**
 * YK达成信息
 */
public class YKAchieveItemInfo implements Serializable {
	
	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	
	// 用户使用率
	private String mUseRate;
	// 用户使用率排名
	private int mUseRateNo;
	// 本月到访
	private int mVisits;
	// 到访达成率/到访目标
	private String mVisitsRate;
	// 到访排名
	private int mVisitRateNo;
	// 本月订单
	private int mOrders;
	// 订单达成率/订单目标
	private String mOrdersRate;
	// 订单排名
	private int mOrdersNo;
	
	public String getUseRate() {
		return mUseRate;
	}

	public void setUseRate(String useRate) {
		// Filled from "UseRate" with optString, so it is an empty string rather than null when the
		// key is missing.
		this.mUseRate = useRate;
	}

	public int getUseRateNo() {
		return mUseRateNo;
	}

	public void setUseRateNo(int useRateNo) {
		this.mUseRateNo = useRateNo;
	}
	public int getVisits() {
		return mVisits;
	}

	public void setVisits(int visits) {
		this.mVisits = visits;
	}

	public String getVisitsRate() {
		return mVisitsRate;
	}

	public void setVisitsRate(String VisitsRate) {
		// Backs getVisitsRate and is filled from the "VisitsRate" key.
		this.mVisitsRate = VisitsRate;
	}
	public int getVisitRateNo() {
		return mVisitRateNo;
	}

	public void setVisitRateNo(int visitRateNo) {
		// Filled from the "VisitRateNo" key.
		this.mVisitRateNo = visitRateNo;
	}
	public int getOrders() {
		return mOrders;
	}

	public void setOrders(int orders) {
		this.mOrders = orders;
	}

	public String getOrdersRate() {
		return mOrdersRate;
	}

	public void setOrdersRate(String ordersRate) {
		this.mOrdersRate = ordersRate;
	}
	public int getOrdersNo() {
		return mOrdersNo;
	}

	public void setOrdersNo(int ordersNo) {
		this.mOrdersNo = ordersNo;
	}
}
