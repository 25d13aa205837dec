/*
 * Serializable record of network traffic for one period: a date, begin and end time strings, a
 * byte count and a network type code, each with a plain getter and setter. The text fields start
 * as empty strings rather than null.
 */
package com.zenvotec.framework.network;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormNetworkFlow implements AppType, Serializable {
	/**
	 * A fixed id keeps serialized instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 7957850567396390926L;
	private String mDate = "";
	private String mBeginTime = "";
	private String mEndTime = "";
	/**
	 * Defaults to 0 until set.
	 */
	private long mFlowBytes; // byte
	private int mNetType;

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getBeginTime() {
		return mBeginTime;
	}

	public void setBeginTime(String beginTime) {
		this.mBeginTime = beginTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public long getFlowBytes() {
		return mFlowBytes;
	}

	public void setFlowBytes(long flowBytes) {
		this.mFlowBytes = flowBytes;
	}

	public int getNetType() {
		return mNetType;
	}

	public void setNetType(int netType) {
		this.mNetType = netType;
	}
}
