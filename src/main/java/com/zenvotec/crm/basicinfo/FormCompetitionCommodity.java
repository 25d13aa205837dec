/*
 * Holds one competitor product with name, owning brand ID, delete flag and competitor ID.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 竞品商品
 */
public class FormCompetitionCommodity implements AppType {
	/**
	 * mId and mID are separate fields whose accessors differ only in letter case (getId and
	 * getID). Setting one never updates the other.
	 */
	private int mId;
	private String mName = "";
	private int mPId;	// 所属品牌ID
	private int mFlag;	// 3为删除
	/**
	 * Stored independently of mPId. Nothing here checks that the two refer to the same brand.
	 */
	private int mCompetitionID;
	private int mID;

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

	public int getCompetitionID() {
		return mCompetitionID;
	}

	public void setCompetitionID(int competitionID) {
		this.mCompetitionID = competitionID;
	}

	public int getID() {
		return mID;
	}

	public void setID(int iD) {
		this.mID = iD;
	}
}
