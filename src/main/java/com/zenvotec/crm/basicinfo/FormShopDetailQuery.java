/*
 * Wraps a single text mark id with one getter and setter, nothing else.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormShopDetailQuery implements AppType{
	private String mMarkId;

	public String getMarkId() {
		return mMarkId;
	}

	public void setMarkId(String markId) {
		this.mMarkId = markId;
	}
	
}
