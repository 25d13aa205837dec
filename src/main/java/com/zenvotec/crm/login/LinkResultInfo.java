/*
 * Holds the location upload reply as received. isSuc and setSuc read and write the success flag,
 * and the server time stays a string that is not parsed here.
 */
package com.zenvotec.crm.login;

/**
 * 位置上报（Up_LA）的应答：是否成功、服务器时间和错误类型（0 表示无错误）
 */
public class LinkResultInfo {
	private boolean mIsSuc;
	private String mTime;
	private int mErrorType;

	public boolean isSuc() {
		return mIsSuc;
	}
	public void setSuc(boolean isSuc) {
		this.mIsSuc = isSuc;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
	public int getErrorType() {
		return mErrorType;
	}
	public void setErrorType(int errorType) {
		this.mErrorType = errorType;
	}
}
