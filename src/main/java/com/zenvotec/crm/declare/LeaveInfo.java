/*
 * Holds one parsed server reply to a leave submission: operation type, serial number, ack code,
 * error message and a Form carrying the LeaveID. LeaveActivity reads only AckType and the Form's
 * LeaveID.
 */
package com.zenvotec.crm.declare;

public class LeaveInfo {
 private String OperType;
 private int SerialNum;
 private int AckType;
 private String ErrMsg;
 private Form form;

 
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
