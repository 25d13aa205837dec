/*
 * Holds one phone-info upload reply, filled by PhoneApplyUploadParser. Ack type, serial number and
 * error message come from the reply body, and result and repeat come from its optional "Form"
 * object. That parser never sets OperType, so it stays null unless other code sets it.
 */
package com.zenvotec.crm.login;

public class PhoneApplyAckInfo {


	private String OperType;
	private int SerialNum;
	
	private int AckType;
	private String ErrMsg;
	private int Result;
	private int Repeat;
	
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

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public int getRepeat() {
		return Repeat;
	}

	public void setRepeat(int repeat) {
		Repeat = repeat;
	}

}
