/*
 * A mutable holder with no validation and no serialization. status is a plain int, so nothing here
 * restricts it to 0 and 1, and the time strings are stored exactly as given.
 */
package com.zenvotec.crm.declaresign;

/**
 * 一条越界报警记录（OverBoundDB 的一行）：开始、结束时间，轨迹点集合，状态 0 持续中 1 待上报
 */
public class OverBoundInfo {
	private String startTime;
	private String endTime;
	private String tracks;
	private int status;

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
	public String getTracks() {
		return tracks;
	}
	public void setTracks(String tracks) {
		this.tracks = tracks;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
