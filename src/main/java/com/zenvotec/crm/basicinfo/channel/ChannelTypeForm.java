/*
 * Holds one channel type row; ChannelType.setForm fills all four fields.
 */
package com.zenvotec.crm.basicinfo.channel;

public class ChannelTypeForm {
	/**
	 * Unlike ChannelForm, the string fields start as null, so an unfilled form returns null from
	 * both string getters.
	 */
	private String ChannelTypeName;
	private int ChannelTypeID;
	private String CodeName;
	private int ParentID;

	public String getChannelTypeName() {
		return ChannelTypeName;
	}

	public void setChannelTypeName(String channelTypeName) {
		ChannelTypeName = channelTypeName;
	}

	public int getChannelTypeID() {
		return ChannelTypeID;
	}

	public void setChannelTypeID(int channelTypeID) {
		ChannelTypeID = channelTypeID;
	}

	public String getCodeName() {
		return CodeName;
	}

	public void setCodeName(String codeName) {
		CodeName = codeName;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}
}
