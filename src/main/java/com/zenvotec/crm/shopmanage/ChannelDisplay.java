/*
 * Plain data holder pairing a channel name and ChannelID with an integer Num. Each field has a
 * getter and setter with no checks.
 */
package com.zenvotec.crm.shopmanage;

public class ChannelDisplay {
	private String ChannelName;
	private int ChannelID;
	private int Num;
	public String getChannelName() {
		return ChannelName;
	}
	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}
	public int getNum() {
		return Num;
	}
	public void setNum(int num) {
		Num = num;
	}
}
