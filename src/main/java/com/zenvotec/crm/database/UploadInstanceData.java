package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * A LitePal model for one stored upload entry. It holds a mode type and index, an int upload flag,
 * the payload as a single string and a photo id.
 */
public class UploadInstanceData extends DataSupport implements AppType{

	private int modeType;
	private int modeIndex;
	/**
	 * The upload state is an int whose meaning is set by the code that writes and reads it.
	 */
	private int isUpload;
	/**
	 * The whole payload is kept as one string column.
	 */
	private String uploadData;
	private String photoId;
	
	public int getModeType() {
		return modeType;
	}
	public void setModeType(int modeType) {
		this.modeType = modeType;
	}
	public int getModeIndex() {
		return modeIndex;
	}
	public void setModeIndex(int modeIndex) {
		this.modeIndex = modeIndex;
	}
	public int getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
	public String getUploadData() {
		return uploadData;
	}
	public void setUploadData(String uploadData) {
		this.uploadData = uploadData;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
}
