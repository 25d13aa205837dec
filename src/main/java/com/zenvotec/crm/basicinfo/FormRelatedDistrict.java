/*
 * Record holding only an id for a related district, with a plain getter and setter; the id is 0
 * until set.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 关联区域
 */
public class FormRelatedDistrict implements AppType {
	private int mId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}
}
