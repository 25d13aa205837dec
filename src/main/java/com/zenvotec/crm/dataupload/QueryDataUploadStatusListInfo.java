/*
 * Holds one parsed reply to the upload-status query: the AckType, the shop entries in Form and the
 * ExternData totals. QueryDataUploadStatusAsyncTask.parser fills it and sets Form and ExternData
 * only when AckType is 1, so getForm returns null for any other AckType.
 */
package com.zenvotec.crm.dataupload;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryDataUploadStatusListInfo implements Serializable {
	private static final long serialVersionUID = 5328995008387117636L;
	/**  1为正确回复，2为错误消息。 */
	private int ackType;				 								 
	private ResultNo resultNo;				// 查询结果起始值和结束值
	private ExternData externData;			// 扩展基本信息，总数和版本号等
	
	/**
	 * These entries' ShopId values become the uploaded marks in the shop list screen.
	 */
	private	ArrayList<QueryDataUploadStatusInfo> Form;
	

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

	public ArrayList<QueryDataUploadStatusInfo> getForm() {
		return Form;
	}

	public void setForm(ArrayList<QueryDataUploadStatusInfo> form) {
		Form = form;
	}

	@Override
	public String toString() {
		return "QueryDataUploadStatusListInfo [ackType=" + ackType + ", resultNo=" + resultNo + ", externData="
				+ externData + ", Form=" + Form + "]";
	}

}
