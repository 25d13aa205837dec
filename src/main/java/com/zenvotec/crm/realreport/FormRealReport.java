/*
 * Serializable holder for one report with a fixed UID. startTime has two accessor pairs, StartTime
 * and BeginTime, that read and write the same field, so a property mapper using either name fills
 * it.
 */
package com.zenvotec.crm.realreport;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 一条实时汇报
 */
public class FormRealReport implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	private int index;	// 汇报序号，与照片的 eventflag 对应
	/**
	 * reportTime is separate from the start and end span and is not checked against it.
	 */
	private String reportTime;
	private String startTime;
	private String endTime;
	private String content;
	private int type;	// 汇报类型（FormUserCode 编号）

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/** 上传和查询应答里开始时间名为 beginTime */
	public String getBeginTime() {
		// Returns the same value as getStartTime, so a getter-based serializer writes both
		// startTime and beginTime with equal values.
		return startTime;
	}

	public void setBeginTime(String beginTime) {
		this.startTime = beginTime;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
