/*
 * Holds one display activity: a numeric id, code, name, start and end dates as text, a must-photo
 * flag, the shop ids and a flag. Strings start empty and ints start at 0. Setters store whatever
 * they get, so passing null replaces the empty default.
 */
package com.zenvotec.crm.visit.xlbf;

import com.zenvotec.framework.common.AppType;

/**
 * 陈列活动
 */
public class FormDisplayActivity implements AppType {
	private int mActivityID;
	private String mActivityCode = "";
	private String mActivityName = "";
	private String mStartDate = "";
	private String mEndDate = "";
	private int mIsMustPhoto;
	/**
	 * All shop ids are kept in one String that is never split or checked here; the separator is
	 * whatever the filler wrote.
	 */
	private String mShopIds = "";
	private int mFlag;

	public int getActivityID() {
		return mActivityID;
	}

	public void setActivityID(int activityID) {
		this.mActivityID = activityID;
	}

	public String getActivityCode() {
		return mActivityCode;
	}

	public void setActivityCode(String activityCode) {
		this.mActivityCode = activityCode;
	}

	public String getActivityName() {
		return mActivityName;
	}

	public void setActivityName(String activityName) {
		this.mActivityName = activityName;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public void setStartDate(String startDate) {
		this.mStartDate = startDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		this.mEndDate = endDate;
	}

	public int getIsMustPhoto() {
		return mIsMustPhoto;
	}

	public void setIsMustPhoto(int isMustPhoto) {
		this.mIsMustPhoto = isMustPhoto;
	}

	public String getShopIds() {
		return mShopIds;
	}

	public void setShopIds(String shopIds) {
		this.mShopIds = shopIds;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
