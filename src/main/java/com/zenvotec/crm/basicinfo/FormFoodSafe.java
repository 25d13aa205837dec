/*
 * Holds one food-safety check item with an ID, item text and flag.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 食品安全检查项
 */
public class FormFoodSafe implements AppType {
	/**
	 * The item text defaults to empty and the ints to 0.
	 */
	private int mId;
	private String mItem = "";
	private int mFlag;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getItem() {
		return mItem;
	}

	public void setItem(String item) {
		this.mItem = item;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
