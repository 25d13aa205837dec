/*
 * Holds a parsed clock-in acknowledgement: operation type, serial number, ack code and error text
 * from the reply body. It also carries an optional Form with the record type and repeat flag.
 * SignupService treats ack code 1 with a non-null Form as a successful upload.
 */
package com.zenvotec.crm.declare;

public class SignInfo {
	private String OperType;               //操作类型
	private int SerialNum;                  //流水号
	private int AckType;                     //应答结果
	private String ErrMsg;                       //错误信息描述
	/**
	 * Null when the reply carried no "Form" object.
	 */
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
