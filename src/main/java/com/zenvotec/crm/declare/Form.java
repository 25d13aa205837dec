/*
 * Carries the fields of a form shared by several request kinds: leave, report and go-away IDs,
 * type and repeat codes, begin and end times, a duration, reason, remark, state, upload time and
 * check-in time. It is a plain bean with one getter and setter per field. Each parser shown fills
 * only one ID (ReportID or GoAwayID), so every other field keeps its default of 0 or null.
 */
package com.zenvotec.crm.declare;

/**
 * @brief form info
 */
public class Form {
	
	private int    LeaveID;
	private int    ReportID;
	private int    GoAwayID;
	private int    Type;
	private String ActivityReportType;
	private int    Repeat;
	/**
	 * Times are kept as strings exactly as received or set, with no parsing or format check.
	 */
	private String BeginTime;
	private String EndTime;
	private int    LeaveTime;
	private String Reason;
	private String Remark;
	private int    State;
	
	private String UpTime;
	private String CheckInTime;
	
	public String getUpTime() {
		return UpTime;
	}
	public void setUpTime(String upTime) {
		UpTime = upTime;
	}
	public String getCheckInTime() {
		return CheckInTime;
	}

	public void setCheckInTime(String checkInTime) {
		CheckInTime = checkInTime;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String emark) {
		Remark = emark;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getLeaveID() {
		return LeaveID;
	}
	public void setLeaveID(int leaveID) {
		LeaveID = leaveID;
	}
	public int getReportID() {
		return ReportID;
	}
	public void setReportID(int reportID) {
		ReportID = reportID;
	}
	public int getGoAwayID() {
		return GoAwayID;
	}
	public void setGoAwayID(int goAwayID) {
		GoAwayID = goAwayID;
	}

	public String getActivityReportType() {
		return ActivityReportType;
	}
	public void setActivityReportType(String activityReportType) {
		ActivityReportType = activityReportType;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getRepeat() {
		return Repeat;
	}
	public void setRepeat(int repeat) {
		Repeat = repeat;
	}
	public int getLeaveTime() {
		return LeaveTime;
	}
	public void setLeaveTime(int leaveTime) {
		LeaveTime = leaveTime;
	}

}
