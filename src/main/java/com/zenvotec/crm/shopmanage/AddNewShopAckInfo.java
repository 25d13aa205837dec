/*
 * Holds one reply to a shop add or modify request as filled by AddNewShopAckInfoParser. Fields the
 * parser does not set keep Java defaults, 0 or null.
 */
package com.zenvotec.crm.shopmanage;

public class AddNewShopAckInfo {
	private String OperType;
	private int SerialNum;
	private int AckType;
	private String ErrMsg;
	/**
	 * Stays null unless the reply carried a "Form" object or was a defined-shop reply.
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
