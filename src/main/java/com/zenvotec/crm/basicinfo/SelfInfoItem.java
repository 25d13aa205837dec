/*
 * Personal information record: person id and name, mobile number, group name and id, class code,
 * post and post role, photo id, banner photo ids, vacation text and a flag. Each field has a plain
 * getter and setter with no validation. String fields start as "" and int fields as 0, so a fresh
 * instance reads as empty rather than null.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 个人信息
 */
public class SelfInfoItem implements AppType {
	private int mPersonId;
	private String mPersonName = "";
	private String mMobile = "";
	private String mGroupName = "";
	private String mClassCode = "";
	private int mGroupId;
	private String mPost = "";
	private String mPhotoId = "";
	/**
	 * Holds what may be several ids in one String; nothing in this class splits or validates it.
	 */
	private String mBannerPhotoIDs = "";
	private String mVacation = "";
	/**
	 * Numeric role kept next to the textual mPost; the two are set separately, so nothing keeps
	 * them consistent.
	 */
	private int mPostRole;
	private int mFlag;

	public int getPersonId() {
		return mPersonId;
	}

	public void setPersonId(int personId) {
		this.mPersonId = personId;
	}

	public String getPersonName() {
		return mPersonName;
	}

	public void setPersonName(String personName) {
		this.mPersonName = personName;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public String getClassCode() {
		return mClassCode;
	}

	public void setClassCode(String classCode) {
		this.mClassCode = classCode;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public String getPost() {
		return mPost;
	}

	public void setPost(String post) {
		this.mPost = post;
	}

	public String getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(String photoId) {
		this.mPhotoId = photoId;
	}

	public String getBannerPhotoIDs() {
		return mBannerPhotoIDs;
	}

	public void setBannerPhotoIDs(String bannerPhotoIDs) {
		this.mBannerPhotoIDs = bannerPhotoIDs;
	}

	public String getVacation() {
		return mVacation;
	}

	public void setVacation(String vacation) {
		this.mVacation = vacation;
	}

	public int getPostRole() {
		return mPostRole;
	}

	public void setPostRole(int postRole) {
		this.mPostRole = postRole;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
