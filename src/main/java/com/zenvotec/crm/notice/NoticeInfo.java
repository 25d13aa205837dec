/*
 * Holds a notice reply with plain getters and setters: its acknowledgement type, result range,
 * extra data and a list of FormNotice entries.
 */
package com.zenvotec.crm.notice;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.FormNotice;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.util.ArrayList;

public class NoticeInfo {
	private int ackType;
    private ResultNo resultNo;
    private ExternData externData;
    private ArrayList<FormNotice> form;
	
    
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
	/**
	 * The form field is exposed under the name FormFile.
	 */
	public ArrayList<FormNotice> getFormFile() {
		return form;
	}
	public void setFormFile(ArrayList<FormNotice> form) {
		this.form = form;
	}
    
    
}
