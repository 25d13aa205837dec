/*
 * Carries the content of one push message: notice ID, time, title, subtitle and page URL. All five
 * are plain strings with no parsing or checks.
 */
package com.zenvotec.crm;

/**
 * 推送消息内容（推送数据中的"Content"对象）：公告编号、时间、标题、副标题和网页地址
 */
public class FormPushContent {
	/**
	 * Unlike the basicinfo records, these fields have no empty-string default, so each getter
	 * returns null until its setter has run.
	 */
	private String mNoticeId;
	private String mTime;
	private String mTitle;
	private String mSubTitle;
	private String mUrl;

	public String getNoticeId() {
		return mNoticeId;
	}
	public void setNoticeId(String noticeId) {
		this.mNoticeId = noticeId;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getSubTitle() {
		return mSubTitle;
	}
	public void setSubTitle(String subTitle) {
		this.mSubTitle = subTitle;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
}
