/*
 * Holds one channel row as plain fields with accessors, filled by Channel.setForm. The code name
 * and channel define start as empty strings and the int fields start at 0.
 */
package com.zenvotec.crm.basicinfo.channel;

public class ChannelForm {
	private int mChannelID;
	private int mChannelTypeID;
	private String mCodeName = "";
	private String mChannelDefine = "";
	/**
	 * This field is read from and written to the camel-case visitType column.
	 */
	private int mVisitType;

	public int getChannelTypeID() {
		return mChannelTypeID;
	}

	public void setChannelTypeID(int channelTypeID) {
		mChannelTypeID = channelTypeID;
	}

	public String getCodeName() {
		return mCodeName;
	}

	public void setCodeName(String codeName) {
		mCodeName = codeName;
	}

	public int getChannelID() {
		return mChannelID;
	}

	public void setChannelID(int channelID) {
		mChannelID = channelID;
	}

	public String getChannelDefine() {
		return mChannelDefine;
	}

	public void setChannelDefine(String channelDefine) {
		mChannelDefine = channelDefine;
	}

	public int getVisitType() {
		return mVisitType;
	}

	public void setVisitType(int visitType) {
		mVisitType = visitType;
	}
}
