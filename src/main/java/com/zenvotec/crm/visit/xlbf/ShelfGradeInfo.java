/*
 * Carries one parsed shelf-grade reply. ShelfGradeParser always sets the ack type, but it sets the
 * grade forms, paging result numbers and extern data only when that type is 1. For any other ack
 * type those three stay null.
 */
package com.zenvotec.crm.visit.xlbf;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShelfGradeInfo implements Serializable{
	private int ackType;
	private ResultNo resultNo;
    private ExternData externData;
    private ArrayList<ShelfGradeForm> forms;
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
	public ArrayList<ShelfGradeForm> getForms() {
		return forms;
	}
	public void setForms(ArrayList<ShelfGradeForm> forms) {
		this.forms = forms;
	}
	
	
}
