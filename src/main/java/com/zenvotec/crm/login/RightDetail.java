/*
 * Holds a right's code, tag and group name as plain fields with getters and setters; toString
 * lists all three.
 */
package com.zenvotec.crm.login;

import com.zenvotec.framework.common.AppType;

public class RightDetail implements AppType {


	@Override
	public String toString() {
		return "RightDetail [mCode=" + mCode + ", mTag=" + mTag
				+ ", groupName=" + groupName + "]";
	}

	private String mCode;

	private String mTag;
	
	private String groupName;

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}	
}
