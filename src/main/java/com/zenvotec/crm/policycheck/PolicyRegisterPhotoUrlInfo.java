package com.zenvotec.crm.policycheck;

/**
 * One execution photo of a registered scheme (DnPolicyRegisterPhotoUrlQuery, fastjson): its url, time, type and remark; registerId keys the local photo cache.
 */
public class PolicyRegisterPhotoUrlInfo {
	private String registerId = "";
	private String photoUrl = "";
	private String photoTime = "";
	private int photoType;
	private String remark = "";

	public String getRegisterId() {
		return registerId;
	}
	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getPhotoTime() {
		return photoTime;
	}
	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}
	public int getPhotoType() {
		return photoType;
	}
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
