/*
 * Carries the fields of one data-upload acknowledgement from UpDataUploadParser to the Handler
 * that receives UpDataUploadAsyncTask's result.
 */
package com.zenvotec.crm.dataupload;

import java.io.Serializable;

public class UpDataloadResultInfo implements Serializable {

	private static final long serialVersionUID = 8054880943851770210L;

	private String OperType;
	
	/**
	 * Holds the SerialNum value read from the reply; UpDataUploadAsyncTask sends its own static
	 * counter under the same key.
	 */
	private int SerialNum;
	
	private int AckType;
	
	private String ErrMsg;
	
	/**
	 * Stays 0 when the reply has no Form key.
	 */
	private int ShopID;

	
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

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	@Override
	public String toString() {
		return "UpDataloadResultInfo [OperType=" + OperType + ", SerialNum=" + SerialNum + ", AckType=" + AckType
				+ ", ErrMsg=" + ErrMsg + ", ShopID=" + ShopID + "]";
	}

}
