/*
 * Holds one photo's URL, capture time and remark.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 照片地址
 */
public class FormPhotoUrlInfo implements AppType {
	/**
	 * All three are strings defaulting to empty. The time is not parsed, so any text is accepted.
	 */
	private String mPhotoUrl = "";
	private String mPhotoTime = "";
	private String mRemark = "";

	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.mPhotoUrl = photoUrl;
	}

	public String getPhotoTime() {
		return mPhotoTime;
	}

	public void setPhotoTime(String photoTime) {
		this.mPhotoTime = photoTime;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}
}
