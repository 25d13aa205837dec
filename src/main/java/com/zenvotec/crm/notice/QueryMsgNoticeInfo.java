/*
 * Holds a parsed notice acknowledgement: its AckType, result range, extra data with the total and
 * time version, and a list of InfoNotice entries. NoticeParser fills it, and NoticeHandler reads
 * its AckType and total.
 */
package com.zenvotec.crm.notice;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.util.ArrayList;

public class QueryMsgNoticeInfo {
    /**
     * NoticeParser sets resultNo and externData only when this is 1; otherwise they stay null.
     */
    private int ackType;
    private ResultNo resultNo;
    private ExternData externData;
    private ArrayList<InfoNotice> formMsgNotice;
	
    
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
	public ArrayList<InfoNotice> getFormMsgNotice() {
		return formMsgNotice;
	}
	public void setFormMsgNotice(ArrayList<InfoNotice> formMsgNotice) {
		this.formMsgNotice = formMsgNotice;
	}
    
    
}
