/*
 * Holds one node of the custom commodity category list: ID, PId, name and delete flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 自定义商品分类
 */
public class FormDefineCommoditySort implements AppType {
	private int mId;
	/**
	 * Both ints default to 0 when unset. The class does not check that they differ or that they
	 * form a valid tree.
	 */
	private int mPId;
	private String mName = "";
	private int mFlag;	// 3为删除

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getPId() {
		return mPId;
	}

	public void setPId(int pId) {
		this.mPId = pId;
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
