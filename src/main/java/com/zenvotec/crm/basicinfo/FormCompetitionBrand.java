/*
 * Holds one competitor brand: ID, name, owning enterprise and delete flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 竞品品牌
 */
public class FormCompetitionBrand implements AppType {
	/**
	 * The ints default to 0 and the strings to empty, so an unset record reads as ID 0 with blank
	 * name and enterprise.
	 */
	private int mId;
	private String mName = "";
	private String mEnterprise = "";	// 所属企业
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

	public String getEnterprise() {
		return mEnterprise;
	}

	public void setEnterprise(String enterprise) {
		this.mEnterprise = enterprise;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
