/*
 * Holds one notice from the notice query reply as plain fields with getters and setters; nothing
 * is checked, so the read state holds whatever integer is set and an unset one reads as 0.
 */
package com.zenvotec.crm.notices;

import com.zenvotec.framework.common.AppType;

/**
 * 公告查询应答（DnNoticeQuery）中的一条公告：编号、内容、标题、日期、附件和阅读状态（0 未读，1 已读）
 */
public class DnNoticeQueryProtocol implements AppType {
	private int mID;
	private String mContent;
	private String mTitle;
	private String mDate;
	private String mFile;
	private int mReadState;

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		this.mID = id;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getFile() {
		return mFile;
	}

	public void setFile(String file) {
		this.mFile = file;
	}

	public int getReadState() {
		return mReadState;
	}

	public void setReadState(int readState) {
		this.mReadState = readState;
	}

	@Override
	public String toString() {
		// Content is left out, so the text stays short even for long notice bodies.
		return "DnNoticeQueryProtocol [ID=" + mID + ", title=" + mTitle
				+ ", date=" + mDate + ", file=" + mFile + ", readState="
				+ mReadState + "]";
	}
}
