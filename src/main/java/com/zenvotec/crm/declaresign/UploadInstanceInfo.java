/*
 * Plain holder for one row of the upload table: a text id, mode type, index, upload flag, photo id
 * and data text. getUploadInstanceData fills it field by field.
 */
package com.zenvotec.crm.declaresign;

public class UploadInstanceInfo {
	private String ID;
	private int mModelType;
	private int mIndex;
	/**
	 * Stays 0 unless set; the loader sets it to 0 because it returns only pending rows.
	 */
	private int mIsUpload;
	private String mPhotoId;
	private String mData;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getmModelType() {
		return mModelType;
	}
	public void setmModelType(int mModelType) {
		this.mModelType = mModelType;
	}
	public int getmIndex() {
		return mIndex;
	}
	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	public String getmData() {
		return mData;
	}
	public void setmData(String mData) {
		this.mData = mData;
	}
	public String getmPhotoId() {
		return mPhotoId;
	}
	public void setmPhotoId(String mPhotoId) {
		this.mPhotoId = mPhotoId;
	}
	public int getmIsUpload() {
		return mIsUpload;
	}
	public void setmIsUpload(int mIsUpload) {
		this.mIsUpload = mIsUpload;
	}
}
