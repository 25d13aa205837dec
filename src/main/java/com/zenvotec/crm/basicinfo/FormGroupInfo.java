/*
 * Holds one node of the organization tree. Each node points to its parent through mParentGroupId.
 * mIsPerson set to 1 marks a person node rather than a group. Photo and phone fields describe the
 * node's person.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 组织机构
 */
public class FormGroupInfo implements AppType {
	/**
	 * Both IDs default to 0. Nothing here checks that a node's parent differs from itself.
	 */
	private int mParentGroupId;
	private int mGroupId;
	private String mGroupName = "";
	private int mFlag;
	private int mIsPerson;	// 1为人员节点
	/**
	 * Photo ID and URL are separate strings defaulting to empty. Setting one does not derive the
	 * other.
	 */
	private String mPhotoId = "";
	private String mPhotoUrl = "";
	private String mMobile = "";
	private String mTelephone = "";

	public int getParentGroupId() {
		return mParentGroupId;
	}

	public void setParentGroupId(int parentGroupId) {
		this.mParentGroupId = parentGroupId;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getIsPerson() {
		return mIsPerson;
	}

	public void setIsPerson(int isPerson) {
		this.mIsPerson = isPerson;
	}

	public String getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(String photoId) {
		this.mPhotoId = photoId;
	}

	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.mPhotoUrl = photoUrl;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public void setTelephone(String telephone) {
		this.mTelephone = telephone;
	}
}
