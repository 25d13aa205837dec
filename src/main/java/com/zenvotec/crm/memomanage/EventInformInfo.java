/*
 * Holds the first-step data of an activity: user name, head count, activity type, a photo id and a
 * remark. Only personCount is numeric and starts at 0; the strings start null.
 */
package com.zenvotec.crm.memomanage;

/**
 * 活动信息（活动管理第一步）
 */
public class EventInformInfo {
	private String userName;
	private int personCount;	// 人数
	private String type;	// 活动类型
	private String photoId;
	private String remark;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPersonCount() {
		return personCount;
	}

	public void setPersonCount(int personCount) {
		this.personCount = personCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
