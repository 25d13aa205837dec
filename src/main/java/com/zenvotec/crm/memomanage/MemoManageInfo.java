/*
 * Holds one row of the memo management list. Unlike MemoInfo, the read state is display text
 * rather than an int code. Start and end times are strings with no format check.
 */
package com.zenvotec.crm.memomanage;

/**
 * 备忘管理列表的一条备忘
 */
public class MemoManageInfo {
	private int id;
	private String startTime;
	private String endTime;
	private String content;
	private String state;	// "已读" 或未读

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
