/*
 * Holds one decoded reply to the shop promoter query: the ack type, the returned paging range,
 * extra data such as the total count and time version, and the promoter forms. It is Serializable,
 * so it can be carried whole wherever serialization is used.
 */
package com.zenvotec.crm.visit.mdbf;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionerByShopInfo implements Serializable{
	
	//应答类型
	private int ackType;
	private ResultNo resultNo;
	private ExternData externData;
	/**
	 * Null unless the reply carried a Form array.
	 */
	private ArrayList<PromotionerForm> forms;
	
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
	public ArrayList<PromotionerForm> getForms() {
		return forms;
	}
	public void setForms(ArrayList<PromotionerForm> forms) {
		this.forms = forms;
	}
}
