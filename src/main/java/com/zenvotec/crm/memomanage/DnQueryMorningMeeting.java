/*
 * Holds one morning meeting record, used both as a query reply item and as upload content. Every
 * field is a string defaulting to "", so a new object's getters return empty text, never null,
 * until a setter is given null. Times and dates are kept as text with no format check. Being
 * Serializable, a whole record can be passed through an Intent.
 */
package com.zenvotec.crm.memomanage;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 一次早会：查询应答 DnQueryMorningMeeting 的一项，也是上传 UpMorningMeeting2 的内容
 */
public class DnQueryMorningMeeting implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	private String date = "";
	private String beginTime = "";
	private String endTime = "";
	private String location = "";	// 早会地点
	/**
	 * Callers split this on ";" to get the ids, so "3;7;12" lists three people. The default empty
	 * string lists no one.
	 */
	private String personIds = "";	// 参会人员，";" 分隔
	private String title = "";	// 会议主题
	private String detail = "";	// 早会内容
	private String presiderSpeech = "";	// 主持人讲话
	private String summary = "";	// 散会总结

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPresiderSpeech() {
		return presiderSpeech;
	}

	public void setPresiderSpeech(String presiderSpeech) {
		this.presiderSpeech = presiderSpeech;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
