/*
 * Carries the body of a single-form reply. Operation type, serial number, ack type and error
 * message are filled from JSON by ParserFormProtocol. The form itself is set by that parser only
 * when the ack type is 1 and a subclass parses it.
 */
package com.zenvotec.framework.common;

public class DnFormProtocol<T> implements AppType {
	private String mOperType;
	private int mSerialNum;
	private int mAckType;
	private String mErrMsg;
	private T mForm;

	public void setOperType(String operType) {
		mOperType = operType;
	}
	public String getOperType() {
		return mOperType;
	}
	
	public void setSerialNum(int serialNum) {
		mSerialNum = serialNum;
	}
	
	public int getSerialNum() {
		return mSerialNum;
	}
		
	public void setAckType(int ackType) {
		mAckType = ackType;
	}
	public int getAckType() {
		return mAckType;
	}
	
	public void setErrMsg(String errMsg) {
		this.mErrMsg = errMsg;
	}
	
	public String getErrMsg() {
		return mErrMsg;
	}

	public void setForm(T form) {
		this.mForm = form;
	}	
	
	public T getForm() {
		return mForm;
	}
}
