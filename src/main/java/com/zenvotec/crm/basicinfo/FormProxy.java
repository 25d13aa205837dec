/*
 * Plain record for one agent: id, name, address, area id and a status flag, each held in a mutable
 * field with a get/set pair. The String fields start as "", so their getters return "" rather than
 * null until a caller sets null.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 代理商
 */
public class FormProxy implements AppType {
	private int mId;
	private String mName = "";
	private String mAddress = "";
	private int mAreaId;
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

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public int getAreaId() {
		return mAreaId;
	}

	public void setAreaId(int areaId) {
		this.mAreaId = areaId;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
