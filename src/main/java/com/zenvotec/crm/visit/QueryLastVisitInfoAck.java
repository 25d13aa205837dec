/*
 * Holds one reply to the last-visit query: status code, serial number, form type, error message
 * and the LastVisitForm body. LastVisitParser returns it, and QueryLastVisitAsyncTask passes it to
 * its handler.
 */
package com.zenvotec.crm.visit;

/**
 * 查询上次拜访记录应答
 */
public class QueryLastVisitInfoAck {

	private int code;//状态码
	private int serialNum;//流水号
	private int ackType;//表单类型
	private String errMsg;//错误信息
	private LastVisitForm form;//消息体
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public LastVisitForm getForm() {
		return form;
	}
	public void setForm(LastVisitForm form) {
		this.form = form;
	}
	
}
