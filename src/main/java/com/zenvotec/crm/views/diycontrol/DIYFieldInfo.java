/*
 * Holds one custom-control field record. The scheme, step and mark ids can only be set, while
 * name, type and args can also be read back.
 */
package com.zenvotec.crm.views.diycontrol;

/**
 * 自定义控件的字段信息：名称、控件类型和参数(JSON字符串)
 */
public class DIYFieldInfo {
	private int mSchemeID;
	private int mStepID;
	private String mMarkID;
	private String mName;
	private String mType;
	private String mArgs;

	public void setSchemeID(int schemeID) {
		this.mSchemeID = schemeID;
	}

	public void setStepID(int stepID) {
		this.mStepID = stepID;
	}

	public void setMarkID(String markID) {
		this.mMarkID = markID;
	}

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

	public String getArgs() {
		return mArgs;
	}

	public void setArgs(String args) {
		this.mArgs = args;
	}
}
