/*
 * Carries one record of an over-bound query reply as five plain String fields, with a toString
 * that prints all of them for logging. The setters store values without any check, so the times
 * and outHours keep exactly the text the reply held.
 */
package com.zenvotec.crm.declaresign;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 越界查询应答中的一条记录：人员、越界起止时间、越界时长（小时）和轨迹（"经度,纬度;经度,纬度..."）
 */
public class DnOverBoundQuery implements AppType, Serializable {

	private static final long serialVersionUID = 1L;
	private String personName;
	private String startTime;
	private String endTime;
	private String outHours;
	/**
	 * Kept as one unparsed string. A reader must split it on ';' into points and each point on ','
	 * into longitude and latitude.
	 */
	private String tracks;

	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getOutHours() {
		return outHours;
	}
	public void setOutHours(String outHours) {
		this.outHours = outHours;
	}
	public String getTracks() {
		return tracks;
	}
	public void setTracks(String tracks) {
		this.tracks = tracks;
	}

	@Override
	public String toString() {
		return "DnOverBoundQuery [personName=" + personName + ", startTime="
				+ startTime + ", endTime=" + endTime + ", outHours=" + outHours
				+ ", tracks=" + tracks + "]";
	}
}
