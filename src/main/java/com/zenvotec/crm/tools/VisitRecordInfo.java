/*
 * Holds one visit entry for a day as three strings: name, type and time. The type is text, not a
 * code, and none of them is checked.
 */
package com.zenvotec.crm.tools;

/**
 * 某天的一条拜访记录：门店名称、拜访类型和时间
 */
public class VisitRecordInfo {
	private String mName;
	private String mType;
	private String mTime;

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getType() {
		return mType;
	}
	public void setType(String type) {
		this.mType = type;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
}
