/*
 * Links an execution state id to the photo item and channel ids used for shop execution photos and
 * for shop check photos. All four of those ids are kept as strings and are never parsed here, and
 * each value is stored exactly as passed.
 */
package com.zenvotec.crm.basicinfo;

/**
 * 照片模式与门店项目关联表
 */
public class FormGLJPhotoConfig {
	
	//执行状态id
	private int mExecutionID;  
	//门店执行拍照项目ID
	private String mDTPhotoItemID;  
	//门店执行拍照渠道ID
	private String mDTChannelID;    
	//门店检查拍照项目ID
	private String mIDTPhotoItemID; 
	//门店检查拍照渠道ID
	private String mIDTChannelID;   
	
	public int getExecutionID() {
		return mExecutionID;
	}
	public void setExecutionID(int executionID) {
		mExecutionID = executionID;
	}
	/**
	 * The getter returns the stored string as is, so it is null if it was never set.
	 */
	public String getDTPhotoItemID() {
		return mDTPhotoItemID;
	}
	public void setDTPhotoItemID(String DTPhotoItemID) {
		mDTPhotoItemID = DTPhotoItemID;
	}
	public String getDTChannelID() {
		return mDTChannelID;
	}
	public void setDTChannelID(String DTChannelID) {
		mDTChannelID = DTChannelID;
	}
	public String getIDTPhotoItemID() {
		return mIDTPhotoItemID;
	}
	public void setIDTPhotoItemID(String IDTPhotoItemID) {
		mIDTPhotoItemID = IDTPhotoItemID;
	}
	public String getIDTChannelID() {
		return mIDTChannelID;
	}
	public void setIDTChannelID(String IDTChannelID) {
		mIDTChannelID = IDTChannelID;
	}
	
}
