/*
 * Serializable holder for one data query reply: an acknowledgement type, a result object, data
 * sent down with the reply, the weekly FormData rows, and same-period sales comparisons per
 * salesperson. It only stores references. Each setter assigns the given list and each getter
 * returns that same object, so callers sharing a list see each other's changes.
 */
package com.zenvotec.crm.dataquery;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.salequery.FormSaleContrast;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据查询信息列表
 */
public class DataInfo implements Serializable{
	
	private int ackType;                    //应答类型
	private ResultNo resultNo;              //返回的结果
	private ExternData externData;          //下发的外传数据
	private ArrayList<FormData> formData;   //数据查询表
	private ArrayList<FormSaleContrast> formSaleContrast;//销售人员同期对比数据
	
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

	public ArrayList<FormData> getFormData() {
		return formData;
	}

	public void setFormData(ArrayList<FormData> forms) {
		this.formData = forms;
	}

	public ArrayList<FormSaleContrast> getFormSaleContrast() {
		return formSaleContrast;
	}

	public void setFormSaleContrast(ArrayList<FormSaleContrast> forms) {
		this.formSaleContrast = forms;
	}

}
