/*
 * Holds one administrative district with an ID, a name and a delete flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 行政区域
 */
public class FormDistrict implements AppType {
	/**
	 * Unset ints read as 0 and the name as empty.
	 */
	private int mId;
	private String mName = "";
	private int mFlag;	// 3为删除

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
