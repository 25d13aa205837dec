/*
 * Plain mutable holder for one field of a form scheme: mark id, name, an integer required flag,
 * type, argument string, identifier and event code. No setter checks its argument.
 */
package com.zenvotec.crm.visit.definescheme;

import com.zenvotec.framework.common.AppType;

public class SchemeFieldInfo implements AppType{
	private String mMarkId;
	private String mName;
	private int mIsMust;
	private String mType;
	private String mArgs;
	private String mIdentifier;
	private String mEventCode;
	
	public String getMarkId() {
		return mMarkId;
	}
	public void setMarkId(String mMarkId) {
		this.mMarkId = mMarkId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getIsMust() {
		return mIsMust;
	}
	public void setIsMust(int mIsMust) {
		this.mIsMust = mIsMust;
	}
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	public String getArgs() {
		return mArgs;
	}
	public void setArgs(String mArgs) {
		this.mArgs = mArgs;
	}
	public String getIdentifier() {
		return mIdentifier;
	}
	public void setIdentifier(String identifier) {
		this.mIdentifier = identifier;
	}
	public String getEventCode() {
		return mEventCode;
	}
	public void setEventCode(String eventCode) {
		this.mEventCode = eventCode;
	}
	@Override
	public String toString() {
		// Only the first five fields appear in the text, so two instances that differ only in
		// identifier or event code print the same.
		return "SchemeFieldInfo [mMarkId=" + mMarkId + ", mName=" + mName
				+ ", mIsMust=" + mIsMust + ", mType=" + mType + ", mArgs="
				+ mArgs + "]";
	}
	
}
