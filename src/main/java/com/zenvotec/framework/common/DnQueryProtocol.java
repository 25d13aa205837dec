/*
 * Carries the body of a query reply. Ack type, result-number range and extra data come from JSON,
 * and the list of forms is set by ParserQueryProtocol only for ack type 1 with a non-empty Form
 * array.
 */
package com.zenvotec.framework.common;

import java.util.List;

public class DnQueryProtocol<T> implements AppType {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	private List<T> mFormArray;
	
	public void setAckType(int ackType) {
		mAckType = ackType;
	}
	
	public int getAckType() {
		return mAckType;
	}
	
	public void setResultNo(ResultNo resultNo) {
		mResultNo = resultNo;
	}
	public ResultNo getResultNo() {
		return mResultNo;
	}
	
	public void setExternData(ExternData externData) {
		this.mExternData = externData;
	}
	
	public ExternData getExternData() {
		return mExternData;
	}
	public void setFormArray(List<T> form) {
		this.mFormArray = form;
	}

	public List<T> getFormArray() {
		return mFormArray;
	}
}
