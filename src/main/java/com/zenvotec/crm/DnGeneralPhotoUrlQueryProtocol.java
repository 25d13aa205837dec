/*
 * Holds one entry of a photo-URL query reply, pairing a photo ID with its download URL. Both
 * strings stay null until their setters are called.
 */
package com.zenvotec.crm;

import com.zenvotec.framework.common.AppType;

/**
 * 照片地址查询应答（DnGeneralPhotoUrlQuery）中的一项：照片编号和下载地址
 */
public class DnGeneralPhotoUrlQueryProtocol implements AppType {
	private String photoId;
	private String photoUrl;

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	@Override
	public String toString() {
		// Concatenates the raw fields, so an unset field prints as the text "null", for example
		// "DnGeneralPhotoUrlQueryProtocol [photoId=null, photoUrl=null]".
		return "DnGeneralPhotoUrlQueryProtocol [photoId=" + photoId
				+ ", photoUrl=" + photoUrl + "]";
	}
}
