/*
 * Serializable holder for a shop-check reply: the ack type, the ResultNo range, the list of
 * CheckShopInfo rows and an ExternData value. setFormData keeps the given list itself, so later
 * changes to that list show through getFormData.
 */
package com.zenvotec.crm.shopmanage;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckShopInfoAck implements Serializable {
	private int ackType;
	/**
	 * Serializing an instance with resultNo or externData set needs ResultNo and ExternData to be
	 * Serializable too.
	 */
	private ResultNo resultNo;
	private ArrayList<CheckShopInfo> formData;
	private ExternData externData;
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public ResultNo getResultNo() {
		return resultNo;
	}
	public void setResultNo(ResultNo resultNo) {
		this.resultNo = resultNo;
	}
	public ExternData getExternData() {
		return externData;
	}
	public void setExternData(ExternData externData) {
		this.externData = externData;
	}
	public ArrayList<CheckShopInfo> getFormData() {
		return formData;
	}
	public void setFormData(ArrayList<CheckShopInfo> formData) {
		this.formData = formData;
	}
}
