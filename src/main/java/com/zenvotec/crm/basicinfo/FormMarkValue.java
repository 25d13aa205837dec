/*
 * Pairs a mark id with a value; both are text and are empty rather than null until set.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormMarkValue implements AppType {
	private String mMarkId = "";
	private String mValue = "";

	public String getMarkId() {
		return mMarkId;
	}

	public void setMarkId(String mMarkId) {
		this.mMarkId = mMarkId;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String mValue) {
		this.mValue = mValue;
	}
}
