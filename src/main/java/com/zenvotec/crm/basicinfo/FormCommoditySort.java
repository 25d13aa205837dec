/*
 * Holds one commodity category node: ID, name, parent ID and delete flag. It also holds a second
 * group of sort ID, parent sort ID and sort name.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 商品分类
 */
public class FormCommoditySort implements AppType {
	/**
	 * The two groups are separate fields. Setting mId or mPId leaves mSortID and mPSortID
	 * unchanged and the reverse holds too, so callers must fill the group they later read.
	 */
	private int mId;
	private String mName = "";
	private int mPId;	// 父级分类ID
	private int mFlag;	// 3为删除
	private int mSortID;
	private int mPSortID;
	private String mSortName = "";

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

	public int getPId() {
		return mPId;
	}

	public void setPId(int pId) {
		this.mPId = pId;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getSortID() {
		return mSortID;
	}

	public void setSortID(int sortID) {
		this.mSortID = sortID;
	}

	public int getPSortID() {
		return mPSortID;
	}

	public void setPSortID(int pSortID) {
		this.mPSortID = pSortID;
	}

	public String getSortName() {
		return mSortName;
	}

	public void setSortName(String sortName) {
		this.mSortName = sortName;
	}
}
