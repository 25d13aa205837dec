/*
 * Holds one collection period as begin and end date strings, both starting empty, plus an int
 * flag. Values are stored and returned as given, and nothing checks that begin comes before end.
 */
package com.zenvotec.crm.visit.shopCollection.bean;

import com.zenvotec.framework.common.AppType;

/**
 * 门店信息采集的时间段
 */
public class ShopCollectionBean implements AppType {
	private String mBeginDate = "";
	private String mEndDate = "";
	private int mFlag;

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

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
