/*
 * Holds one display check item: its text, type, months, required photo count, flag and the id of
 * the display registration it belongs to.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormDisplayCheckItem implements AppType {
	private int mId;
	private String mItem = "";
	private int mType;
	/**
	 * The months are kept as one string, empty by default, not as a parsed list.
	 */
	private String mMonths = "";
	/**
	 * 拍照数量
	 */
	private int photoNum = 4;
	private int mFlag;
	private int registerId;	//陈列登记项(陈列品名)id，针对起始时间、品名、陪户所形成的一条陈列项

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}
	
	public int getRegisterId() {
		return registerId;
	}

	public void setRegisterId(int registerId) {
		this.registerId = registerId;
	}

	public String getItem() {
		return mItem;
	}

	public void setItem(String mItem) {
		this.mItem = mItem;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public String getMonths() {
		return mMonths;
	}

	public void setMonths(String mMonths) {
		this.mMonths = mMonths;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	/**
	 * Defaults to 4 photos until set; any int, including 0 or a negative, is stored.
	 */
	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}
}
