/*
 * Holds one communication record: a numeric _ID, a visitId string, and the type and content texts.
 * The String fields stay null and _ID stays 0 until set.
 */
package com.zenvotec.crm.memomanage;

/**
 * 沟通记录的一条
 */
public class CommunicationMemoInfo {
	private int _ID;
	private String visitId;
	private String type;	// 沟通类型
	private String content;	// 沟通内容

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
