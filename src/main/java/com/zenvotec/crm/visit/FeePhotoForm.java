/*
 * A serializable record for one photo: a numeric id, a remark, a URL and a time kept as a string,
 * each with a plain getter and setter.
 */
package com.zenvotec.crm.visit;

import java.io.Serializable;

public class FeePhotoForm implements Serializable{
	private int photoID;
	private String photoRemark;
	private String photoUrl;
	/**
	 * Stored as text exactly as set; no format is checked.
	 */
	private String photoTime;
	
	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}

	public String getPhotoTime() {
		return photoTime;
	}
	
	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}
	public int getPhotoID() {
		return photoID;
	}
	public void setPhotoRemark(String photoRemark) {
		this.photoRemark = photoRemark;
	}
	public String getPhotoRemark() {
		return photoRemark;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
}
