/*
 * Plain holder for one execution's photo-wall settings, filled from a database row by
 * PhotoConfig.setForm and returned to callers; accessors copy values in and out with no checks.
 */
package com.zenvotec.crm.basicinfo.photoconfig;

public class PhotoConfigForm {
	private int mExecutionID;						// 门店执行id
	/**
	 * The DT and IDT fields are kept as strings exactly as read from the table, including "" when
	 * the download lacked them.
	 */
	private String mDTPhotoItemID;					// DT执行项目ID
	private String mDTChannelID;					// DT陈列方式
	private String mIDTPhotoItemID;					// IDT执行项目ID
	private String mIDTChannelID;					// IDT陈列方式
	
	public PhotoConfigForm(){
	}
	
	/**
	 * 0 when unset, which is also what a missing ExecutionID in the download produces.
	 */
	public int getExecutionID() {
		return mExecutionID;
	}
	public void setExecutionID(int executionID) {
		mExecutionID = executionID;
	}
	public String getDTPhotoItemID() {
		return mDTPhotoItemID;
	}
	public void setDTPhotoItemID(String dTPhotoItemID) {
		mDTPhotoItemID = dTPhotoItemID;
	}
	public String getDTChannelID() {
		return mDTChannelID;
	}
	public void setDTChannelID(String dTChannelID) {
		mDTChannelID = dTChannelID;
	}
	public String getIDTPhotoItemID() {
		return mIDTPhotoItemID;
	}
	public void setIDTPhotoItemID(String iDTPhotoItemID) {
		mIDTPhotoItemID = iDTPhotoItemID;
	}
	public String getIDTChannelID() {
		return mIDTChannelID;
	}
	public void setIDTChannelID(String iDTChannelID) {
		mIDTChannelID = iDTChannelID;
	}
}
