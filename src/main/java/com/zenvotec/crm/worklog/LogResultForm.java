/*
 * Holds the parsed acknowledgement of one uploaded work-log packet: ack type, date, and the
 * packet's place as current and total counts; toString prints these as the date then cur/total,
 * e.g. 2/5.
 */
package com.zenvotec.crm.worklog;

public class LogResultForm {
	private int mAckType;
	private int mTotalPack;
	private int mCurPack;
	private String mDate;
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	
	public int getAckType() {
		return mAckType;
	}
	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
	}
	public int getTotalPack() {
		return mTotalPack;
	}
	public void setTotalPack(int total) {
		this.mTotalPack = total;
	}
	public int getCurPack() {
		return mCurPack;
	}
	public void setCurPack(int cur) {
		this.mCurPack = cur;
	}
	
	public String toString(){
		return String.format("LogResult: %s, %d/%d", mDate, mCurPack, mTotalPack);
	}
}
