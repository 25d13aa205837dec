/*
 * Holds one parsed order-fee reply: the acknowledgement type, the echoed result range, extern data
 * and the fee rows. OrderFeeQueryParser sets ackType on every matching reply and fills the other
 * fields only when AckType is 1.
 */
package com.zenvotec.crm.visit.mdbf.bean;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBaseBean implements Serializable {
	private int ackType;
	
	private ResultNo resultNo;
	private ExternData externData;
	/**
	 * Stays null when the reply has no Form array, even if AckType is 1.
	 */
	private ArrayList<OrderFeeBean> forms;
	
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

	public void setExternData(ExternData extraData) {
		this.externData = extraData;
	}

	public ArrayList<OrderFeeBean> getForms() {
		return forms;
	}

	public void setForms(ArrayList<OrderFeeBean> list) {
		this.forms = list;
	}

	
}
