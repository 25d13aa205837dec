/*
 * Holds one parsed leave-query reply: the acknowledgement code, the result-number range, the total
 * count from the extern data, and the list of leave forms. RecentlyLeaveInfoParser fills every
 * field through the setters.
 */
package com.zenvotec.crm.declare;

import java.util.ArrayList;

public class RecentlyLeaveInfo {
	private int AckType;
	private ResultNo resultNo;
	private ExternData externData;
	private ArrayList<Form> form;
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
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
	public ArrayList<Form> getForm() {
		return form;
	}
	public void setForm(ArrayList<Form> form) {
		this.form = form;
	}
	
}
