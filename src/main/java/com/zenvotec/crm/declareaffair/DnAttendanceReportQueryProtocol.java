/*
 * Holds one attendance report record: an id, begin and end times, integer type, reason and state
 * codes, a remark and an upload time. Each setter stores its value unchanged and each getter
 * returns it. Times stay as strings and are never parsed or checked. The class implements AppType,
 * which is the type an Informer callback receives, and Serializable, so instances can be put into
 * an Intent or Bundle.
 */
package com.zenvotec.crm.declareaffair;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * Attendance查询指定用户考勤记录 Dn 服务器-->客户端
 */
public class DnAttendanceReportQueryProtocol implements AppType, Serializable {

	private int mID;
	private String mBeginTime;
	private String mEndTime;
	private int mType;
	private int mReason;
	private String mRemark;
	private String mUpTime;
	private int mState;

	public int getID() {
		return mID;
	}

	public void setID(int ID) {
		this.mID = ID;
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

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getReason() {
		return mReason;
	}

	public void setReason(int reason) {
		this.mReason = reason;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public String getUpTime() {
		return mUpTime;
	}

	public void setUpTime(String upTime) {
		this.mUpTime = upTime;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	@Override
	public String toString() {
		// Reads every value through its getter, so a null string field prints as the text null.
		return "DnAttendanceReportQueryProtocol [getID()=" + getID() + ", getBeginTime()=" + getBeginTime()
				+ ", getEndTime()=" + getEndTime() + ", getType()=" + getType() + ", getReason()=" + getReason()
				+ ", getRemark()=" + getRemark() + ", getUpTime()=" + getUpTime() + ", getState()=" + getState() + "]";
	}

}
