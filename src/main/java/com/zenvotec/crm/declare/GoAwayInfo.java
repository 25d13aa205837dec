/*
 * Holds a resignation acknowledgement as GoAwayInfoParser fills it: operation type, serial number,
 * ack type, error message and a Form carrying only the go-away ID. GoAwayActivity reads only the
 * ack type and treats 1 as success.
 */
package com.zenvotec.crm.declare;

/**
 * @brief goaway info
 */
public class GoAwayInfo {

	private String OperType;
	private int    SerialNum;
	private int    AckType;
	private String ErrMsg;
	private Form   form;
	
	public String getOperType() {
		return OperType;
	}
	public void setOperType(String operType) {
		OperType = operType;
	}
	public int getSerialNum() {
		return SerialNum;
	}
	public void setSerialNum(int serialNum) {
		SerialNum = serialNum;
	}
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public String getErrMsg() {
		return ErrMsg;
	}
	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}
	public Form getForm() {
		return form;
	}
	public void setForm(Form form) {
		this.form = form;
	}
}
