/*
 * Holds one function entry: a permission code, a display name, two drawable ids and a target
 * activity class name, each with accessors. Constant builds CRM_RIGHT_ARRAY from these entries,
 * and the class implements Serializable.
 */
package com.zenvotec.crm.common;

import java.io.Serializable;

public class CrmRightInfo implements Serializable{
    private String mFunctionStr;
	private String mName;
	private Integer mImage1;
	private Integer mImage2;
	private String mPacketName;

	public CrmRightInfo(String functionstr, String name, Integer image1, Integer image2,
			String packetName) {
	    mFunctionStr = functionstr;
		mName = name;
		mImage1 = image1;
		mImage2 = image2;
		mPacketName = packetName;
	}
	
	/**
	 * 只有一种图片的功能（图片同时作为两种图片）
	 */
	public CrmRightInfo(String name, Integer image, String packetName) {
		// Leaves the permission code null, so getFunctionStr returns null for entries built this
		// way.
		this(null, name, image, image, packetName);
	}
	
	/**
	 * Returns the same field as getImage1.
	 */
	public Integer getImage() {
		return mImage1;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}

	public Integer getImage1() {
		return mImage1;
	}

	public Integer getImage2() {
		return mImage2;
	}
	
	public String getPacketName() {
		return mPacketName;
	}
	
	public void setPacketName(String packetName) {
		mPacketName = packetName;
	}

	public String getFunctionStr() {
		return mFunctionStr;
	}

	public void setFunctionStr(String functionStr) {
		this.mFunctionStr = functionStr;
	}
	

	/**
	 * The int argument is boxed into the Integer field; mImage2 has no setter.
	 */
	public void setImage1(int image1) {
		this.mImage1 = image1;
	}
}
