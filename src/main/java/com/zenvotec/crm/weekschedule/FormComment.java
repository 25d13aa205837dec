/*
 * Serializable holder for one review of a weekly plan or summary, together with the reply to it.
 * The string fields start as empty strings, so reading one before it is set gives "" rather than
 * null.
 */
package com.zenvotec.crm.weekschedule;

import java.io.Serializable;

/**
 * 周计划/周总结的一条点评及回复
 */
public class FormComment implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Numeric fields default to 0 when never set.
	 */
	private int id;
	private String name = "";	// 点评人
	private String time = "";	// 点评时间
	private String content = "";	// 点评内容
	/**
	 * Reply time and content also start empty; nothing here marks whether a reply exists other
	 * than their contents.
	 */
	private String replyTime = "";
	private String replyContent = "";
	private int scheduleId;	// 对应的周计划/周总结
	/**
	 * Stored as a plain int with no range check.
	 */
	private int scheduleType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}
}
