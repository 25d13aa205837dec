/*
 * Plain holder for one clock-in or clock-out report: work date, reported time, report type,
 * uploaded photo id and a position description.
 */
package com.zenvotec.crm.workingstatus;

/**
 * 上班、退勤上报信息（WorkStateDB 的一行）：工作日期、上报时间、类型、照片上传ID、位置描述
 */
public class WorkState {
	private String date;
	private String reportedTime;
	/**
	 * The type is a raw int; no values are defined or checked here.
	 */
	private int type;
	private String photoId;
	private String position;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getReportedTime() {
		return reportedTime;
	}
	public void setReportedTime(String reportedTime) {
		this.reportedTime = reportedTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
