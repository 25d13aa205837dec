/*
 * Plain holder for a parsed recent-report reply: the acknowledgement type, the result-number
 * range, extern data with the server's Total, and the list of Form rows, all filled by
 * RecentlyActionInfoParser.
 */
package com.zenvotec.crm.declare;

import java.util.ArrayList;

/**
 * 最近报备请求、返回数据结构体
 *
 */
public class RecentlyActionInfo {
	  private int AckType;
	  
	  private ResultNo resultNo;
	  
	  private ExternData externData;
	  
	  /**
	   * The list shows as many rows as the smaller of ExternData's Total and this list's size.
	   */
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
