/*
 * Holds either a notice or one of its attachments; the field comments give each meaning. files
 * packs all of a notice's attachments into one string, such as "12,a.pdf,3000;13,b.doc,8000" for
 * two files. A reader splits it on ";" and then on ",". Being Serializable, a notice can be put
 * into an Intent.
 */
package com.zenvotec.crm.notice;

import java.io.Serializable;

/**
 * 一条通知公告（或公告的一个附件）
 */
public class InfoNotice implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileid;	// 消息编号或附件编号
	private String fileName;	// 标题或附件名
	private String content;	// 内容或附件大小
	private String beginTime;
	private String endTime;
	private String files;	// 附件：";" 分隔各个，"," 分隔编号、名称、大小
	private String state;	// "未读" 或 "已读"

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
