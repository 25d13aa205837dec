/*
 * Pairs a code item with its text value and an int status flag; the accessors store and return
 * them unchanged, and both strings start as null.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormSystemCode implements AppType{
	private String mItem;
	private String mValue;
	private int mFlag;	//0=正常,1=结束
	
	public String getItem() {
		return mItem;
	}
	
	public int getFlag() {
		return mFlag;
	}
	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	
	public String getValue() {
		return mValue;
	}

	
	public void setValue(String value) {
		this.mValue = value;
	}

	
	public void setItem(String item) {
		this.mItem = item;
	}

	
}
