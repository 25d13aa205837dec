/*
 * Holds one attendance or leave approval entry as plain fields with getters and setters.
 * WaitApproveListActivity shows the name, reason and submission time in each row, passes every
 * field to the detail screen as intent extras, and matches the ID to find the entry to drop after
 * a decision.
 */
package com.zenvotec.crm.declareapprove;

import com.zenvotec.framework.common.AppType;

/**
 * 打卡或请假审批条目的信息
 */
public class DnGroupAttendanceReportQueryProtocol implements AppType {
	/** 申报ID */
	private int mID;
	/** 申报人姓名 */
	private String mName;
	/** 申报开始时间 */
	private String mBeginTime;
	/** 申报结束时间 */
	private String mEndTime;
	/** 申报提交时间 */
	private String mUpTime;
	/** 上报的事项类型 */
	private int mType;
	/** 申报事由的原因编号 */
	private int mReason;
	/** 申报事由中的补充原因 */
	private String mRemark;

	DnGroupAttendanceReportQueryProtocol() {

	}

	public int getID() {
		return mID;
	}

	public void setID(int ID) {
		this.mID = ID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String Name) {
		this.mName = Name;
	}

	public String getBeginTime() {
		return mBeginTime;
	}

	public void setBeginTime(String BeginTime) {
		this.mBeginTime = BeginTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String EndTime) {
		this.mEndTime = EndTime;
	}

	public String getUpTime() {
		return mUpTime;
	}

	public void setUpTime(String UpTime) {
		this.mUpTime = UpTime;
	}

	public int getType() {
		return mType;
	}

	/**
	 * The list screen reads the Thing code table when this is 1 and the Leave table for any other
	 * value, then finds the reason in that table by ID.
	 */
	public void setType(int Type) {
		this.mType = Type;
	}

	public int getReason() {
		return mReason;
	}

	public void setReason(int Reason) {
		this.mReason = Reason;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String Remark) {
		this.mRemark = Remark;
	}

}
