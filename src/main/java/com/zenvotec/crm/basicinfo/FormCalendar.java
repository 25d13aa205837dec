/*
 * Holds one work-calendar date record with an ID, a date string and a flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 日历：工作日期
 */
public class FormCalendar implements AppType {
	/**
	 * The ints default to 0 and mDate defaults to an empty string, so getDate returns null only if
	 * null is set.
	 */
	private int mId;
	private String mDate = "";	// 日期
	private int mFlag;	// 3为删除

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
