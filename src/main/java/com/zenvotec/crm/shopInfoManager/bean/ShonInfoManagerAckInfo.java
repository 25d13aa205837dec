/*
 * Result of a shop-info submission, built by ShonInfoManagerAckInfoParser in the submit task and
 * delivered through the Handler. It carries the operation type, serial number, ack type code,
 * error message and a FormShopItem.
 */
package com.zenvotec.crm.shopInfoManager.bean;

import com.zenvotec.crm.basicinfo.FormShopItem;

/**
 * Unlike the other beans it is not Serializable, so it cannot be put into an Intent or Bundle as a
 * Serializable extra.
 */
public class ShonInfoManagerAckInfo {
	private String OperType;
	private int SerialNum;
	private int AckType;
	private String ErrMsg;
	private FormShopItem form;
	
	public FormShopItem getForm() {
		return form;
	}
	public void setForm(FormShopItem form) {
		this.form = form;
	}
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
}
