/*
 * Plain mutable holder for one form scheme: a name and integer id, a right code, three integer
 * shop settings, an event code, layout and JS code strings, and the list of SchemeFieldInfo
 * entries that make up its fields. Implementing AppType lets an instance be passed wherever the
 * framework expects that type. No setter checks its argument; each one stores the value as given.
 */
package com.zenvotec.crm.visit.definescheme;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class FormSchemeInfo implements AppType{
	private String mName;
	private int mSchemeId;
	private String mRightCode;
	/**
	 * Kept as an int rather than a boolean, so any integer the setter receives is stored
	 * unchanged.
	 */
	private int mNeedShop;
	private int mShopSource;
	private int mShopRange;
	private String mEventCode;
	private String mLayout;
	private String mJsCode;
	/**
	 * setFields keeps the caller's list object itself, so later changes to that list show through
	 * getFields.
	 */
	private List<SchemeFieldInfo> mFields;
	
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getSchemeId() {
		return mSchemeId;
	}
	public void setSchemeId(int mSchemeId) {
		this.mSchemeId = mSchemeId;
	}
	public String getRightCode() {
		return mRightCode;
	}
	public void setRightCode(String mRightCode) {
		this.mRightCode = mRightCode;
	}
	public int getNeedShop() {
		return mNeedShop;
	}
	public void setNeedShop(int mNeedShop) {
		this.mNeedShop = mNeedShop;
	}
	public int getShopSource() {
		return mShopSource;
	}
	public void setShopSource(int mShopSource) {
		this.mShopSource = mShopSource;
	}
	public int getShopRange() {
		return mShopRange;
	}
	public void setShopRange(int mShopRange) {
		this.mShopRange = mShopRange;
	}
	public String getEventCode() {
		return mEventCode;
	}
	public void setEventCode(String eventCode) {
		this.mEventCode = eventCode;
	}
	public String getLayout() {
		return mLayout;
	}
	public void setLayout(String layout) {
		this.mLayout = layout;
	}
	public String getJsCode() {
		return mJsCode;
	}
	public void setJsCode(String jsCode) {
		this.mJsCode = jsCode;
	}
	public List<SchemeFieldInfo> getFields() {
		return mFields;
	}
	public void setFields(List<SchemeFieldInfo> mFields) {
		this.mFields = mFields;
	}
	
}
