/*
 * Holds one person in the organization with group, post, phone, photo and name-initial data. Being
 * Serializable, instances can be written with Java serialization, for example as an Intent extra.
 * mId and mName overlap with mPersonID and mPersonName as independent fields, so each pair must be
 * filled separately.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 组织人员
 */
public class FormGroupPerson implements Serializable, AppType {
	/**
	 * Fixed at 1L. Data written under a different value would fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Independent of mPersonID and mPersonName further down. Setting one pair leaves the other at
	 * 0 or empty.
	 */
	private int mId;
	private String mName = "";
	private String mGroupName = "";
	/**
	 * An int rather than a boolean, and any value is accepted.
	 */
	private int mIsCurGroup;
	private int mGroupId;
	private int mParentGroupId;
	/**
	 * The post ID is a string while group IDs are ints, so comparing posts means comparing text.
	 */
	private String mPostId = "";
	private String mPostName = "";
	/**
	 * Work and private phone are separate free-text fields with no format check.
	 */
	private String mPhone = "";
	private String mPrivatePhone = "";
	private String mPhotoId = "";
	private String mPhotoUrl = "";
	private String mAlpha = "";	// 姓名拼音首字母
	private int mFlag;
	/**
	 * An int with no documented values in this class.
	 */
	private int mPostType;
	private int mPersonID;
	private String mPersonName = "";
	/**
	 * Also an int with no documented values. It is stored as given.
	 */
	private int mType;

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

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public int getIsCurGroup() {
		return mIsCurGroup;
	}

	public void setIsCurGroup(int isCurGroup) {
		this.mIsCurGroup = isCurGroup;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public int getParentGroupId() {
		return mParentGroupId;
	}

	public void setParentGroupId(int parentGroupId) {
		this.mParentGroupId = parentGroupId;
	}

	public String getPostId() {
		return mPostId;
	}

	public void setPostId(String postId) {
		this.mPostId = postId;
	}

	public String getPostName() {
		return mPostName;
	}

	public void setPostName(String postName) {
		this.mPostName = postName;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getPrivatePhone() {
		return mPrivatePhone;
	}

	public void setPrivatePhone(String privatePhone) {
		this.mPrivatePhone = privatePhone;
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

	public String getAlpha() {
		return mAlpha;
	}

	public void setAlpha(String alpha) {
		this.mAlpha = alpha;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public int getPostType() {
		return mPostType;
	}

	public void setPostType(int postType) {
		this.mPostType = postType;
	}

	public int getPersonID() {
		return mPersonID;
	}

	public void setPersonID(int personID) {
		this.mPersonID = personID;
	}

	public String getPersonName() {
		return mPersonName;
	}

	public void setPersonName(String personName) {
		this.mPersonName = personName;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}
}
