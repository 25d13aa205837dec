package com.zenvotec.crm.worklog;

/**
 * One packet of a day's work log: the log date (yyyy-MM-dd), the packet number (from 1), the
 * packet count and the packet's text.
 */
public class WorklogForm {
	private String mLogDate;
	private int mTotalPack;
	private int mCurPack;
	private String mLog;

	public String getLogDate() {
		return mLogDate;
	}
	public void setLogDate(String logDate) {
		this.mLogDate = logDate;
	}
	public int getTotalPack() {
		return mTotalPack;
	}
	public void setTotalPack(int totalPack) {
		this.mTotalPack = totalPack;
	}
	public int getCurPack() {
		return mCurPack;
	}
	public void setCurPack(int curPack) {
		this.mCurPack = curPack;
	}
	public String getLog() {
		return mLog;
	}
	public void setLog(String log) {
		this.mLog = log;
	}
	@Override
	public String toString() {
		return String.format("Worklog: %s, %d/%d", mLogDate, mCurPack, mTotalPack);
	}
}
